/*
 * A response type with no fields of its own; its inner Data class declares nothing either.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAOGSubDeptFilterList {
    public class Data {
    }
}
