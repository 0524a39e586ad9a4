package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseSimilarProductList extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /** A suggested product: the fields of a product of the list. */
    public class Data extends ResponseGetProductList.Data {
        public Data() {
            new ResponseGetProductList().super();
        }
    }
}
