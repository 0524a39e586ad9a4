/*
 * Holds a store's weekly specials as the service answers them, with the inherited status block.
 * Each special carries its offer ids, texts, image path and two flags, all as strings. Only
 * IsInCart has a setter, so the client can flip it after an add or remove without reloading the
 * list.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The weekly specials of a store, each marked on the user's card or not, and redeemed or not. */
public class GetAllProductListResponse extends CommonResponse {
    /**
     * Null if the answer has no specials; WeeklyDepartmentsFragment passes it straight to addAll,
     * which would throw.
     */
    private ArrayList<Specials> Specials;

    public ArrayList<Specials> getSpecials() {
        return Specials;
    }

    /**
     * Inner, not static, so each special is tied to its enclosing response.
     */
    public class Specials implements Serializable {
        private String SSNewsId;
        private String NewsCategoryId;
        private String Title;
        private String Details;
        private String ProductName;
        private String PLUCode;
        private String ImagePath;
        /**
         * Server value as sent; after an add or remove the fragment writes String.valueOf of a
         * boolean, so it then reads "true" or "false".
         */
        private String IsInCart;
        private String IsRedeem;

        public String getSSNewsId() {
            return SSNewsId;
        }

        public String getNewsCategoryId() {
            return NewsCategoryId;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetails() {
            return Details;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getPLUCode() {
            return PLUCode;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getIsRedeem() {
            return IsRedeem;
        }
    }
}
