/*
 * Holds one product's detail answer as a single Data record. It carries the ids, name, SKU, like
 * code, description, image, four price strings, and flags for options, meal kit, cart and wish
 * list. It also carries a quantity, a note, an age-restriction message, the inventory coupon flag,
 * the categories and the custom options. Each Custom_options entry lists its Values, and a Values
 * can be marked selected or matched against a probe, which is how a chosen option is located in
 * its list.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseProductDetails extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data and the other nested types here are inner, not static, classes. Each instance therefore
     * keeps a reference to an enclosing ResponseProductDetails and cannot be created without one.
     */
    public class Data {
        private String product_id;
        private String name;
        private String sku;
        private String like_code;
        private String description;
        private String image_medium;
        /**
         * The four prices are separate strings with no rule in this class linking them, so callers
         * pick one and parse it.
         */
        private String price1;
        private String price2;
        private String price3;
        private String price4;
        private String has_option;
        private String is_mealkit;
        private String in_cart;
        private String in_wishlist;
        private String quantity;
        private String product_note;
        private String mark_as_age_restricted_department_message;
        private Stores_inventory stores_inventory;
        private ArrayList<Categories> categories;
        private ArrayList<Custom_options> custom_options;
        /**
         * These two lists hold RequestMealKitAddToCart items rather than Custom_options, so their
         * entries have the shape that type defines.
         */
        private ArrayList<RequestMealKitAddToCart> custom_options_arr;
        private ArrayList<RequestMealKitAddToCart> custom_options_arr_select;

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        public String getLike_code() {
            return like_code;
        }

        public String getDescription() {
            return description;
        }

        public String getImage_medium() {
            return image_medium;
        }

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }

        public String getPrice3() {
            return price3;
        }

        public String getPrice4() {
            return price4;
        }

        public String getHas_option() {
            return has_option;
        }

        public String getIs_mealkit() {
            return is_mealkit;
        }

        public String getIn_cart() {
            return in_cart;
        }

        public String getIn_wishlist() {
            return in_wishlist;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getProduct_note() {
            return product_note;
        }

        public String getMark_as_age_restricted_department_message() {
            return mark_as_age_restricted_department_message;
        }

        public Stores_inventory getStores_inventory() {
            return stores_inventory;
        }

        public ArrayList<Categories> getCategories() {
            return categories;
        }

        public ArrayList<Custom_options> getCustom_options() {
            return custom_options;
        }

        public ArrayList<RequestMealKitAddToCart> getCustom_options_arr() {
            return custom_options_arr;
        }

        public ArrayList<RequestMealKitAddToCart> getCustom_options_arr_select() {
            return custom_options_arr_select;
        }
    }

    public class Categories {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public class Stores_inventory {
        private String has_coupon;

        public String getHas_coupon() {
            return has_coupon;
        }
    }

    public class Custom_options {
        private String id;
        private String title;
        private String type;
        private String is_required;
        private String is_add_option_price;
        /**
         * position is a boxed Integer, so it is null when absent. Unboxing that null, for example
         * in an int comparison while sorting, throws NullPointerException.
         */
        private Integer position;
        private ArrayList<Values> values;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getIs_required() {
            return is_required;
        }

        public String getIs_add_option_price() {
            return is_add_option_price;
        }

        public Integer getPosition() {
            return position;
        }

        public ArrayList<Values> getValues() {
            return values;
        }
    }

    public class Values {
        private String id;
        private String option_id;
        private String value;
        private String price;
        private String is_default;
        private Integer position;
        private String substitution_yes_notes;
        private String substitution_no_notes;
        /**
         * selected starts false and changes only through setSelected.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        /**
         * setId, setValue and setIs_default let a caller build a bare Values to use as a probe for
         * equals.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getOption_id() {
            return option_id;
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

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public Integer getPosition() {
            return position;
        }

        public String getSubstitution_yes_notes() {
            return substitution_yes_notes;
        }

        public String getSubstitution_no_notes() {
            return substitution_no_notes;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** Matches on the fields this one has set, so a probe with only value or is_default finds its entry. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Values)) {
                return false;
            }
            Values other = (Values) o;
            // A null field on this side matches anything. For example, a probe with value "Large"
            // and is_default null equals every entry whose value is "Large", whatever its default
            // flag, and a probe with both fields null equals every Values. ArrayList.indexOf calls
            // probe.equals(element), so the probe's nulls act as the wildcards.
            return (value == null || value.equals(other.value)) && (is_default == null || is_default.equals(other.is_default));
        }
    }
}
