/*
 * Names the user detail entry to delete, together with the member number and user token, as three
 * String fields with setters only; the class does not extend RequestAogUpdateCustomerInfo.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestDeleteUser implements Serializable {
    private String MemberNumber;
    private String UserToken;
    private String UserDetailId;

    public void setMemberNumber(String memberNumber) {
        MemberNumber = memberNumber;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setUserDetailId(String userDetailId) {
        UserDetailId = userDetailId;
    }
}
