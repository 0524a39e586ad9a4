/*
 * Carries the store-list answer: an error holder and the stores. Each store has its id, its name,
 * two Android on/off flags, and the labels and department number of its e-commerce and meal-kit
 * sections. Only the id has a setter, so that one field is the one a caller can fill on an entry
 * it builds itself.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetStoreList implements Serializable {
    private ErrorMessage ErrorMessage;
    private ArrayList<GetClientStores> GetClientStores;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<GetClientStores> getGetClientStores() {
        return GetClientStores;
    }

    public class GetClientStores implements Serializable {
        private String ClientStoreId;
        private String ClientStoreName;
        /**
         * Plain booleans default to false, so a store whose answer omits a flag reads as switched
         * off.
         */
        private boolean ecomandroidstatus;
        private boolean mealkitandroidstatus;
        private String ecomlabel;
        private String mealkitdeptnumber;
        private String mealkitlabel;

        public String getClientStoreId() {
            return ClientStoreId;
        }

        public void setClientStoreId(String clientStoreId) {
            ClientStoreId = clientStoreId;
        }

        public String getClientStoreName() {
            return ClientStoreName;
        }

        public boolean isEcomandroidstatus() {
            return ecomandroidstatus;
        }

        public boolean isMealkitandroidstatus() {
            return mealkitandroidstatus;
        }

        public String getEcomlabel() {
            return ecomlabel;
        }

        public String getMealkitdeptnumber() {
            return mealkitdeptnumber;
        }

        public String getMealkitlabel() {
            return mealkitlabel;
        }

        // A store is found in a list by its id alone (the callers look up a probe with indexOf).
        @Override
        public boolean equals(Object o) {
            // A null id makes this false for every argument, so a store without an id is never
            // matched. hashCode gives 0 for it, and two stores with the same id always share a
            // hash.
            return o instanceof GetClientStores && ClientStoreId != null
                    && ClientStoreId.equals(((GetClientStores) o).ClientStoreId);
        }

        @Override
        public int hashCode() {
            return ClientStoreId == null ? 0 : ClientStoreId.hashCode();
        }
    }
}
