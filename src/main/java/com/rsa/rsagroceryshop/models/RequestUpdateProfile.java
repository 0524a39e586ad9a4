/*
 * Carries a profile change: the store id, the user token, and the new first name, last name and
 * phone number. It stands alone rather than extending the customer request base. Being
 * Serializable, it has its private fields written by Java serialization, and any field not set
 * stays null.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestUpdateProfile implements Serializable {
    private String ClientStoreId;
    private String UserToken;
    private String FirstName;
    private String LastName;
    private String PhoneNumber;

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
