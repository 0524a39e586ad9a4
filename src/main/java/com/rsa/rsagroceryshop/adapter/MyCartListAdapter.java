package com.rsa.rsagroceryshop.adapter;

public class MyCartListAdapter {
}
