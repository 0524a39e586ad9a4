package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The profile's password change: an Intent target that shows nothing here. */
public class ChangePinActivity extends AppCompatActivity {
}
