package com.rsa.rsagroceryshop.models;

/** Asks for a Stripe payment intent of an amount (in cents) and its client secret. */
public class AOGRequestStripeCreateClientSecretKey extends RequestAogUpdateCustomerInfo {
    private String currency;
    private String amount;
    private String order_description;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrder_description(String order_description) {
        this.order_description = order_description;
    }
}
