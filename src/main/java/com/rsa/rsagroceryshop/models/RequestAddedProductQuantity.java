/*
 * Records one product's quantity and check state for a cart, with its own UserToken instead of the
 * RequestAogUpdateCustomerInfo fields. ProductId and Quantity are the only fields with getters, so
 * they are the only values code can read back.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestAddedProductQuantity implements Serializable {
    /**
     * IsChecked, UserAddedItem and IsRemoveProductFromMyCart are flags stored as Strings; none is
     * turned into a boolean.
     */
    private String IsChecked;
    private String ProductId;
    /**
     * Quantity is text, so any arithmetic on it needs the caller to parse it first.
     */
    private String Quantity;
    private String UserAddedItem;
    private String MyCartProductId;
    private String UserToken;
    private String IsRemoveProductFromMyCart;

    public void setIsChecked(String isChecked) {
        IsChecked = isChecked;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public void setUserAddedItem(String userAddedItem) {
        UserAddedItem = userAddedItem;
    }

    public void setMyCartProductId(String myCartProductId) {
        MyCartProductId = myCartProductId;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setIsRemoveProductFromMyCart(String isRemoveProductFromMyCart) {
        IsRemoveProductFromMyCart = isRemoveProductFromMyCart;
    }
}
