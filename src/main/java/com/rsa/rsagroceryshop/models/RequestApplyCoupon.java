package com.rsa.rsagroceryshop.models;

/** Applies (apply "1") or removes (apply "0") one of the coupons offered for the member's cart. */
public class RequestApplyCoupon extends AOGGetCoupon {
    private String coupon_id;
    private String apply;

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }
}
