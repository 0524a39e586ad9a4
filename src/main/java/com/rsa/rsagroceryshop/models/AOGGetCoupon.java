package com.rsa.rsagroceryshop.models;

/** Asks for the coupons offered for the member's order and those already applied. */
public class AOGGetCoupon extends RequestAogUpdateCustomerInfo {
    private String user_token;

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
