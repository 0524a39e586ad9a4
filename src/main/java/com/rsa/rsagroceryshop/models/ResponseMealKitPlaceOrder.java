/*
 * Holds the answer to placing an order: one Data record plus last_mealkit_order_id at the top
 * level. Data gives the order number, the grand, discount and authorized totals, and the store,
 * meal order and customer ids. It also gives the customer's name and email, the billing street,
 * city, state and zip code, and a percentage for extra authorization on the total. Every value is
 * a string and Data has only getters, so nothing in this class changes a received order.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** The saved meal-kit order, or the placed shop order. */
public class ResponseMealKitPlaceOrder extends ResponseAOGUpdateCustomerInfo {
    private Data data;
    private String last_mealkit_order_id;

    public Data getData() {
        return data;
    }

    public String getLast_mealkit_order_id() {
        return last_mealkit_order_id;
    }

    public static class Data implements Serializable {
        private String order_number;
        private String grand_total;
        private String discount_total;
        /**
         * grand_total, discount_total and authorized_amount arrive as text. Parse them before
         * adding or comparing, and expect the parse to fail on a null or non-numeric value.
         */
        private String authorized_amount;
        private String store_id;
        private String meal_order_id;
        private String customer_id;
        private String customer_first_name;
        private String customer_last_name;
        private String customer_email;
        private String billing_address_1;
        private String billing_city;
        private String billing_state;
        private String billing_zipcode;
        /**
         * This percentage is text as well, so parse it before applying it to any total.
         */
        private String additional_authorization_percentage_on_total_order;

        public String getOrder_number() {
            return order_number;
        }

        public String getGrand_total() {
            return grand_total;
        }

        public String getDiscount_total() {
            return discount_total;
        }

        public String getAuthorized_amount() {
            return authorized_amount;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getMeal_order_id() {
            return meal_order_id;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public String getCustomer_first_name() {
            return customer_first_name;
        }

        public String getCustomer_last_name() {
            return customer_last_name;
        }

        public String getCustomer_email() {
            return customer_email;
        }

        public String getBilling_address_1() {
            return billing_address_1;
        }

        public String getBilling_city() {
            return billing_city;
        }

        public String getBilling_state() {
            return billing_state;
        }

        public String getBilling_zipcode() {
            return billing_zipcode;
        }

        public String getAdditional_authorization_percentage_on_total_order() {
            return additional_authorization_percentage_on_total_order;
        }
    }
}
