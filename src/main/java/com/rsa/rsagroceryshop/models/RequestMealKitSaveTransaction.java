/*
 * Records the result of a meal-kit payment as String fields plus two nested objects. A
 * Transaction_authorize_request describes what was sent for authorization, and a
 * Transaction_authorize_response describes what came back. The class extends
 * RequestAogUpdateCustomerInfo, so the member, client, store, device and version fields are set
 * through the inherited setters. The nested classes are inner classes, so each is created through
 * an instance of this class, for example outer.new Transaction_authorize_response(). Serializing
 * one of them by default writes the enclosing object as well.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** The outcome of a meal-kit order's payment, with the gateway's request and answer. */
public class RequestMealKitSaveTransaction extends RequestAogUpdateCustomerInfo {
    /**
     * The whole answer is kept as one String next to the structured response object, and this
     * class does not keep the two in step.
     */
    private String transaction_authorize_full_response;
    private String last_mealkit_order_id;
    /**
     * This grand_total and the one in the request object are separate fields, so setting one
     * leaves the other unchanged.
     */
    private String grand_total;
    /**
     * A flag held as a String; the class does not derive it from whether
     * transaction_authorize_response is null, so the caller must set it.
     */
    private String is_payment_response_null;
    /**
     * transaction_id, is_demo, trr_type and order_number also appear in the nested objects, and
     * each copy has to be set on its own.
     */
    private String transaction_id;
    private String payment_status;
    private String payment_message;
    private String is_demo;
    private String trr_type;
    private String order_number;
    /**
     * Free text with no link to the authorize objects.
     */
    private String stripeToken;
    /**
     * Both nested objects stay null until their setters run.
     */
    private Transaction_authorize_response transaction_authorize_response;
    private Transaction_authorize_request transaction_authorize_request;

    public void setTransaction_authorize_full_response(String transaction_authorize_full_response) {
        this.transaction_authorize_full_response = transaction_authorize_full_response;
    }

    public void setLast_mealkit_order_id(String last_mealkit_order_id) {
        this.last_mealkit_order_id = last_mealkit_order_id;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public void setIs_payment_response_null(String is_payment_response_null) {
        this.is_payment_response_null = is_payment_response_null;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public void setPayment_message(String payment_message) {
        this.payment_message = payment_message;
    }

    public void setIs_demo(String is_demo) {
        this.is_demo = is_demo;
    }

    public void setTrr_type(String trr_type) {
        this.trr_type = trr_type;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public void setTransaction_authorize_response(Transaction_authorize_response transaction_authorize_response) {
        this.transaction_authorize_response = transaction_authorize_response;
    }

    public void setTransaction_authorize_request(Transaction_authorize_request transaction_authorize_request) {
        this.transaction_authorize_request = transaction_authorize_request;
    }

    /**
     * Every field is a String, so codes such as transaction_response_code are held as text and
     * nothing here converts them to numbers.
     */
    public class Transaction_authorize_response implements Serializable {
        /**
         * This device_type is separate from the outer object's inherited device_type and from the
         * one in Transaction_authorize_request.
         */
        private String device_type;
        private String transaction_id;
        private String is_demo;
        private String transaction_response_message;
        private String auth_code;
        private String transaction_response_code;
        private String error_message;
        /**
         * level is free text with no range enforced.
         */
        private String level;

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        public void setIs_demo(String is_demo) {
            this.is_demo = is_demo;
        }

        public void setTransaction_response_message(String transaction_response_message) {
            this.transaction_response_message = transaction_response_message;
        }

        public void setAuth_code(String auth_code) {
            this.auth_code = auth_code;
        }

        public void setTransaction_response_code(String transaction_response_code) {
            this.transaction_response_code = transaction_response_code;
        }

        public void setError_message(String error_message) {
            this.error_message = error_message;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

    /**
     * Holds what was submitted for authorization: store, customer, amounts, billing address and
     * identifying fields, all as Strings with setters only.
     */
    public class Transaction_authorize_request implements Serializable {
        private String store_id;
        private String customer_name;
        /**
         * grand_total and authorized_amount are separate Strings, and no relation between them is
         * computed or checked here.
         */
        private String grand_total;
        private String authorized_amount;
        private String order_number;
        /**
         * Separate from the inherited member_number of the outer object.
         */
        private String member_number;
        private String customer_id;
        private String order_description;
        private String bill_firstname;
        private String bill_lastname;
        /**
         * bill_company has no counterpart in RequestCreditCard.BillTo, which declares no company
         * field.
         */
        private String bill_company;
        private String bill_address_1;
        private String bill_city;
        private String bill_state;
        private String bill_zipcode;
        private String bill_country;
        /**
         * set_id, set_email, set_user_field_name and set_user_field_name_value keep their set_
         * prefixes as field names, and under default serialization those names are the keys.
         */
        private String set_id;
        private String last_order_id;
        private String set_email;
        private String set_user_field_name;
        private String set_user_field_name_value;
        private String trr_type;
        /**
         * The percentage is text only; nothing here applies it to grand_total to produce
         * authorized_amount.
         */
        private String additional_authorization_percentage_on_total_order;
        private String device_type;

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public void setGrand_total(String grand_total) {
            this.grand_total = grand_total;
        }

        public void setAuthorized_amount(String authorized_amount) {
            this.authorized_amount = authorized_amount;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public void setMember_number(String member_number) {
            this.member_number = member_number;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setOrder_description(String order_description) {
            this.order_description = order_description;
        }

        public void setBill_firstname(String bill_firstname) {
            this.bill_firstname = bill_firstname;
        }

        public void setBill_lastname(String bill_lastname) {
            this.bill_lastname = bill_lastname;
        }

        public void setBill_company(String bill_company) {
            this.bill_company = bill_company;
        }

        public void setBill_address_1(String bill_address_1) {
            this.bill_address_1 = bill_address_1;
        }

        public void setBill_city(String bill_city) {
            this.bill_city = bill_city;
        }

        public void setBill_state(String bill_state) {
            this.bill_state = bill_state;
        }

        public void setBill_zipcode(String bill_zipcode) {
            this.bill_zipcode = bill_zipcode;
        }

        public void setBill_country(String bill_country) {
            this.bill_country = bill_country;
        }

        public void setSet_id(String set_id) {
            this.set_id = set_id;
        }

        public void setLast_order_id(String last_order_id) {
            this.last_order_id = last_order_id;
        }

        public void setSet_email(String set_email) {
            this.set_email = set_email;
        }

        public void setSet_user_field_name(String set_user_field_name) {
            this.set_user_field_name = set_user_field_name;
        }

        public void setSet_user_field_name_value(String set_user_field_name_value) {
            this.set_user_field_name_value = set_user_field_name_value;
        }

        public void setTrr_type(String trr_type) {
            this.trr_type = trr_type;
        }

        public void setAdditional_authorization_percentage_on_total_order(String additional_authorization_percentage_on_total_order) {
            this.additional_authorization_percentage_on_total_order = additional_authorization_percentage_on_total_order;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }
    }
}
