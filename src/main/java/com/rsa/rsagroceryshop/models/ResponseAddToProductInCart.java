/*
 * Adds a cart id, as text, to the inherited status and message.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAddToProductInCart extends ResponseAOGUpdateCustomerInfo {
    private String cart_id;

    public String getCart_id() {
        return cart_id;
    }
}
