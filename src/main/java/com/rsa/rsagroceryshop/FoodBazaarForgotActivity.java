package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** Login's forgot-password link: an Intent target that shows nothing here. */
public class FoodBazaarForgotActivity extends AppCompatActivity {
}
