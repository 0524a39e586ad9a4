/*
 * Holds the cart's amount rows as the server sends them, with a note. Rows compare by key_name
 * alone, so a probe with only its key set finds its row in the list.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;
import java.util.Objects;

/** The price breakdown of a cart: one row per amount (item total, fees, discounts, tip, totals). */
public class AogGetCartAmountCalculationResponse extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;
    private String authorized_notes;

    public ArrayList<Data> getData() {
        return data;
    }

    public String getAuthorized_notes() {
        return authorized_notes;
    }

    /**
     * An inner, not static, class, so a probe is built as response.new Data() and given a key with
     * setKey_name.
     */
    public class Data {
        private String key_name;
        private String label;
        private String amount;
        private String sort_order;

        public void setKey_name(String key_name) {
            this.key_name = key_name;
        }

        public String getLabel() {
            return label;
        }

        public String getAmount() {
            return amount;
        }

        public String getSort_order() {
            return sort_order;
        }

        @Override
        public boolean equals(Object o) {
            // With indexOf, for example, a probe keyed "tip" finds the first row keyed "tip"
            // whatever its label or amount. Two rows with null keys are equal.
            return o instanceof Data && Objects.equals(key_name, ((Data) o).key_name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(key_name);
        }
    }
}
