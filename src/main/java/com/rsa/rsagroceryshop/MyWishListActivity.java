package com.rsa.rsagroceryshop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The wish list: a plain Intent target here; the product screens finish the open one through wishListActivity. */
public class MyWishListActivity extends AppCompatActivity {
    public static MyWishListActivity wishListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wishListActivity = this;
    }
}
