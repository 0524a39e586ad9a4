package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseLogin implements Serializable {
    private ErrorMessage ErrorMessage;
    private String FirstName;
    private String LastName;
    private String UserName;
    private String PhoneNumber;
    private String MemberNumber;
    private String ClientStoreId;
    private String ClientStoreName;
    private String UserToken;
    private String AOGApiEndPoint;

    // The callers read the error holder under this spelling.
    public ErrorMessage getErrorMesasge() {
        return ErrorMessage;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getMemberNumber() {
        return MemberNumber;
    }

    public String getClientStoreId() {
        return ClientStoreId;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public String getClientStoreName() {
        return ClientStoreName;
    }

    public void setClientStoreName(String clientStoreName) {
        ClientStoreName = clientStoreName;
    }

    public String getUserToken() {
        return UserToken;
    }

    public String getAOGApiEndPoint() {
        return AOGApiEndPoint;
    }

    public void setAOGApiEndPoint(String AOGApiEndPoint) {
        this.AOGApiEndPoint = AOGApiEndPoint;
    }
}
