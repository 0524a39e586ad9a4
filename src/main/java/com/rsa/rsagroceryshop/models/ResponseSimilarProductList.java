package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseSimilarProductList extends ResponseAOGUpdateCustomerInfo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        private String product_id;
        private String name;
        private String price;
        private String image;
        private String has_option;
        private String is_mealkit;
        private String in_cart;
        private String in_wishlist;
        private String quantity;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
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

        public void setIn_cart(String in_cart) {
            this.in_cart = in_cart;
        }

        public String getIn_wishlist() {
            return in_wishlist;
        }

        public void setIn_wishlist(String in_wishlist) {
            this.in_wishlist = in_wishlist;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Data && product_id != null && product_id.equals(((Data) o).product_id);
        }

        @Override
        public int hashCode() {
            return product_id == null ? 0 : product_id.hashCode();
        }
    }
}
