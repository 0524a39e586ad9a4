/*
 * Carries login credentials and a description of the device as nine String fields with setters
 * only, outside the RequestAogUpdateCustomerInfo hierarchy.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class RequestLogin implements Serializable {
    private String UserName;
    private String Password;
    /**
     * DeviceInfo, DeviceId, MobileOS, MobileOSVersion and MobileModel are stored as passed; this
     * class reads none of them from the platform.
     */
    private String DeviceInfo;
    private String DeviceId;
    private String CustomerId;
    private String MobileOS;
    /**
     * DeviceRegistrationId is set separately from DeviceId, and the two are not linked here.
     */
    private String DeviceRegistrationId;
    private String MobileOSVersion;
    private String MobileModel;

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setDeviceInfo(String deviceInfo) {
        DeviceInfo = deviceInfo;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public void setMobileOS(String mobileOS) {
        MobileOS = mobileOS;
    }

    public void setDeviceRegistrationId(String deviceRegistrationId) {
        DeviceRegistrationId = deviceRegistrationId;
    }

    public void setMobileOSVersion(String mobileOSVersion) {
        MobileOSVersion = mobileOSVersion;
    }

    public void setMobileModel(String mobileModel) {
        MobileModel = mobileModel;
    }
}
