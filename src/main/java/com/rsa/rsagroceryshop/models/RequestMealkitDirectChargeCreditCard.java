package com.rsa.rsagroceryshop.models;

/** A meal-kit order's charge of a card typed in: the gateway request with the card's number. */
public class RequestMealkitDirectChargeCreditCard extends RequestCreditCard {
}
