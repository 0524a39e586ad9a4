package com.rsa.rsagroceryshop.models;

/** The answer to adding an offer to the user's card. */
public class SaveAddToProductResponse extends CommonResponse {
}
