package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The terms and privacy policy that Login and registration link to: an Intent target that shows nothing here. */
public class SupportActivity extends AppCompatActivity {
}
