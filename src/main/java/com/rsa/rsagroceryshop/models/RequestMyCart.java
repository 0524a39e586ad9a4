/*
 * Adds a page number, held as text, to the inherited request fields for a paged request.
 */
package com.rsa.rsagroceryshop.models;

public class RequestMyCart extends RequestAogUpdateCustomerInfo {
    private String page_no;

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }
}
