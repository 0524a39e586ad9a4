/*
 * Adds a cart id to the inherited fields; RequestAOGPlaceOrder extends this class and so carries
 * it too.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetClearList extends RequestAogUpdateCustomerInfo {
    private String cart_id;

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }
}
