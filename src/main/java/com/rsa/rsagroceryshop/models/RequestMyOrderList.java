/*
 * Adds an int page number to the inherited request fields; left unset it is 0, unlike the String
 * page number of RequestMyCart.
 */
package com.rsa.rsagroceryshop.models;

public class RequestMyOrderList extends RequestAogUpdateCustomerInfo {
    private int page_no;

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }
}
