/*
 * Adds a meal cart id to the inherited member, client, store, device and version fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetMealKitClearList extends RequestAogUpdateCustomerInfo {
    private String meal_cart_id;

    public void setMeal_cart_id(String meal_cart_id) {
        this.meal_cart_id = meal_cart_id;
    }
}
