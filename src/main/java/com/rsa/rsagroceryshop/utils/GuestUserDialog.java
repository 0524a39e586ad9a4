package com.rsa.rsagroceryshop.utils;

public class GuestUserDialog {
}
