package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The profile's store details: an Intent target that shows nothing here. */
public class MyStoreActivity extends AppCompatActivity {
}
