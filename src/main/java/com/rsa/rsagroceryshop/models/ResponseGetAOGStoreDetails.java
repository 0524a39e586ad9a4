/*
 * Maps a store details reply: the base status and message, and one Data object. Data holds the
 * store's name, address line, city and phone, which order types it allows, and the minimum order
 * amounts. It also holds the card gateway choice and keys, a nested Authorize_test_info, and the
 * Stripe and Google Pay settings. Every Data value except the nested test info is a String, so
 * callers parse or compare flags and amounts themselves, and missing keys read as null. The
 * regular card settings and the test ones use the same field names side by side, and nothing here
 * picks between them.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** A store's shop settings: pickup and delivery, minimum amounts, contact and payment settings. */
public class ResponseGetAOGStoreDetails extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String ClientStoreName;
        private String AddressLine1;
        private String City;
        private String StorePhoneNumber;
        private String allow_pickup;
        private String allow_delivery;
        private String is_curbside_pickup;
        /**
         * Minimum amounts come as text, so a caller comparing an order of 12.50 with a minimum of
         * "15" must parse it first. Double.parseDouble throws NullPointerException for null and
         * NumberFormatException for other non-numeric text.
         */
        private String MinimumPickupOrderAmount;
        private String MinimumDeliveryOrderAmount;
        /**
         * Names the gateway as text; nothing here maps it to the card or Stripe fields that
         * follow.
         */
        private String payment_gateway;
        private String authorize_mode;
        private String merchant_login_id;
        private String merchant_transaction_key;
        private String client_key;
        /**
         * A nested object, so it is null when the reply has no test block; check it before reading
         * its fields.
         */
        private Authorize_test_info authorize_test_info;
        private String stripe_mode;
        private String stripe_public_key;
        private String allow_google_pay;
        private String googlepay_payment_gateway_id;

        public String getClientStoreName() {
            return ClientStoreName;
        }

        public String getAddressLine1() {
            return AddressLine1;
        }

        public String getCity() {
            return City;
        }

        public String getStorePhoneNumber() {
            return StorePhoneNumber;
        }

        public String getAllow_pickup() {
            return allow_pickup;
        }

        public String getAllow_delivery() {
            return allow_delivery;
        }

        public String getIs_curbside_pickup() {
            return is_curbside_pickup;
        }

        public String getMinimumPickupOrderAmount() {
            return MinimumPickupOrderAmount;
        }

        public String getMinimumDeliveryOrderAmount() {
            return MinimumDeliveryOrderAmount;
        }

        public String getPayment_gateway() {
            return payment_gateway;
        }

        public String getAuthorize_mode() {
            return authorize_mode;
        }

        public String getMerchant_login_id() {
            return merchant_login_id;
        }

        /**
         * One of only two Data setters, the other being setMerchant_transaction_key; these two
         * values can be replaced after the object is built, while the rest keep the values they
         * were filled with.
         */
        public void setMerchant_login_id(String merchant_login_id) {
            this.merchant_login_id = merchant_login_id;
        }

        public String getMerchant_transaction_key() {
            return merchant_transaction_key;
        }

        public void setMerchant_transaction_key(String merchant_transaction_key) {
            this.merchant_transaction_key = merchant_transaction_key;
        }

        public String getClient_key() {
            return client_key;
        }

        public Authorize_test_info getAuthorize_test_info() {
            return authorize_test_info;
        }

        public String getStripe_mode() {
            return stripe_mode;
        }

        public String getStripe_public_key() {
            return stripe_public_key;
        }

        public String getAllow_google_pay() {
            return allow_google_pay;
        }

        public String getGooglepay_payment_gateway_id() {
            return googlepay_payment_gateway_id;
        }
    }

    /** The card-payment settings a store uses for its test card orders. */
    public static class Authorize_test_info implements Serializable {
        private String enable_test_creditcard_orders;
        private String authorize_mode;
        private String merchant_login_id;
        private String merchant_transaction_key;
        private String client_key;

        public String getEnable_test_creditcard_orders() {
            return enable_test_creditcard_orders;
        }

        public String getAuthorize_mode() {
            return authorize_mode;
        }

        public String getMerchant_login_id() {
            return merchant_login_id;
        }

        public String getMerchant_transaction_key() {
            return merchant_transaction_key;
        }

        public String getClient_key() {
            return client_key;
        }
    }
}
