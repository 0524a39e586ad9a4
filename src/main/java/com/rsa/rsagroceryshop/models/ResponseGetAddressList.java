/*
 * Maps an address list reply: the base status and message plus an ArrayList of Data. Each Data is
 * an address with an id, status, first line, city, state, zip code and country. Only isSelected
 * can change after parsing, through setSelected, and it starts false; it is local state for
 * marking chosen entries in a list.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The customer's addresses; status tells a billing address from a shipping one. */
public class ResponseGetAddressList extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String address_id;
        private String status;
        private String address_1;
        private String city;
        private String state;
        private String zip_code;
        private String country;
        /**
         * Not part of equality: Data keeps Object's equals, so two entries with the same
         * address_id are still different objects.
         */
        private boolean isSelected;

        public String getAddress_id() {
            return address_id;
        }

        public String getStatus() {
            return status;
        }

        public String getAddress_1() {
            return address_1;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZip_code() {
            return zip_code;
        }

        public String getCountry() {
            return country;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
