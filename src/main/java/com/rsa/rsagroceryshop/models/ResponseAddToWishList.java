package com.rsa.rsagroceryshop.models;

/** A shop (AOG) answer for a cart or wishlist change: its status and message. */
public class ResponseAddToWishList extends ResponseAOGUpdateCustomerInfo {
}
