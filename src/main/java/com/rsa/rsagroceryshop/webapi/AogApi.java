package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAogGetApiUrl;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The shop (AOG) API, relative to EnvironmentConfig.getAOGBaseUrl(), or
 * getAOGGuestUserBaseUrl() before sign-in.
 */
public interface AogApi {

    @POST("/customer/update")
    ResponseAOGUpdateCustomerInfo updateCustomerInfo(@Body RequestAogUpdateCustomerInfo request);

    @POST("/store/api-url")
    ResponseAogGetApiUrl getApiUrl(@Body RequestAogUpdateCustomerInfo request);
}
