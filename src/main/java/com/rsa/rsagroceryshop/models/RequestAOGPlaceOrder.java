/*
 * Collects the values for placing a shop order as plain String fields, set one at a time through
 * setters, with no derivation or checks between them. It extends RequestGetClearList, so an
 * instance also carries that class's cart_id. Through it, the instance also carries the member,
 * client, store, device and version fields of RequestAogUpdateCustomerInfo, which are filled
 * through the inherited setters. All fields are private and only setters are declared, so outside
 * the class the values are reached only through serialization or reflection.
 */
package com.rsa.rsagroceryshop.models;

/** The order as the review screen hands it to payment: cart, shipping, amounts and contact. */
public class RequestAOGPlaceOrder extends RequestGetClearList {
    /**
     * Neither parent class declares a token, so this is the only user token the request carries.
     */
    private String user_token;
    private String billing_address_id;
    private String shipping_address_id;
    private String shipping_method;
    private String shipping_method_data;
    private String shipping_day;
    private String shipping_date;
    private String shipping_time;
    /**
     * The amount fields from item_total down to total_amount are independent Strings that the
     * class never computes from one another. A caller that changes one amount must also set any
     * total that depends on it.
     */
    private String item_total;
    private String cost_plus_fees_amount;
    private String sub_total;
    private String discount_total;
    private String order_total;
    private String order_fee_amount;
    private String tip_amount;
    private String total_amount;
    /**
     * A String, not a boolean, so whatever text the caller passes is kept as is.
     */
    private String is_curbside_pickup;
    private String order_note;
    /**
     * The misspelled name is kept as declared. Default Java serialization keys on field names, so
     * correcting the spelling would change the serialized form.
     */
    private String order_perferred_mobile_number;
    private String question_reply_contact_method;
    private String price_list;
    /**
     * Set separately from the amount fields; nothing in this class ties it to a payment object.
     */
    private String transaction_id;

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setBilling_address_id(String billing_address_id) {
        this.billing_address_id = billing_address_id;
    }

    public void setShipping_address_id(String shipping_address_id) {
        this.shipping_address_id = shipping_address_id;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setShipping_method_data(String shipping_method_data) {
        this.shipping_method_data = shipping_method_data;
    }

    public void setShipping_day(String shipping_day) {
        this.shipping_day = shipping_day;
    }

    public void setShipping_date(String shipping_date) {
        this.shipping_date = shipping_date;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public void setCost_plus_fees_amount(String cost_plus_fees_amount) {
        this.cost_plus_fees_amount = cost_plus_fees_amount;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public void setDiscount_total(String discount_total) {
        this.discount_total = discount_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public void setOrder_fee_amount(String order_fee_amount) {
        this.order_fee_amount = order_fee_amount;
    }

    public void setTip_amount(String tip_amount) {
        this.tip_amount = tip_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setIs_curbside_pickup(String is_curbside_pickup) {
        this.is_curbside_pickup = is_curbside_pickup;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public void setOrder_perferred_mobile_number(String order_perferred_mobile_number) {
        this.order_perferred_mobile_number = order_perferred_mobile_number;
    }

    public void setQuestion_reply_contact_method(String question_reply_contact_method) {
        this.question_reply_contact_method = question_reply_contact_method;
    }

    public void setPrice_list(String price_list) {
        this.price_list = price_list;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}
