package com.rsa.rsagroceryshop.models;

/** A registration that links the member card the user already has. */
public class RequestRegisterNewUser extends RequestRegisterUser {
    private String MemberNumber;

    public void setMemberNumber(String memberNumber) {
        MemberNumber = memberNumber;
    }
}
