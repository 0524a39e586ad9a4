/*
 * Maps a category list reply into an ArrayList of Data, each with an id and a name, plus the
 * inherited status and message. Data is inner, not static, so each instance belongs to an
 * enclosing reply.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetAllCategories extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
