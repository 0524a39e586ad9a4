package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The payment step after the order review: an Intent target only here. */
public class ChoosePaymentActivity extends AppCompatActivity {
}
