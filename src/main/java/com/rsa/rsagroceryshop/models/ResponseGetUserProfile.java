/*
 * Holds the profile answer: an error holder and one UserDetails with the user's names, phone,
 * email, employee flag and FMPhoneNumber, all as strings.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseGetUserProfile implements Serializable {
    private ErrorMessage ErrorMessage;
    private UserDetails UserDetails;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public UserDetails getUserDetails() {
        return UserDetails;
    }

    /**
     * Declared static, so a UserDetails carries no hidden reference to a response and serializes
     * on its own.
     */
    public static class UserDetails implements Serializable {
        private String FirstName;
        private String LastName;
        private String PhoneNumber;
        private String Email;
        /**
         * IsEmployee is text, not a boolean, so callers compare the string.
         */
        private String IsEmployee;
        private String FMPhoneNumber;

        public String getFirstName() {
            return FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public String getEmail() {
            return Email;
        }

        public String getIsEmployee() {
            return IsEmployee;
        }

        public String getFMPhoneNumber() {
            return FMPhoneNumber;
        }
    }
}
