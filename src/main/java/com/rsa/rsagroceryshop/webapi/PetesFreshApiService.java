/*
 * Turns every remote call of the app into a synchronous method that returns a Result instead of
 * throwing. Each public method hands a lambda to call. Inside that lambda, a helper such as
 * storeServices or aog reads the current base URL from config and passes it to api. api rewrites
 * the URL with serviceUrl, then reuses or builds a cached RestAdapter for it and creates the
 * interface proxy. The singleton's adapter map is the only state shared between callers, and the
 * synchronized api method guards it. No order of calls is required, except that aog follows
 * whichever AOG URL config reports at that moment.
 */
package com.rsa.rsagroceryshop.webapi;

import com.google.gson.Gson;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateCustomer;
import com.rsa.rsagroceryshop.models.AOGResponseStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationRequest;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationResponse;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.KlevuSearchAnalyticsRequest;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestApplyCoupon;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestAogGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.RequestDeleteUser;
import com.rsa.rsagroceryshop.models.RequestAddAddress;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestGetMealKitClearList;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestMealKitSaveTransaction;
import com.rsa.rsagroceryshop.models.RequestMealkitDirectChargeCreditCard;
import com.rsa.rsagroceryshop.models.RequestMealkitPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestRegisterNewUser;
import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAOGGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAogGetApiUrl;
import com.rsa.rsagroceryshop.models.ResponseAogStripeCreateCustom;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetMealKitCart;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseGetUserProfile;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.ResponseMealKitPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.models.ValidateMemberNumberResponse;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.ProductSearchCouponDetailsResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.RequestAddedProductQuantity;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;
import com.rsa.rsagroceryshop.models.ShoppingListAddItemRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * One method per service call. Each runs the call synchronously (callers are on a background
 * thread) and returns its answer or its RetrofitError as a Result.
 */
public class PetesFreshApiService {
    /**
     * Created lazily by getInstance and then kept, so every caller shares one config and one
     * adapter cache.
     */
    private static PetesFreshApiService instance;
    /**
     * Nothing from it is copied into fields here: base URLs are asked for on every call, and the
     * log level once per new adapter.
     */
    private final EnvironmentConfig config = new EnvironmentConfig();
    /**
     * Keyed by the URL after serviceUrl rewriting, not by the configured one, and touched only
     * inside the synchronized api method. It holds one adapter per distinct rewritten URL, and no
     * entry is ever removed.
     */
    private final Map<String, RestAdapter> adapters = new HashMap<>();

    /**
     * Synchronized so that two threads asking at the same moment cannot each build an instance.
     */
    public static synchronized PetesFreshApiService getInstance() {
        if (instance == null) {
            instance = new PetesFreshApiService();
        }
        return instance;
    }

    /**
     * The only reader of the JVM system property services.url (e.g. http://127.0.0.1:8080). When it
     * is set, the given URL keeps its path but takes that scheme, host and port; otherwise it is
     * returned as it is.
     */
    public static String serviceUrl(String url) {
        // The property is read on every call, so setting, changing or clearing it at run time
        // redirects the very next request.
        String services = System.getProperty("services.url");
        // A null or empty property, or a null url, returns url untouched. A url that is not a
        // valid URI makes URI.create throw IllegalArgumentException instead.
        if (services == null || services.isEmpty() || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        // Only the raw path and query of url survive; its scheme, host, port, user info and
        // fragment are dropped. The raw forms keep percent-escapes exactly as written instead of
        // decoding them.
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        // Trailing slashes are stripped from the property so the path's leading slash is not
        // doubled. For example, a property ending in "/" with path "/api" and query "k=1" gives
        // the property without its slash, followed by "/api?k=1".
        return services.replaceAll("/+$", "") + rest;
    }

    // Adapters are kept per URL: the AOG URL changes at sign-in.
    private synchronized <S> S api(Class<S> service, String baseUrl) {
        // The cache key is this rewritten URL. Changing services.url therefore makes the next call
        // build a fresh adapter, rather than reusing one that points at the previous host.
        String url = serviceUrl(baseUrl);
        RestAdapter adapter = adapters.get(url);
        // At most one adapter is built per URL. The method is synchronized on the service, so
        // concurrent background calls neither race on the HashMap nor build duplicate adapters.
        if (adapter == null) {
            // Gson both writes request bodies and parses answers. The log level is fixed when the
            // adapter is built, so a later config change reaches only adapters built for new URLs.
            adapter = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .setConverter(new GsonConverter(new Gson()))
                    .setLogLevel(config.getRetrofitLogLevel())
                    .build();
            adapters.put(url, adapter);
        }
        // A new proxy is created on every call; only the adapter itself is reused.
        return adapter.create(service);
    }

    private StoreServicesApi storeServices() {
        // All StoreServicesApi calls go to getBaseUrl.
        return api(StoreServicesApi.class, config.getBaseUrl());
    }

    private AogApi aog() {
        String url = config.getAOGBaseUrl();
        // The signed-in AOG URL is used when config has one. A null or empty value falls back to
        // the guest URL, so AOG calls still have an endpoint when none is set.
        return api(AogApi.class, url == null || url.isEmpty() ? config.getAOGGuestUserBaseUrl() : url);
    }

    private SearchApi search() {
        // Search and its analytics go to their own base URL, separate from the AOG and store
        // endpoints.
        return api(SearchApi.class, config.getKlevuSearchUrl());
    }

    private AogApi aogGuest() {
        // Always uses the guest URL, whatever getAOGBaseUrl holds; aogGetApiUrl is its only
        // caller.
        return api(AogApi.class, config.getAOGGuestUserBaseUrl());
    }

    /**
     * The lambda target for call. Because each public method calls its helper inside the lambda,
     * reading config, building the adapter and the network round trip all run inside call's try.
     */
    private interface Call<T> {
        T run();
    }

    private static <T> Result<T> call(Call<T> call) {
        // Retrofit raises RetrofitError for network failures, non-2xx statuses and bodies it
        // cannot convert, and each becomes Result.failure. Any other exception from run reaches
        // the caller uncaught, including the IllegalArgumentException that serviceUrl can throw.
        try {
            return Result.success(call.run());
        } catch (RetrofitError e) {
            return Result.failure(e);
        }
    }

    public Result<ResponseLogin> createUserLogin(RequestLogin request) {
        // Sign-in goes to the store services even though later account calls use the AOG service.
        return call(() -> storeServices().createUserLogin(request));
    }

    public Result<ResponseGetStoreList> getClientStore(CommonPostRequest request) {
        return call(() -> storeServices().getClientStores(request));
    }

    public Result<ResponseContactList> GetClientGeneralInfo(String clientId) {
        // clientId is sent only as a GET path segment; the request has no body.
        return call(() -> storeServices().getClientGeneralInfo(clientId));
    }

    public Result<ResponseContactList> GetCompanySettingsAndContactInfo(RequestGetCompanySettingsByStoreGroup request) {
        return call(() -> storeServices().getCompanySettingsAndContactInfo(request));
    }

    public Result<CommonResponse> createUserRegistration(RequestRegisterUser request) {
        return call(() -> storeServices().createUserRegistration(request));
    }

    public Result<ValidateMemberNumberResponse> validateMemberNumberResponse(String memberNumber, CommonPostRequest request) {
        // memberNumber goes into the URL path, while request travels as the JSON body.
        return call(() -> storeServices().validateMemberNumber(memberNumber, request));
    }

    public Result<CommonResponse> createNewUserRegistration(RequestRegisterNewUser request) {
        return call(() -> storeServices().createNewUserRegistration(request));
    }

    public Result<ResponseAOGUpdateCustomerInfo> aogUpdateCustomerInfo(RequestAogUpdateCustomerInfo request) {
        return call(() -> aog().updateCustomerInfo(request));
    }

    public Result<ResponseAogGetApiUrl> aogGetApiUrl(RequestAogUpdateCustomerInfo request) {
        // Asks the guest AOG endpoint even when a signed-in AOG URL is set, unlike every other AOG
        // call here, which goes through aog().
        return call(() -> aogGuest().getApiUrl(request));
    }

    public Result<GetMyCardAndSaveAmountDetails> GetMyCardAndSaveAmountInfo(String token) {
        // The token travels as a path segment of a GET, with no body.
        return call(() -> storeServices().getMyCardAndSaveAmountInfo(token));
    }

    public Result<CommonResponse> UpdateUserProfile(RequestUpdateProfile request) {
        return call(() -> storeServices().updateUserProfile(request));
    }

    public Result<CommonResponse> updateUserStore(RequestUpdateProfile request) {
        // Takes the same request type as UpdateUserProfile but is posted to /UpdateUserStore.
        return call(() -> storeServices().updateUserStore(request));
    }

    public Result<ResponseGetUserProfile> GetUserProfile(String token) {
        return call(() -> storeServices().getUserProfile(token));
    }

    public Result<CommonResponse> AogDeleteUser(RequestDeleteUser request) {
        // Deletion goes through aog(), so it hits the signed-in AOG URL when one is set and the
        // guest URL otherwise.
        return call(() -> aog().deleteUser(request));
    }

    public Result<ResponseAddToWishList> aogClearCart(RequestGetClearList request) {
        return call(() -> aog().clearCart(request));
    }

    public Result<ResponseAddToWishList> AogClearMealKitCart(RequestGetMealKitClearList request) {
        return call(() -> aog().clearMealKitCart(request));
    }

    public Result<GetShoppingListResponse> GetMyCartDetails(String token, CommonPostRequest request) {
        // The token goes into the path and the common fields into the body.
        return call(() -> storeServices().getMyCartDetails(token, request));
    }

    public Result<CommonResponse> shoppingListAddOrRemoveItem(ShoppingListAddItemRequest request) {
        return call(() -> storeServices().shoppingListAddOrRemoveItem(request));
    }

    public Result<CommonResponse> SearchProductAddRemoveQuantity(RequestAddedProductQuantity request) {
        return call(() -> storeServices().searchProductAddRemoveQuantity(request));
    }

    public Result<SearchProductInfoResponse> searchProductInfoResponse(String token, String type, String text, CommonPostRequest request) {
        // token, type and text each become one path segment of /SearchProductInfo. Retrofit
        // percent-encodes them, so search text containing spaces or slashes stays in a single
        // segment.
        return call(() -> storeServices().searchProductInfo(token, type, text, request));
    }

    public Result<ProductSearchCouponDetailsResponse> getCouponList(String token, String productId, CommonPostRequest request) {
        return call(() -> storeServices().getCouponList(token, productId, request));
    }

    public Result<SaveAddToProductResponse> addToCardProduct(RequestAddToCardProduct request) {
        return call(() -> storeServices().addToCardProduct(request));
    }

    public Result<CommonResponse> removeToCardProduct(String id, String token, CommonPostRequest request) {
        // id comes before token in the path, and the body still carries the common fields.
        return call(() -> storeServices().removeToCardProduct(id, token, request));
    }

    /** The weekly specials of the store, marked for the user of the token ("" before sign-in). */
    public Result<GetAllProductListResponse> getWeeklySpecials(String storeId, String token) {
        // The store id and token are both GET path segments, so no body is sent.
        return call(() -> storeServices().getWeeklySpecials(storeId, token));
    }

    public Result<ResponseGetAOGStoreDetails> aogGetStoreDetail(RequestGetStoreDetails request) {
        return call(() -> aog().getStoreDetail(request));
    }

    public Result<ResponseGetAddressList> aogCustomerAddressList(RequestGetAddressList request) {
        return call(() -> aog().customerAddressList(request));
    }

    private CreditCardApi creditCardGateway() {
        // Card calls go to getCreditCardUrl and get their own cached adapter for the rewritten
        // URL.
        return api(CreditCardApi.class, config.getCreditCardUrl());
    }

    public Result<ResponseMealKitPlaceOrder> AogMealKitSaveOrder(RequestMealkitPlaceOrder request) {
        return call(() -> aog().mealKitSaveOrder(request));
    }

    public Result<ResponseCreditCard> directChargeCreditCard(RequestMealkitDirectChargeCreditCard request) {
        // Posts to the same /request.api endpoint as creditCard. The call compiles only because
        // the meal-kit request type is assignable to RequestCreditCard.
        return call(() -> creditCardGateway().createTransaction(request));
    }

    public Result<ResponseCreditCard> creditCard(RequestCreditCard request) {
        // Same gateway call as directChargeCreditCard, taking the plain card request type.
        return call(() -> creditCardGateway().createTransaction(request));
    }

    public Result<ResponseAddToWishList> AogMealKitSaveTransaction(RequestMealKitSaveTransaction request) {
        return call(() -> aog().mealKitSaveTransaction(request));
    }

    public Result<ResponseAddToWishList> aogMealSaveStripeTransaction(RequestMealKitSaveTransaction request) {
        // Takes the same request type as AogMealKitSaveTransaction, but goes through a separate
        // AogApi method.
        return call(() -> aog().mealSaveStripeTransaction(request));
    }

    public Result<AOGResponseStripeCreateClientSecretKey> AogStripeCreateClientSecretKey(AOGRequestStripeCreateClientSecretKey request) {
        // Together with AogStripeCreateCustom, this goes through aog(), so the payment-provider
        // calls follow the same AOG URL choice as the cart.
        return call(() -> aog().stripeCreateClientSecretKey(request));
    }

    public Result<ResponseAogStripeCreateCustom> AogStripeCreateCustom(AOGRequestStripeCreateCustomer request) {
        return call(() -> aog().stripeCreateCustom(request));
    }

    public Result<ResponseTimeSlot> aogStoreTimeSlots(RequestTimeSlot request) {
        return call(() -> aog().storeTimeSlots(request));
    }

    public Result<AogGetCartAmountCalculationResponse> AogGetCartAmountCalculation(AogGetCartAmountCalculationRequest request) {
        return call(() -> aog().cartAmountCalculation(request));
    }

    public Result<ResponseAOGGetCoupons> aogGetCoupon(AOGGetCoupon request) {
        return call(() -> aog().getCoupon(request));
    }

    public Result<ResponseGetAllCategories> aogGetAllSubCategory(RequestGetSubCategoryList request) {
        return call(() -> aog().getAllSubCategory(request));
    }

    public Result<ResponseGetProductList> aogGetProducts(RequestGetProductList request) {
        return call(() -> aog().getProducts(request));
    }

    public Result<ResponseGetProductList> aogGetProductsKlevu(RequestGetProductList request) {
        // Despite the aog prefix, this goes to the search gateway, not the AOG service. It takes
        // and returns the same types as aogGetProducts.
        return call(() -> search().searchProducts(request));
    }

    public Result<ResponseProductDetails> aogGetProductsDetails(RequestProductsDetails request) {
        return call(() -> aog().getProductsDetails(request));
    }

    public Result<ResponseProductDetails> AogGetCartProductDetails(RequestProductsDetails request) {
        return call(() -> aog().getCartProductDetails(request));
    }

    public Result<ResponseSimilarProductList> aogGetProductsSuggested(RequestSimilarProductList request) {
        return call(() -> aog().getProductsSuggested(request));
    }

    public Result<ResponseAOGGetSubDepartmentTreeView> AogGetSubDepartmentTreeView(RequestAogGetSubDepartmentTreeView request) {
        return call(() -> aog().getSubDepartmentTreeView(request));
    }

    public Result<CommonResponse> searchAnalytics(KlevuSearchAnalyticsRequest request) {
        // Both analytics calls post the same request type to the search gateway, and only the path
        // differs.
        return call(() -> search().searchAnalytics(request));
    }

    public Result<CommonResponse> productTrackingAnalytics(KlevuSearchAnalyticsRequest request) {
        return call(() -> search().productTrackingAnalytics(request));
    }

    public Result<ResponseGetCart> aogGetCart(RequestMyCart request) {
        return call(() -> aog().getCart(request));
    }

    public Result<ResponseAddToProductInCart> aogAddToCart(RequestAddToCart request) {
        return call(() -> aog().addToCart(request));
    }

    public Result<ResponseAddToProductInCart> AogCartItemEdit(RequestAddToCart request) {
        // Same request and response types as aogAddToCart, sent through AogApi.cartItemEdit
        // instead.
        return call(() -> aog().cartItemEdit(request));
    }

    public Result<ResponseAddToWishList> aogRemoveFromCart(RequestAddToWishList request) {
        // Removing from the cart reuses the wishlist request and response types.
        return call(() -> aog().removeFromCart(request));
    }

    public Result<ResponseGetProductList> aogGetWishlist(RequestMyOrderList request) {
        return call(() -> aog().getWishlist(request));
    }

    public Result<ResponseAddToWishList> aogAddToWishlist(RequestAddToWishList request) {
        return call(() -> aog().addToWishlist(request));
    }

    public Result<ResponseAddToWishList> aogRemoveFromWishlist(RequestAddToWishList request) {
        return call(() -> aog().removeFromWishlist(request));
    }

    public Result<ResponseAOGUpdateCustomerInfo> aogAddCustomerAddress(RequestAddAddress request) {
        return call(() -> aog().addCustomerAddress(request));
    }

    public Result<ResponseGetMealKitCart> aogGetMealKitCart(RequestAogUpdateCustomerInfo request) {
        return call(() -> aog().getMealKitCart(request));
    }

    public Result<ResponseAddToWishList> aogApplyCoupon(RequestApplyCoupon request) {
        return call(() -> aog().applyCoupon(request));
    }

    /** Places the order the review handed on, paid by the card authorization with its transaction id. */
    public Result<ResponseMealKitPlaceOrder> aogPlaceOrder(RequestAOGPlaceOrder request) {
        return call(() -> aog().placeOrder(request));
    }
}
