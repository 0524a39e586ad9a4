package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

public class ChooseDeliveryAddressActivity extends AppCompatActivity {
}
