/*
 * Declares the store-services calls as synchronous Retrofit methods that PetesFreshApiService.api
 * builds against getBaseUrl after serviceUrl rewriting. POST methods send their @Body as JSON
 * through Gson, while the GET methods carry all their input in path segments. Several calls put
 * the user token in the path instead of the body, so it appears in the request URL. Each path
 * starts with "/" and is appended to the endpoint, so any path already in the base URL is kept.
 */
package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestRegisterNewUser;
import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseGetUserProfile;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.ValidateMemberNumberResponse;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.ProductSearchCouponDetailsResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.RequestAddedProductQuantity;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;
import com.rsa.rsagroceryshop.models.ShoppingListAddItemRequest;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Store services, relative to EnvironmentConfig.getBaseUrl().
 */
public interface StoreServicesApi {

    @POST("/CreateUserLogin")
    ResponseLogin createUserLogin(@Body RequestLogin request);

    @POST("/GetClientStores")
    ResponseGetStoreList getClientStores(@Body CommonPostRequest request);

    /**
     * A GET with no body, so clientId alone selects the answer.
     */
    @GET("/GetClientGeneralInfo/{clientId}")
    ResponseContactList getClientGeneralInfo(@Path("clientId") String clientId);

    @POST("/GetCompanySettingsAndContactInfo")
    ResponseContactList getCompanySettingsAndContactInfo(@Body RequestGetCompanySettingsByStoreGroup request);

    @POST("/CreateUserRegistration")
    CommonResponse createUserRegistration(@Body RequestRegisterUser request);

    /**
     * Combines a path value with a JSON body, and the signature requires both.
     */
    @POST("/ValidateMemberNumber/{memberNumber}")
    ValidateMemberNumberResponse validateMemberNumber(@Path("memberNumber") String memberNumber, @Body CommonPostRequest request);

    @POST("/CreateNewUserRegistration")
    CommonResponse createNewUserRegistration(@Body RequestRegisterNewUser request);

    /**
     * token is a path segment, so Retrofit percent-encodes any reserved characters it contains.
     */
    @GET("/GetMyCardAndSaveAmountInfo/{token}")
    GetMyCardAndSaveAmountDetails getMyCardAndSaveAmountInfo(@Path("token") String token);

    @POST("/UpdateUserProfile")
    CommonResponse updateUserProfile(@Body RequestUpdateProfile request);

    @POST("/UpdateUserStore")
    CommonResponse updateUserStore(@Body RequestUpdateProfile request);

    @GET("/GetUserProfile/{token}")
    ResponseGetUserProfile getUserProfile(@Path("token") String token);

    /**
     * The token travels in the path while the common fields travel in the body.
     */
    @POST("/GetMyCartDetails/{token}")
    GetShoppingListResponse getMyCartDetails(@Path("token") String token, @Body CommonPostRequest request);

    @POST("/ShoppingListAddOrRemoveItem")
    CommonResponse shoppingListAddOrRemoveItem(@Body ShoppingListAddItemRequest request);

    @POST("/SearchProductAddRemoveQuantity")
    CommonResponse searchProductAddRemoveQuantity(@Body RequestAddedProductQuantity request);

    /**
     * Three path segments in fixed order: token, type, then text. A value containing "/" is
     * encoded instead of being split into extra segments.
     */
    @POST("/SearchProductInfo/{token}/{type}/{text}")
    SearchProductInfoResponse searchProductInfo(@Path("token") String token, @Path("type") String type,
                                                @Path("text") String text, @Body CommonPostRequest request);

    /**
     * The token comes first here, before productId.
     */
    @POST("/GetProductCoupons/{token}/{productId}")
    ProductSearchCouponDetailsResponse getCouponList(@Path("token") String token, @Path("productId") String productId,
                                                     @Body CommonPostRequest request);

    @POST("/AddToCardProduct")
    SaveAddToProductResponse addToCardProduct(@Body RequestAddToCardProduct request);

    /**
     * The path order is id then token, the reverse of GetProductCoupons, where token comes first.
     */
    @POST("/RemoveToCardProduct/{id}/{token}")
    CommonResponse removeToCardProduct(@Path("id") String id, @Path("token") String token, @Body CommonPostRequest request);

    /**
     * The only GET with two path values; since no body is sent, the store and the user are known
     * only from the path.
     */
    @GET("/GetWeeklySpecials/{storeId}/{token}")
    GetAllProductListResponse getWeeklySpecials(@Path("storeId") String storeId, @Path("token") String token);
}
