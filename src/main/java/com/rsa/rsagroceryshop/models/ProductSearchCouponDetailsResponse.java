/*
 * Holds the coupons found for one product, with a status block. Each coupon carries its ids,
 * promotion code, texts, amount, dates, image and price, all as unparsed strings. Only IsInCart
 * can be changed, so after adding or removing a coupon the client can update the row without
 * asking again.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The coupons of one product, each marked on the user's card or not. */
public class ProductSearchCouponDetailsResponse implements Serializable {
    private ErrorMessage ErrorMessage;
    private ArrayList<CouponsInfo> CouponsInfo;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<CouponsInfo> getCouponsInfo() {
        return CouponsInfo;
    }

    /**
     * Inner, not static, so each coupon is tied to its enclosing response.
     */
    public class CouponsInfo implements Serializable {
        private String SSNewsId;
        private String CouponId;
        private String NewsCategoryId;
        private String NCRPromotionCode;
        private String IsInNCRImpressions;
        private String Title;
        private String Details;
        private String Amount;
        private String ProductName;
        private String ValidFromDate;
        /**
         * Both expiry fields are kept as sent and nothing here parses either one.
         */
        private String ExpiresOn;
        private String ExpiresOnDateString;
        private String ImagePath;
        /**
         * The server's value as sent; no check here of which strings mean in the cart.
         */
        private String IsInCart;
        private String PLUCode;
        private String SpecialPrice;
        private String RedemptionsRemainingText;

        public String getSSNewsId() {
            return SSNewsId;
        }

        public String getCouponId() {
            return CouponId;
        }

        public String getNewsCategoryId() {
            return NewsCategoryId;
        }

        public String getNCRPromotionCode() {
            return NCRPromotionCode;
        }

        public String getIsInNCRImpressions() {
            return IsInNCRImpressions;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetails() {
            return Details;
        }

        public String getAmount() {
            return Amount;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getValidFromDate() {
            return ValidFromDate;
        }

        public String getExpiresOn() {
            return ExpiresOn;
        }

        public String getExpiresOnDateString() {
            return ExpiresOnDateString;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        /**
         * Callers write the new cart state here and then refresh the list.
         */
        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getPLUCode() {
            return PLUCode;
        }

        public String getSpecialPrice() {
            return SpecialPrice;
        }

        public String getRedemptionsRemainingText() {
            return RedemptionsRemainingText;
        }
    }
}
