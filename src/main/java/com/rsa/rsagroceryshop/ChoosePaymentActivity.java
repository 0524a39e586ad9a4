package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

public class ChoosePaymentActivity extends AppCompatActivity {
}
