package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The start screen Login's back goes to: an Intent target that shows nothing here. */
public class SuperSaveInitialActivity extends AppCompatActivity {
}
