/*
 * Maps a reply that gives the endpoint in data.apiEndPointAOG, with its own status and message
 * rather than inherited ones. When data is absent getData returns null, so callers must check it
 * before reading the endpoint.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class ResponseAogGetApiUrl implements Serializable {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String apiEndPointAOG;

        public String getApiEndPointAOG() {
            return apiEndPointAOG;
        }
    }
}
