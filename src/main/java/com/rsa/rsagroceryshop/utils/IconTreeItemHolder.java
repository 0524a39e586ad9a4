package com.rsa.rsagroceryshop.utils;

public class IconTreeItemHolder {
}
