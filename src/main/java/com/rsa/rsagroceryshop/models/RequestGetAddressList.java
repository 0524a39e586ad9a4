/*
 * Adds one status filter string to the inherited member, client, store, device and version fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetAddressList extends RequestAogUpdateCustomerInfo {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
