/*
 * Adds a time zone, as free text with no check, to the inherited request fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestTimeSlot extends RequestAogUpdateCustomerInfo {
    private String timezone;

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
