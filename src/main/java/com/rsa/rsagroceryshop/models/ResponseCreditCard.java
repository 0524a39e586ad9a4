/*
 * Mirrors a charge reply in nested objects. transactionResponse holds a response code, an
 * authorization code, a transaction id and an array of errors. messages holds a result code, a
 * list of message texts and a description. Callers reach a failure reason through
 * transactionResponse.errors or messages.message, and either part, the array or the list can be
 * null when the reply leaves it out.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The card gateway's answer to a charge. */
public class ResponseCreditCard implements Serializable {
    private TransactionResponse transactionResponse;
    private Messages messages;

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    public Messages getMessages() {
        return messages;
    }

    public static class TransactionResponse implements Serializable {
        private String responseCode;
        private String authCode;
        private String transId;
        /**
         * An array, not a list as in messages.message; both a null and an empty array have to be
         * handled before reading errors[0].
         */
        private Error[] errors;

        public String getResponseCode() {
            return responseCode;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getTransId() {
            return transId;
        }

        public Error[] getErrors() {
            return errors;
        }
    }

    public static class Error implements Serializable {
        private String errorCode;
        private String errorText;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return errorText;
        }
    }

    public static class Messages implements Serializable {
        private String resultCode;
        private ArrayList<Message> message;
        private String description;

        public String getResultCode() {
            return resultCode;
        }

        public ArrayList<Message> getMessage() {
            return message;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Message implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
