/*
 * Holds a product search answer: an error holder and a list of ProductInfo entries. Each entry has
 * an id, name, image, UPC, cart flag, quantity, checked flag, the id of its cart line and a
 * coupons flag, all as strings. Every ProductInfo field has a setter, so an entry can be built or
 * edited on the app side. Entries compare and hash by ProductId alone.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** The products a search by name or UPC found, each marked in the user's shopping list or not. */
public class SearchProductInfoResponse implements Serializable {
    private ErrorMessage ErrorMessage;
    private ArrayList<ProductInfo> ProductInfo;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<ProductInfo> getProductInfo() {
        return ProductInfo;
    }

    /**
     * ProductInfo is an inner class, so each entry holds a reference to a
     * SearchProductInfoResponse. Serializing an entry therefore also serializes that enclosing
     * response, which is Serializable.
     */
    public class ProductInfo implements Serializable {
        private String ProductId;
        private String ProductName;
        private String ProductImage;
        private String ProductUPC;
        private String IsInCart;
        private String Quantity;
        private String IsChecked;
        /**
         * MyCartProductId is a second id kept beside ProductId. Only ProductId takes part in
         * equals and hashCode.
         */
        private String MyCartProductId;
        private String IsCouponsAvailable;

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public void setProductImage(String productImage) {
            ProductImage = productImage;
        }

        public String getProductUPC() {
            return ProductUPC;
        }

        public void setProductUPC(String productUPC) {
            ProductUPC = productUPC;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getQuantity() {
            return Quantity;
        }

        public void setQuantity(String quantity) {
            Quantity = quantity;
        }

        public String getIsChecked() {
            return IsChecked;
        }

        public void setIsChecked(String isChecked) {
            IsChecked = isChecked;
        }

        public String getMyCartProductId() {
            return MyCartProductId;
        }

        public void setMyCartProductId(String myCartProductId) {
            MyCartProductId = myCartProductId;
        }

        public void setIsCouponsAvailable(String isCouponsAvailable) {
            IsCouponsAvailable = isCouponsAvailable;
        }

        // A product is found in a list by its id alone (the callers look up a probe with indexOf).
        @Override
        public boolean equals(Object o) {
            // A null ProductId makes this false for every argument, and Objects.hashCode then
            // gives 0. Two entries with the same id always share a hash.
            return o instanceof ProductInfo && ProductId != null && ProductId.equals(((ProductInfo) o).ProductId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(ProductId);
        }
    }
}
