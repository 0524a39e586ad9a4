package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class GetMyCardAndSaveAmountDetails implements Serializable {
    private ErrorMessage ErrorMessage;
    private String TotalSavingsAmount;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getTotalSavingsAmount() {
        return TotalSavingsAmount;
    }
}
