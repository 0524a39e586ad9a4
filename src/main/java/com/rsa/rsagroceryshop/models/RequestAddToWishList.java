/*
 * Names one product and item for the wish list, on top of the inherited member, client, store,
 * device and version fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestAddToWishList extends RequestAogUpdateCustomerInfo {
    private String product_id;
    private String item_id;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
