/*
 * Declares the shop's web endpoints for Retrofit 1, which builds the implementation at run time
 * from these annotations. Each method POSTs its request object as the body, converted by the
 * RestAdapter's converter, and returns the parsed reply. The calls are synchronous: the calling
 * thread waits for the reply, so they must run off the main thread. A failure is thrown as a
 * RetrofitError, which Utility.showError turns into a message. Several request and response types
 * are shared by more than one endpoint, so changing one of their fields changes every call that
 * uses them.
 */
package com.rsa.rsagroceryshop.webapi;

import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateCustomer;
import com.rsa.rsagroceryshop.models.AOGResponseStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationRequest;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationResponse;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestApplyCoupon;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestAogGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestDeleteUser;
import com.rsa.rsagroceryshop.models.RequestAddAddress;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetMealKitClearList;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.RequestMealKitSaveTransaction;
import com.rsa.rsagroceryshop.models.RequestMealkitPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAOGGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAogGetApiUrl;
import com.rsa.rsagroceryshop.models.ResponseAogStripeCreateCustom;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetMealKitCart;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.models.ResponseMealKitPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The shop (AOG) API, relative to EnvironmentConfig.getAOGBaseUrl(), or
 * getAOGGuestUserBaseUrl() before sign-in.
 */
public interface AogApi {

    /**
     * RequestAogUpdateCustomerInfo is also the body of getApiUrl and getMealKitCart, and the reply
     * type is shared with addCustomerAddress. A field added to either type travels with those
     * calls too.
     */
    @POST("/customer/update")
    ResponseAOGUpdateCustomerInfo updateCustomerInfo(@Body RequestAogUpdateCustomerInfo request);

    /**
     * Retrofit 1 rejects a path without a leading slash, so every path here keeps one and is
     * appended to the adapter's base URL.
     */
    @POST("/store/api-url")
    ResponseAogGetApiUrl getApiUrl(@Body RequestAogUpdateCustomerInfo request);

    @POST("/customer/delete")
    CommonResponse deleteUser(@Body RequestDeleteUser request);

    /**
     * Both cart clears reply with ResponseAddToWishList. The same type is returned by the
     * transaction saves, cart removal, the wish-list changes and applyCoupon.
     */
    @POST("/cart/clear")
    ResponseAddToWishList clearCart(@Body RequestGetClearList request);

    @POST("/mealkit/cart/clear")
    ResponseAddToWishList clearMealKitCart(@Body RequestGetMealKitClearList request);

    /**
     * The Data inside this reply is the type that PrefUtils.setStoreDetails keeps.
     */
    @POST("/store/details")
    ResponseGetAOGStoreDetails getStoreDetail(@Body RequestGetStoreDetails request);

    @POST("/customer/addresses")
    ResponseGetAddressList customerAddressList(@Body RequestGetAddressList request);

    @POST("/mealkit/order/save")
    ResponseMealKitPlaceOrder mealKitSaveOrder(@Body RequestMealkitPlaceOrder request);

    /**
     * This call and the Stripe transaction below take the same request type, so one request object
     * fits either path.
     */
    @POST("/mealkit/transaction/save")
    ResponseAddToWishList mealKitSaveTransaction(@Body RequestMealKitSaveTransaction request);

    @POST("/mealkit/transaction/stripe")
    ResponseAddToWishList mealSaveStripeTransaction(@Body RequestMealKitSaveTransaction request);

    /**
     * Both Stripe calls go to the shop server's paths, not to Stripe directly, and each has its
     * own request and response types.
     */
    @POST("/stripe/payment-intent")
    AOGResponseStripeCreateClientSecretKey stripeCreateClientSecretKey(@Body AOGRequestStripeCreateClientSecretKey request);

    @POST("/stripe/customer")
    ResponseAogStripeCreateCustom stripeCreateCustom(@Body AOGRequestStripeCreateCustomer request);

    @POST("/store/time-slots")
    ResponseTimeSlot storeTimeSlots(@Body RequestTimeSlot request);

    @POST("/cart/amount-calculation")
    AogGetCartAmountCalculationResponse cartAmountCalculation(@Body AogGetCartAmountCalculationRequest request);

    /**
     * The Coupons list in this reply is the type that PrefUtils.setPrefCouponList keeps for the
     * coupon screen.
     */
    @POST("/coupons/order")
    ResponseAOGGetCoupons getCoupon(@Body AOGGetCoupon request);

    @POST("/categories")
    ResponseGetAllCategories getAllSubCategory(@Body RequestGetSubCategoryList request);

    /**
     * getWishlist parses into this same ResponseGetProductList type.
     */
    @POST("/products")
    ResponseGetProductList getProducts(@Body RequestGetProductList request);

    /**
     * The cart item details call below takes and returns the same types; the two differ only in
     * path.
     */
    @POST("/product/details")
    ResponseProductDetails getProductsDetails(@Body RequestProductsDetails request);

    @POST("/cart/item/details")
    ResponseProductDetails getCartProductDetails(@Body RequestProductsDetails request);

    @POST("/products/suggested")
    ResponseSimilarProductList getProductsSuggested(@Body RequestSimilarProductList request);

    /**
     * The Data nodes of this reply are what IconTreeItemHolder draws in the filter tree.
     */
    @POST("/departments/tree")
    ResponseAOGGetSubDepartmentTreeView getSubDepartmentTreeView(@Body RequestAogGetSubDepartmentTreeView request);

    @POST("/cart")
    ResponseGetCart getCart(@Body RequestMyCart request);

    /**
     * Adding and editing a cart item send the same RequestAddToCart body and get the same reply
     * type; on this side only the path differs.
     */
    @POST("/cart/add")
    ResponseAddToProductInCart addToCart(@Body RequestAddToCart request);

    @POST("/cart/item/edit")
    ResponseAddToProductInCart cartItemEdit(@Body RequestAddToCart request);

    /**
     * Takes the wish-list request type, the same body used to add to and remove from the wish
     * list.
     */
    @POST("/cart/remove")
    ResponseAddToWishList removeFromCart(@Body RequestAddToWishList request);

    @POST("/wishlist")
    ResponseGetProductList getWishlist(@Body RequestMyOrderList request);

    @POST("/wishlist/add")
    ResponseAddToWishList addToWishlist(@Body RequestAddToWishList request);

    @POST("/wishlist/remove")
    ResponseAddToWishList removeFromWishlist(@Body RequestAddToWishList request);

    @POST("/customer/address/add")
    ResponseAOGUpdateCustomerInfo addCustomerAddress(@Body RequestAddAddress request);

    /**
     * Unlike getCart, which takes RequestMyCart, the meal-kit cart is fetched with the
     * customer-info request body.
     */
    @POST("/mealkit/cart")
    ResponseGetMealKitCart getMealKitCart(@Body RequestAogUpdateCustomerInfo request);

    @POST("/coupons/apply")
    ResponseAddToWishList applyCoupon(@Body RequestApplyCoupon request);

    /**
     * The shop order reply parses as ResponseMealKitPlaceOrder, the same type that
     * mealKitSaveOrder returns.
     */
    @POST("/order/place")
    ResponseMealKitPlaceOrder placeOrder(@Body RequestAOGPlaceOrder request);
}
