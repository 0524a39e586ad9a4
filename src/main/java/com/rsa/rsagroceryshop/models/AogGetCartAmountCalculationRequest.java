package com.rsa.rsagroceryshop.models;

/** Asks for the price breakdown of a cart for a shipping and a payment method. */
public class AogGetCartAmountCalculationRequest extends RequestGetClearList {
    private String shipping_method;
    private String payment_method;

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
}
