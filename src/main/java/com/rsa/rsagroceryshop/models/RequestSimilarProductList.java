/*
 * Adds a product id and a category_ids string to the inherited request fields; category_ids is a
 * single String, so several ids have to be packed into it by the caller.
 */
package com.rsa.rsagroceryshop.models;

public class RequestSimilarProductList extends RequestAogUpdateCustomerInfo {
    private String product_id;
    private String category_ids;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }
}
