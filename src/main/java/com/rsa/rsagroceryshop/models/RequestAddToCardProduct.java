/*
 * Holds one offer entry (ids, promotion code, text, amount, validity dates and UPC) as fourteen
 * String fields with setters only. Unlike the snake_case requests, it does not extend
 * RequestAogUpdateCustomerInfo, so it carries the member and token itself through MemberNumber and
 * UserToken.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestAddToCardProduct implements Serializable {
    /**
     * Field names start with a capital letter, unlike the setter parameters. Default Java
     * serialization keys on these field names, so renaming one changes the serialized form.
     */
    private String OfferId;
    private String CategoryId;
    private String MemberNumber;
    private String UserFirstName;
    private String NCRPromotionCode;
    private String IsInNCRImpressions;
    private String Title;
    private String Details;
    private String Amount;
    private String ProductName;
    private String ValidFrom;
    private String ExpiresOn;
    private String UPC;
    private String UserToken;

    public void setOfferId(String offerId) {
        OfferId = offerId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public void setMemberNumber(String memberNumber) {
        MemberNumber = memberNumber;
    }

    public void setUserFirstName(String userFirstName) {
        UserFirstName = userFirstName;
    }

    public void setNCRPromotionCode(String nCRPromotionCode) {
        NCRPromotionCode = nCRPromotionCode;
    }

    /**
     * A flag held as a String; no value of it is interpreted here.
     */
    public void setIsInNCRImpressions(String isInNCRImpressions) {
        IsInNCRImpressions = isInNCRImpressions;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDetails(String details) {
        Details = details;
    }

    /**
     * Amount is text; it is neither parsed nor rounded.
     */
    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * ValidFrom and ExpiresOn are kept as text with no date parsing, so any format the caller
     * passes is stored unchanged and their order is not checked.
     */
    public void setValidFrom(String validFrom) {
        ValidFrom = validFrom;
    }

    public void setExpiresOn(String expiresOn) {
        ExpiresOn = expiresOn;
    }

    public void setUPC(String uPC) {
        UPC = uPC;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }
}
