/*
 * Maps a reply whose data holds a list of associated objects, each with an id, on top of the
 * inherited status and message. Reading an id means going through data, then associated_objects,
 * then an element's getId. Each of those steps can be null or empty when the reply lacks it.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The member's Stripe customer key and the objects (the customer) it is for. */
public class ResponseAogStripeCreateCustom extends ResponseAOGUpdateCustomerInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private ArrayList<AssociatedObject> associated_objects;

        public ArrayList<AssociatedObject> getAssociated_objects() {
            return associated_objects;
        }
    }

    public static class AssociatedObject implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
