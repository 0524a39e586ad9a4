/*
 * Declares three synchronous JSON POSTs against the search base URL: a product search returning
 * the product-list type, and two analytics posts.
 */
package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.KlevuSearchAnalyticsRequest;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;

import retrofit.http.Body;
import retrofit.http.POST;

/** The product search gateway and its analytics, relative to EnvironmentConfig.getKlevuSearchUrl(). */
public interface SearchApi {

    @POST("/search")
    ResponseGetProductList searchProducts(@Body RequestGetProductList request);

    /**
     * Search analytics and product analytics share one request type; only the path differs.
     */
    @POST("/analytics/search")
    CommonResponse searchAnalytics(@Body KlevuSearchAnalyticsRequest request);

    @POST("/analytics/product")
    CommonResponse productTrackingAnalytics(@Body KlevuSearchAnalyticsRequest request);
}
