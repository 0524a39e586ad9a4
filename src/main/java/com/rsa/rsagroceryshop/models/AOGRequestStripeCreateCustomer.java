package com.rsa.rsagroceryshop.models;

/** Asks for the member's Stripe customer key. */
public class AOGRequestStripeCreateCustomer extends RequestAogUpdateCustomerInfo {
    private String stripe_api_version;

    public void setStripe_api_version(String stripe_api_version) {
        this.stripe_api_version = stripe_api_version;
    }
}
