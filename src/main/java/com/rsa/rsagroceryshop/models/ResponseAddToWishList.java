package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseAddToWishList implements Serializable {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
