/*
 * Adds one category id string to the inherited member, client, store, device and version fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetSubCategoryList extends RequestAogUpdateCustomerInfo {
    private String category_ids;

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }
}
