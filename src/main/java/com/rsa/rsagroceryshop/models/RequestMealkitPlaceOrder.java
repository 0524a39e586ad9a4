/*
 * Holds what is needed to place a meal-kit order: the billing address, the meal cart to buy,
 * several money totals, shipping and contact choices and the payment method. These sit on top of
 * the fields it inherits from RequestAogUpdateCustomerInfo. Every field is a String filled through
 * a plain setter, with no getter, default or check. A field left unset stays null, and values
 * leave the object only through code that reads its fields reflectively.
 */
package com.rsa.rsagroceryshop.models;

/** A meal-kit order made from the meal cart, with its billing, shipping and payment choices. */
public class RequestMealkitPlaceOrder extends RequestAogUpdateCustomerInfo {
    private String customer_contact;
    private String billing_address_1;
    private String billing_address_2;
    private String billing_city;
    private String billing_state;
    private String billing_zipcode;
    /**
     * Id of a saved billing address, kept alongside the typed address lines; nothing here makes
     * the id and the lines agree.
     */
    private String billing_address_id;
    private String meal_cart_id;
    /**
     * grand_total, order_total, sub_total and total_amount are four separate text amounts; no code
     * here derives one from another or checks that they match, so the caller must set each.
     */
    private String grand_total;
    /**
     * Held as text rather than a boolean, so no value is rejected here.
     */
    private String is_demo;
    private String order_note;
    /**
     * Date, day and time of shipping are stored as three unrelated strings, with no parsing and no
     * check that the day fits the date.
     */
    private String shipping_date;
    private String shipping_day;
    private String shipping_time;
    private String shipping_method;
    private String shipping_timing_method;
    /**
     * The field name is kept as spelled; renaming it would change the key a name-based serializer
     * writes for it.
     */
    private String order_perferred_mobile_number;
    private String order_total;
    private String payment_method;
    private String question_reply_contact_method;
    private String sub_total;
    private String total_amount;

    public void setCustomer_contact(String customer_contact) {
        this.customer_contact = customer_contact;
    }

    public void setBilling_address_1(String billing_address_1) {
        this.billing_address_1 = billing_address_1;
    }

    public void setBilling_address_2(String billing_address_2) {
        this.billing_address_2 = billing_address_2;
    }

    public void setBilling_city(String billing_city) {
        this.billing_city = billing_city;
    }

    public void setBilling_state(String billing_state) {
        this.billing_state = billing_state;
    }

    public void setBilling_zipcode(String billing_zipcode) {
        this.billing_zipcode = billing_zipcode;
    }

    public void setBilling_address_id(String billing_address_id) {
        this.billing_address_id = billing_address_id;
    }

    public void setMeal_cart_id(String meal_cart_id) {
        this.meal_cart_id = meal_cart_id;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public void setIs_demo(String is_demo) {
        this.is_demo = is_demo;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public void setShipping_date(String shipping_date) {
        this.shipping_date = shipping_date;
    }

    public void setShipping_day(String shipping_day) {
        this.shipping_day = shipping_day;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setShipping_timing_method(String shipping_timing_method) {
        this.shipping_timing_method = shipping_timing_method;
    }

    public void setOrder_perferred_mobile_number(String order_perferred_mobile_number) {
        this.order_perferred_mobile_number = order_perferred_mobile_number;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setQuestion_reply_contact_method(String question_reply_contact_method) {
        this.question_reply_contact_method = question_reply_contact_method;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
