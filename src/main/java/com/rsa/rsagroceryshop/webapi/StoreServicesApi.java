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

    @GET("/GetClientGeneralInfo/{clientId}")
    ResponseContactList getClientGeneralInfo(@Path("clientId") String clientId);

    @POST("/GetCompanySettingsAndContactInfo")
    ResponseContactList getCompanySettingsAndContactInfo(@Body RequestGetCompanySettingsByStoreGroup request);

    @POST("/CreateUserRegistration")
    CommonResponse createUserRegistration(@Body RequestRegisterUser request);

    @POST("/ValidateMemberNumber/{memberNumber}")
    ValidateMemberNumberResponse validateMemberNumber(@Path("memberNumber") String memberNumber, @Body CommonPostRequest request);

    @POST("/CreateNewUserRegistration")
    CommonResponse createNewUserRegistration(@Body RequestRegisterNewUser request);

    @GET("/GetMyCardAndSaveAmountInfo/{token}")
    GetMyCardAndSaveAmountDetails getMyCardAndSaveAmountInfo(@Path("token") String token);

    @POST("/UpdateUserProfile")
    CommonResponse updateUserProfile(@Body RequestUpdateProfile request);

    @POST("/UpdateUserStore")
    CommonResponse updateUserStore(@Body RequestUpdateProfile request);

    @GET("/GetUserProfile/{token}")
    ResponseGetUserProfile getUserProfile(@Path("token") String token);
}
