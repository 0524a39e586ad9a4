/*
 * Holds the payment intent the server creates for the member's order, adding its data block to the
 * common answer fields. The nested Data is Serializable, so it can be put in a Bundle.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** A Stripe payment intent: its id and client secret. */
public class AOGResponseStripeCreateClientSecretKey extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String id;
        private String client_secret;

        public String getId() {
            return id;
        }

        public String getClient_secret() {
            return client_secret;
        }
    }
}
