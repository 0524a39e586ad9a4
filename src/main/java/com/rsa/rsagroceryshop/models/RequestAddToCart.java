/*
 * Describes one product line to add to the cart, plus an optional list of chosen option values, on
 * top of the member, client, store, device and version fields inherited from
 * RequestAogUpdateCustomerInfo.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class RequestAddToCart extends RequestAogUpdateCustomerInfo {
    private String product_id;
    /**
     * qty is a String, so no range or minimum is enforced here.
     */
    private String qty;
    private String item_id;
    private String product_note;
    private String page_name;
    private String option_price;
    private String display_option_item_price;
    /**
     * Stays null until setCustom_options_arr runs. ArrayList.contains, indexOf and remove call the
     * probe's equals, so on this list they match an entry on whichever of id, option_id and
     * is_add_option_price the probe has set.
     */
    private ArrayList<RequestMealKitAddToCart> custom_options_arr;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setProduct_note(String product_note) {
        this.product_note = product_note;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setOption_price(String option_price) {
        this.option_price = option_price;
    }

    public void setDisplay_option_item_price(String display_option_item_price) {
        this.display_option_item_price = display_option_item_price;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this request.
     */
    public ArrayList<RequestMealKitAddToCart> getCustom_options_arr() {
        return custom_options_arr;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCustom_options_arr(ArrayList<RequestMealKitAddToCart> custom_options_arr) {
        this.custom_options_arr = custom_options_arr;
    }
}
