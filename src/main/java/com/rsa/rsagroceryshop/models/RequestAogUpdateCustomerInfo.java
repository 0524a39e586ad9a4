/*
 * Holds the member, client, store, device and version fields shared by the snake_case request
 * classes that extend it, directly or through RequestGetClearList. The fields are private with
 * setters only, so subclasses set them through these setters and cannot read them back.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestAogUpdateCustomerInfo implements Serializable {
    private String member_number;
    private String rsa_client_id;
    /**
     * clientStoreId alone is camelCase; its serialized name follows the field name as written.
     */
    private String clientStoreId;
    private String device_type;
    private String version;

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setClientStoreId(String clientStoreId) {
        this.clientStoreId = clientStoreId;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
