/*
 * Maps a cart reply: a Data object, a separate int count of cart items, and the inherited status
 * and message. Data holds the list of Items and an age-restricted department message. Each Items
 * is one cart line with ids, name, image, quantity, prices, note and an age-restricted mark. It
 * also has two kinds of custom options: Custom_options_arr, flat options with label, value and
 * price, and Custom_options_select, titled groups of Values. Quantities and prices are text, so
 * callers parse them to compute totals. final_price, row_total, product_note and the option list
 * have setters, so a line can be edited locally after parsing.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseGetCart extends ResponseAOGUpdateCustomerInfo {
    private Data data;
    /**
     * An int, so it reads 0 when the reply lacks it; it is kept beside data, and nothing here
     * checks it against the size of items.
     */
    private int cartItemsCount;

    public Data getData() {
        return data;
    }

    public int getCartItemsCount() {
        return cartItemsCount;
    }

    /**
     * Data and the other nested types are inner, not static, classes, so each instance is tied to
     * an enclosing ResponseGetCart.
     */
    public class Data {
        private ArrayList<Items> items;
        private String mark_as_age_restricted_department_message;

        public ArrayList<Items> getItems() {
            return items;
        }

        public String getMark_as_age_restricted_department_message() {
            return mark_as_age_restricted_department_message;
        }
    }

    public class Items {
        private String cart_id;
        private String item_id;
        private String product_id;
        private String name;
        private String image;
        /**
         * Quantity is text here, while ResponseGetMealKitCart uses an int; qty "2" and final_price
         * "3.50" give 7.00 only after both are parsed.
         */
        private String qty;
        private String final_price;
        private String row_total;
        private String product_note;
        private String mark_as_age_restricted_department;
        /**
         * Both option lists can be null when the reply omits them; check before iterating.
         */
        private ArrayList<Custom_options_arr> custom_options_arr;
        private ArrayList<Custom_options_select> custom_options_select;

        public String getCart_id() {
            return cart_id;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getQty() {
            return qty;
        }

        public String getFinal_price() {
            return final_price;
        }

        public void setFinal_price(String final_price) {
            this.final_price = final_price;
        }

        public String getRow_total() {
            return row_total;
        }

        public void setRow_total(String row_total) {
            this.row_total = row_total;
        }

        public String getProduct_note() {
            return product_note;
        }

        public void setProduct_note(String product_note) {
            this.product_note = product_note;
        }

        public String getMark_as_age_restricted_department() {
            return mark_as_age_restricted_department;
        }

        public ArrayList<Custom_options_arr> getCustom_options_arr() {
            return custom_options_arr;
        }

        public void setCustom_options_arr(ArrayList<Custom_options_arr> custom_options_arr) {
            this.custom_options_arr = custom_options_arr;
        }

        public ArrayList<Custom_options_select> getCustom_options_select() {
            return custom_options_select;
        }
    }

    public class Custom_options_arr {
        private String id;
        private String option_id;
        private String label;
        private String value;
        private String price;
        private String is_add_option_price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIs_add_option_price() {
            return is_add_option_price;
        }

        public void setIs_add_option_price(String is_add_option_price) {
            this.is_add_option_price = is_add_option_price;
        }

        @Override
        public boolean equals(Object o) {
            // Two options are equal only when both have the same non-null option_id, so label,
            // value and price are ignored; with a null option_id, equals returns false.
            return o instanceof Custom_options_arr && option_id != null && option_id.equals(((Custom_options_arr) o).option_id);
        }

        @Override
        public int hashCode() {
            // Hashes option_id alone, giving 0 for null, so equal options share a hash.
            return option_id == null ? 0 : option_id.hashCode();
        }
    }

    public class Custom_options_select {
        private String title;
        private String is_add_option_price;
        private ArrayList<Values> values;

        public String getTitle() {
            return title;
        }

        public String getIs_add_option_price() {
            return is_add_option_price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<Values> getValues() {
            return values;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the titles match and are non-null; values and is_add_option_price play no
            // part, so two groups titled "Size" count as the same in contains or remove.
            return o instanceof Custom_options_select && title != null && title.equals(((Custom_options_select) o).title);
        }

        @Override
        public int hashCode() {
            // Hashes the title alone, with 0 for null, consistent with equals.
            return title == null ? 0 : title.hashCode();
        }
    }

    public class Values {
        private String id;
        private String option_id;
        private String value;
        private String price;

        public String getId() {
            return id;
        }

        public String getOption_id() {
            return option_id;
        }

        public String getValue() {
            return value;
        }

        public String getPrice() {
            return price;
        }
    }
}
