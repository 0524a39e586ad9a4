/*
 * Holds the user's shopping list in two lists of one item type: MyCartInfo holds the offers on the
 * card and MyCartProductInfo the products. Every field is a string as sent, except isProduct.
 * isProduct and the setters for name and checked state are set only by the client. Items compare
 * by product name alone, which lets callers find an item with a probe carrying only a name.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** The user's shopping list: the offers on the user's card (MyCartInfo) and the products (MyCartProductInfo). */
public class GetShoppingListResponse implements Serializable {
    private ErrorMessage ErrorMessage;
    private ArrayList<MyCartInfo> MyCartInfo;
    /**
     * Same item type as the offers, so one adapter can show both kinds; isProduct tells them
     * apart.
     */
    private ArrayList<MyCartInfo> MyCartProductInfo;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<MyCartInfo> getMyCartInfo() {
        return MyCartInfo;
    }

    public ArrayList<MyCartInfo> getMyCartProductInfo() {
        return MyCartProductInfo;
    }

    /**
     * Inner, not static, so a probe for indexOf is built through an instance of the response.
     */
    public class MyCartInfo implements Serializable {
        private String OfferId;
        private String NewsCategoryId;
        private String Title;
        private String Details;
        private String ProductName;
        private String ProductId;
        private String ProductImage;
        private String ProductUPC;
        private String Quantity;
        private String IsChecked;
        private String MyCartProductId;
        private String ImagePath;
        private String ExpiresOnDateString;
        private String RedemptionsRemainingText;
        private String SpecialPrice;
        private String PLUCode;

        public String getOfferId() {
            return OfferId;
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

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductId() {
            return ProductId;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public String getProductUPC() {
            return ProductUPC;
        }

        public String getQuantity() {
            return Quantity;
        }

        public String getIsChecked() {
            return IsChecked;
        }

        /**
         * Lets the client mark an item checked off without a round trip.
         */
        public void setIsChecked(String isChecked) {
            IsChecked = isChecked;
        }

        public String getMyCartProductId() {
            return MyCartProductId;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getExpiresOnDateString() {
            return ExpiresOnDateString;
        }

        public String getRedemptionsRemainingText() {
            return RedemptionsRemainingText;
        }

        public String getSpecialPrice() {
            return SpecialPrice;
        }

        public String getPLUCode() {
            return PLUCode;
        }
        /**
         * Set only through setProduct; when it is not set it stays false, so an item reads as an
         * offer.
         */
        private boolean isProduct;

        public boolean isProduct() {
            return isProduct;
        }

        public void setProduct(boolean product) {
            isProduct = product;
        }

        // An item is found in the list by its name alone (the callers look up a probe with indexOf).
        @Override
        public boolean equals(Object o) {
            // An offer and a product with the same name are equal, so a probe named "Milk" finds
            // the first "Milk" in whichever list it searches. An item with a null name equals
            // nothing, so looking it up returns -1.
            return o instanceof MyCartInfo && ProductName != null && ProductName.equals(((MyCartInfo) o).ProductName);
        }

        @Override
        public int hashCode() {
            // Hashes the same field equals compares, so equal items always have equal hashes, a
            // null name included.
            return Objects.hashCode(ProductName);
        }
    }
}
