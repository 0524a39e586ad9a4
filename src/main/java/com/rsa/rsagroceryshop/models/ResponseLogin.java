/*
 * Holds the sign-in answer: an error holder, the user's names, username, mobile and member
 * numbers, and the customer and user-detail ids. It also holds the home store id and name, the
 * session token, AOGApiEndPoint, the total savings and a card barcode image path. Setters exist
 * only for the names, the mobile number, the store id and name, and AOGApiEndPoint, so only these
 * can change on a held copy.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseLogin implements Serializable {
    private ErrorMessage ErrorMessage;
    private String FirstName;
    private String LastName;
    private String UserName;
    private String MobileNumber;
    private String MemberNumber;
    private String CustomerId;
    private String ClientStoreId;
    private String ClientStoreName;
    private String UserToken;
    private String AOGApiEndPoint;
    /**
     * TotalSavingsAmount is text, so turn it into a number before any arithmetic.
     */
    private String TotalSavingsAmount;
    private String UserDetailId;
    private String MyCardBarCodeImagePath;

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

    public String getCustomerId() {
        return CustomerId;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * The getter is spelled getUsername although the field is UserName.
     */
    public String getUsername() {
        return UserName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getTotalSavingsAmount() {
        return TotalSavingsAmount;
    }

    public String getUserDetailId() {
        return UserDetailId;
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

    public String getMyCardBarCodeImagePath() {
        return MyCardBarCodeImagePath;
    }
}
