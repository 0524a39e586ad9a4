package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** A screen the app opens that is not part of this build yet: it shows nothing. */
public class MealkitOrderConfirmationActivity extends AppCompatActivity {
}
