/*
 * Declares the only card-gateway call: a synchronous JSON POST to /request.api whose answer
 * Retrofit parses into ResponseCreditCard.
 */
package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The card payment gateway, relative to EnvironmentConfig.getCreditCardUrl().
 */
public interface CreditCardApi {

    @POST("/request.api")
    ResponseCreditCard createTransaction(@Body RequestCreditCard request);
}
