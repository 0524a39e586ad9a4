package com.rsa.rsagroceryshop.utils;

public interface onItemClickListener {
}
