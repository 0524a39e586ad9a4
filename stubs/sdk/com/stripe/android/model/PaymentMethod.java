/* Stand-in for Stripe's PaymentMethod: its id, customer and billing details. */
package com.stripe.android.model;

public class PaymentMethod {
    public final String id;
    public final String customerId;
    public final BillingDetails billingDetails;

    public PaymentMethod(String id, String customerId, BillingDetails billingDetails) {
        this.id = id;
        this.customerId = customerId;
        this.billingDetails = billingDetails;
    }

    public enum Type {
        Card
    }

    public static class BillingDetails {
        public String phone;
        public Address address;
    }

    /**
     * Nothing sets these fields, so every getter gives null; Stripe fills them from the billing
     * address.
     */
    public static class Address {
        private String line1, line2, city, state, postalCode;

        public String getLine1() {
            return line1;
        }

        public String getLine2() {
            return line2;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }
}
