package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** Login's forgot-PIN link: an Intent target that shows nothing here. */
public class ForgotPinActivity extends AppCompatActivity {
}
