/*
 * Mirrors the nesting of the Google Pay payment data JSON. paymentMethodData holds
 * tokenizationData, whose token is read, and info, whose billingAddress gives the address lines,
 * city, state and postal code. Every nested type is static and Serializable, so the whole tree
 * serializes as one object.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** The payment data Google Pay hands back: the card's token and its billing address. */
public class ResponseGooglePayTransaction implements Serializable {
    private PaymentMethodData paymentMethodData;

    public PaymentMethodData getPaymentMethodData() {
        return paymentMethodData;
    }

    public static class PaymentMethodData implements Serializable {
        private TokenizationData tokenizationData;
        private Info info;

        public TokenizationData getTokenizationData() {
            return tokenizationData;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class TokenizationData implements Serializable {
        private String token;
        /**
         * encodedToken is only ever written, through its setter, so a caller can attach an encoded
         * form of the token alongside the raw value.
         */
        private String encodedToken;

        public String getToken() {
            return token;
        }

        public void setEncodedToken(String encodedToken) {
            this.encodedToken = encodedToken;
        }
    }

    public static class Info implements Serializable {
        private BillingAddress billingAddress;

        public BillingAddress getBillingAddress() {
            return billingAddress;
        }
    }

    public static class BillingAddress implements Serializable {
        private String address1;
        private String address2;
        /**
         * locality and administrativeArea are the Google Pay names for the city and for the state
         * or province.
         */
        private String locality;
        private String administrativeArea;
        private String postalCode;

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getLocality() {
            return locality;
        }

        public String getAdministrativeArea() {
            return administrativeArea;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }
}
