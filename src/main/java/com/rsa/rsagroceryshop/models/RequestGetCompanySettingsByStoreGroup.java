/*
 * Names a client app, client, store group and store as four String fields with setters only. It
 * stands apart from RequestAogUpdateCustomerInfo, even though ClientId and StoreId resemble that
 * class's client and store fields.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestGetCompanySettingsByStoreGroup implements Serializable {
    private String ClientAppName;
    private String ClientId;
    private String StoreGroupId;
    private String StoreId;

    public void setClientAppName(String clientAppName) {
        ClientAppName = clientAppName;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public void setStoreGroupId(String storeGroupId) {
        StoreGroupId = storeGroupId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }
}
