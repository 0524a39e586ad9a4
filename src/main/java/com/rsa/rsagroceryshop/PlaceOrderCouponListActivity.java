package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The coupon list of the order review: an Intent target only here. */
public class PlaceOrderCouponListActivity extends AppCompatActivity {
}
