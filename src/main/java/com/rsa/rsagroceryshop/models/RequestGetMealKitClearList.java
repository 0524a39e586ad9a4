package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestGetMealKitClearList implements Serializable {
    private String meal_cart_id;
    private String clientStoreId;
    private String rsa_client_id;
    private String member_number;
    private String device_type;
    private String version;

    public void setMeal_cart_id(String meal_cart_id) {
        this.meal_cart_id = meal_cart_id;
    }

    public void setClientStoreId(String clientStoreId) {
        this.clientStoreId = clientStoreId;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
