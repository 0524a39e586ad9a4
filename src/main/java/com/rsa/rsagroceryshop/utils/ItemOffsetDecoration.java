package com.rsa.rsagroceryshop.utils;

public class ItemOffsetDecoration {
}
