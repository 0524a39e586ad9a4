/*
 * Holds the store's slots as a list of days, each listing its time slots. Pickup and delivery days
 * share the Delivery_slots type and differ only in which list holds them, and each kind has its
 * own message string. A Process_slots can be flagged selected, so a chosen time can be marked and
 * read back on the same object.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

/** The store's pickup and delivery days, each with its time slots. */
public class ResponseTimeSlot extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Delivery_slots> pickup_slots;
        private ArrayList<Delivery_slots> delivery_slots;
        private String pickup_slots_message;
        private String delivery_slots_message;

        public ArrayList<Delivery_slots> getPickup_slots() {
            return pickup_slots;
        }

        public ArrayList<Delivery_slots> getDelivery_slots() {
            return delivery_slots;
        }

        public String getPickup_slots_message() {
            return pickup_slots_message;
        }

        public String getDelivery_slots_message() {
            return delivery_slots_message;
        }
    }

    /** One day of pickup or delivery. */
    public static class Delivery_slots {
        private String shipping_day;
        private String shipping_date;
        private ArrayList<Process_slots> process_slots;

        public String getShipping_day() {
            return shipping_day;
        }

        public String getShipping_date() {
            return shipping_date;
        }

        public ArrayList<Process_slots> getProcess_slots() {
            return process_slots;
        }
    }

    /** One time slot of a day. */
    public static class Process_slots {
        private String shipping_time;
        private String shipping_method_data;
        /**
         * isSelected starts false. setSelected changes only this slot, so clearing an earlier pick
         * across days and lists is left to the caller.
         */
        private boolean isSelected;

        public String getShipping_time() {
            return shipping_time;
        }

        public String getShipping_method_data() {
            return shipping_method_data;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
