package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The profile's phone-number change and family-member setup: an Intent target that shows nothing here. */
public class ChangePhoneNoActivity extends AppCompatActivity {
}
