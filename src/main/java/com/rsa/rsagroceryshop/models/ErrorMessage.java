/*
 * The status of a service answer: ErrorCode "1" is taken as success where shown, ErrorDetails is
 * the text shown otherwise, and OfflineMessage is an extra text.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ErrorMessage implements Serializable {
    private String ErrorCode;
    private String ErrorDetails;
    private String OfflineMessage;

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorDetails() {
        return ErrorDetails;
    }

    public String getOfflineMessage() {
        return OfflineMessage;
    }
}
