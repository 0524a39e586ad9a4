/*
 * Carries only the error holder of a member-number check answer.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ValidateMemberNumberResponse implements Serializable {
    private ErrorMessage ErrorMessage;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }
}
