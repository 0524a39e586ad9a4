package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** Login's Contact us and About us pages: an Intent target that shows nothing here. */
public class DynimicContactActivity extends AppCompatActivity {
}
