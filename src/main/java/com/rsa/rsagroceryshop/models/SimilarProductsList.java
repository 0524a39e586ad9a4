/*
 * Records a quantity string and two cart and wish-list booleans for one product id. It compares
 * and hashes by productId alone. So contains or indexOf with a probe of the same id finds the
 * existing entry, and a caller can update that entry rather than add a second one.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** The cart and wish-list state of one product changed on a details screen. */
public class SimilarProductsList implements Serializable {
    private String productId;
    private String qty;
    private boolean addToCart;
    private boolean wishList;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public boolean isAddToCart() {
        return addToCart;
    }

    public void setAddToCart(boolean addToCart) {
        this.addToCart = addToCart;
    }

    public boolean isWishList() {
        return wishList;
    }

    public void setWishList(boolean wishList) {
        this.wishList = wishList;
    }

    @Override
    public boolean equals(Object o) {
        // With a null productId this is false for every argument, itself included.
        return o instanceof SimilarProductsList && productId != null && productId.equals(((SimilarProductsList) o).productId);
    }

    @Override
    public int hashCode() {
        return productId == null ? 0 : productId.hashCode();
    }
}
