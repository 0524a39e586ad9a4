/*
 * Carries a new address as seven String fields on top of the inherited member, client, store,
 * device and version fields; the setters store values unchanged and validate nothing.
 */
package com.rsa.rsagroceryshop.models;

/** A new address of the member: first and last name, street, city, state, ZIP code and phone. */
public class RequestAddAddress extends RequestAogUpdateCustomerInfo {
    private String first_name;
    private String last_name;
    /**
     * Only one street line is declared, so there is no second address field to fill.
     */
    private String address_1;
    private String city;
    private String state;
    private String zip_code;
    private String phone;

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
