package com.rsa.rsagroceryshop.view;

public class WrapContentLinearLayoutManager {
}
