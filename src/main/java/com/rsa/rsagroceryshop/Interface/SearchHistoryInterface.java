package com.rsa.rsagroceryshop.Interface;

public interface SearchHistoryInterface {
}
