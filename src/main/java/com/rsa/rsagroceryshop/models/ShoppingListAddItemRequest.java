/*
 * Collects the values of one shopping-list item request: the product and SSNewsId ids, flags for a
 * user-added item, the checked state and checked-from-cart, and the user token. The class has
 * setters only, so callers fill it and whatever sends it reads the fields directly.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ShoppingListAddItemRequest implements Serializable {
    private String ProductId;
    private String SSNewsId;
    private String UserAddedItem;
    private String IsChecked;
    private String UserToken;
    private String IsCheckedFromMyCart;

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setSSNewsId(String sSNewsId) {
        SSNewsId = sSNewsId;
    }

    public void setUserAddedItem(String userAddedItem) {
        UserAddedItem = userAddedItem;
    }

    public void setIsChecked(String isChecked) {
        IsChecked = isChecked;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setIsCheckedFromMyCart(String isCheckedFromMyCart) {
        IsCheckedFromMyCart = isCheckedFromMyCart;
    }
}
