/*
 * The member's card summary: a status block, the total amount saved, the member number and a
 * barcode image URL, all kept as strings.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class GetMyCardAndSaveAmountDetails implements Serializable {
    private ErrorMessage ErrorMessage;
    private String TotalSavingsAmount;
    private String MemberNumber;
    private String BarCodeUrl;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getTotalSavingsAmount() {
        return TotalSavingsAmount;
    }

    public String getMemberNumber() {
        return MemberNumber;
    }

    public String getBarCodeUrl() {
        return BarCodeUrl;
    }
}
