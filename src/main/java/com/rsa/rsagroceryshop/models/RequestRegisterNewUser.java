package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestRegisterNewUser implements Serializable {
    private String MemberNumber;
    private String UserName;
    private String Password;
    private String FirstName;
    private String LastName;
    private String PhoneNumber;
    private String DeviceType;
    private String DeviceId;
    private String ZipCode;
    private String CustomerId;
    private String ClientStoreId;

    public void setMemberNumber(String memberNumber) {
        MemberNumber = memberNumber;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setPassword(String password) {
        Password = password;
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

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }
}
