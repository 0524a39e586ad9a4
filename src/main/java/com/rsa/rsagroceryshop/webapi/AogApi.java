package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationRequest;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationResponse;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestDeleteUser;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetMealKitClearList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAogGetApiUrl;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;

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

    @POST("/customer/delete")
    CommonResponse deleteUser(@Body RequestDeleteUser request);

    @POST("/cart/clear")
    ResponseAddToWishList clearCart(@Body RequestGetClearList request);

    @POST("/mealkit/cart/clear")
    ResponseAddToWishList clearMealKitCart(@Body RequestGetMealKitClearList request);

    @POST("/store/details")
    ResponseGetAOGStoreDetails getStoreDetail(@Body RequestGetStoreDetails request);

    @POST("/customer/addresses")
    ResponseGetAddressList customerAddressList(@Body RequestGetAddressList request);

    @POST("/store/time-slots")
    ResponseTimeSlot storeTimeSlots(@Body RequestTimeSlot request);

    @POST("/cart/amount-calculation")
    AogGetCartAmountCalculationResponse cartAmountCalculation(@Body AogGetCartAmountCalculationRequest request);

    @POST("/coupons/order")
    ResponseAOGGetCoupons getCoupon(@Body AOGGetCoupon request);
}
