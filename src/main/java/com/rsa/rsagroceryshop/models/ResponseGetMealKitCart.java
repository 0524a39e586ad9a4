/*
 * Nests a Data object, and Items with name, quantity and price, inside the inherited status and
 * message. Both nested types are inner, not static, so each instance belongs to an enclosing
 * reply.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

/** The member's meal-kit cart from the shop (AOG) API: its id, lines, total and count of items. */
public class ResponseGetMealKitCart extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String meal_cart_id;
        private String grand_total;
        /**
         * An int, so 0 when absent; it is not checked against the size or quantities of items.
         */
        private int total_items;
        private ArrayList<Items> items;

        public String getMeal_cart_id() {
            return meal_cart_id;
        }

        public String getGrand_total() {
            return grand_total;
        }

        public int getTotal_items() {
            return total_items;
        }

        public ArrayList<Items> getItems() {
            return items;
        }
    }

    public class Items {
        private String name;
        private int quantity;
        /**
         * Price is text while quantity is an int; a line total such as 2 × "4.25" = 8.50 needs the
         * price parsed first.
         */
        private String price;

        public String getName() {
            return name;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }
    }
}
