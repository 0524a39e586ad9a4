package com.rsa.rsagroceryshop.database;

public class DatabaseHelper {
}
