/*
 * Holds one option value as six String fields, with getters for all but label, and a lenient
 * equals that compares only id, option_id and is_add_option_price. RequestAddToCart keeps a list
 * of these, so lookups on that list go through this equals.
 */
package com.rsa.rsagroceryshop.models;

/** One chosen option value of a cart line. */
public class RequestMealKitAddToCart {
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

    /** Matches on the fields this one has set, so a probe with only id or option_id or is_add_option_price finds its entry. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null and any other type are unequal.
        if (!(o instanceof RequestMealKitAddToCart)) {
            return false;
        }
        RequestMealKitAddToCart other = (RequestMealKitAddToCart) o;
        // A null field on this object matches any value on the other, so which side calls equals
        // matters. A probe with only id "7" equals an entry with id "7" and option_id "2", but
        // that entry does not equal the probe, because its "2" differs from the probe's null
        // option_id. label, value and price take no part in the comparison.
        return (id == null || id.equals(other.id)) && (option_id == null || option_id.equals(other.option_id)) && (is_add_option_price == null || is_add_option_price.equals(other.is_add_option_price));
    }
}
