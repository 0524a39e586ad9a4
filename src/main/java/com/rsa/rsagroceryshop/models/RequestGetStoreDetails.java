package com.rsa.rsagroceryshop.models;

/** Asks the shop (AOG) API for a store's settings: pickup, delivery, minimums, payment. */
public class RequestGetStoreDetails extends RequestAogUpdateCustomerInfo {
}
