package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demogorgorn.monthpicker.MonthPickerDialog;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rsa.rsagroceryshop.adapter.GetAddressListShippingAdapter;
import com.rsa.rsagroceryshop.adapter.MealkitGetAddressListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.googlepay.PaymentsUtil;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.AOGRequestStripeCreateCustomer;
import com.rsa.rsagroceryshop.models.AOGResponseStripeCreateClientSecretKey;
import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestGetMealKitClearList;
import com.rsa.rsagroceryshop.models.RequestMealKitSaveTransaction;
import com.rsa.rsagroceryshop.models.RequestMealkitDirectChargeCreditCard;
import com.rsa.rsagroceryshop.models.RequestMealkitPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAogStripeCreateCustom;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGooglePayTransaction;
import com.rsa.rsagroceryshop.models.ResponseMealKitPlaceOrder;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;
import com.stripe.android.view.BillingAddressFields;
import com.stripe.android.view.CardInputWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.common.Message;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Implements EncryptTransactionCallback so the Accept SDK can return encrypted card data through
 * onEncryptionFinished or onErrorReceived, and View.OnClickListener so a single onClick switch
 * handles the views that initilaizeUI registers with this activity.
 */
public class MealKitChoosePaymentActivity extends AppCompatActivity implements View.OnClickListener, EncryptTransactionCallback {
    /**
     * Static handle set in initilaizeUI; onDestroy clears it only while it still refers to this
     * instance, so a newer instance that has already replaced it keeps its reference.
     */
    public static MealKitChoosePaymentActivity mealKitChoosePaymentActivity;
    /**
     * Transaction type placed in both card charge requests, the typed-card one in
     * CreditCardCCAsync and the Google Pay token one in CreditCardAsync.
     */
    private final String TRANSACTION_TYPE = "authCaptureTransaction";
    /**
     * Values paymentType takes for the Stripe card-widget flow and the Stripe-backed Google Pay
     * flow; the other values this class sets or compares are "cc", "googlepay" and "stripe".
     */
    private final String STRIPE_PAYMENT_TYPE = "stripepay";
    private final String STRIPE_GOOGLE_PAYMENT_TYPE = "stripe_google_pay";
    /**
     * Result Intent from the Stripe Google Pay sheet, held here until
     * AogStripeCreateClientSecretKeyAsync has fetched clientSecret, because onGooglePayResult
     * needs both to confirm the payment.
     */
    public Intent googlePayResponse = null;
    /**
     * Stripe card token id from createCardToken in the relContinue path;
     * SaveTransactionMealStripeAsync sends it with the order number, so it must be set before
     * PlaceOrderAsync succeeds.
     */
    public String stripeToken = "";
    String customerId = "";
    /**
     * PaymentIntent client secret from AogStripeCreateClientSecretKeyAsync; onGooglePayResult
     * confirms the Google Pay payment method against it, so that call must come after the secret
     * arrives.
     */
    String clientSecret = "";
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    ImageView imgBack, imgBasket, radioCOD, radioCard, radioStripe;
    RelativeLayout relContinueContainer, relPlaceOrderContainer, relContinue;
    CustomTextView txtAddToCart;
    LinearLayout cardLayout, CustomCardLayout, relCreditCard, relStripe, linCreditCardContainer, relGooglePay;
    TextView txtCreditCard, txtCashOnDelivery, txtPaymentMessage, txtOrderProcessMessage;
    EditText edtCardNo, edtCVV;
    String cartId;
    private String cardNumber, month, year;
    private String cvv;
    TextView edtMonth, edtYear;
    TextView txFinalTotal;
    String billingAddress, billingCity, billingState, billingZip, billingCountry;
    String orderNote;
    String orderId;
    String from;
    String selectedAddressId;
    String selectedBillingAddId;
    /**
     * Selected payment flow. It starts from the intent extra, is forced to stripe_google_pay in
     * initilaizeUI for stripe stores, and changes on each payment-row tap; PlaceOrderAsync uses it
     * for the billing data, the server payment_method name and the next task to run.
     */
    private String paymentType = "";
    LinearLayout linDeliveryContainer, linShippingContainer;
    RelativeLayout relAddNewAddressContainer;
    RecyclerView recAddressList, recShippingList;
    MealkitGetAddressListAdapter getAddressListAdapter;
    GetAddressListShippingAdapter getAddressListShippingAdapter;
    /**
     * billingList and shippingList stay null until the first successful address load and are then
     * replaced with fresh lists on each success, split by each address's status; the relContinue
     * checks treat null as never loaded and empty as no billing address.
     */
    ArrayList<ResponseGetAddressList.Data> billingList, shippingList, allList;
    Context context;
    /**
     * Written only by setGooglePayAvailable from the isReadyToPay callback, so until that task
     * completes a tap on the Google Pay row shows the unavailable toast.
     */
    boolean isGooglePayButtonAvailable;
    /**
     * Payment method picked in the Stripe PaymentSession; PlaceOrderAsync copies its billing
     * details for stripepay and AogStripeCreateClientSecretKeyAsync passes its id when the flow is
     * not Google Pay.
     */
    PaymentMethod paymentMethodResponse;
    /**
     * paymentConfirmSuccess holds the pretty-printed succeeded PaymentIntent and paymentFail the
     * failure text; SaveTransactionStripeAsync reads both in its constructor, so they are set
     * before that task is created.
     */
    String paymentConfirmSuccess, paymentFail, lastMealKitOrderId;
    String shipping_day, shipping_date, shipping_time, shipping_method, shipping_timing_method, contactMethod, orderPreferMobileNo;
    String shipping_method_data;
    int totalItems;
    /**
     * Limits applied by validateFields after spaces are stripped from the card number: a number
     * passes only with 13 to 16 digits, the month needs two characters, the year four and the CVV
     * three.
     */
    private final int MIN_CARD_NUMBER_LENGTH = 13;
    private final int MAX_CARD_NUMBER_LENGTH = 16;
    private final int MIN_MONTH_LENGTH = 2;
    private final int MIN_YEAR_LENGTH = 4;
    private final int MIN_CVV_LENGTH = 3;
    private AcceptSDKApiClient apiClient;
    private String API_LOGIN_ID;
    private String CLIENT_KEY;
    String mDataDescriptor;
    String mDataValue;
    private PaymentSession paymentSession;
    private PaymentsClient paymentsClient;
    /**
     * Request codes for the two Google Pay launches made by HandleGooglePay; onActivityResult
     * tells the non-Stripe result (991) from the Stripe result (1001) by them.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private static final int LOAD_STRIPE_PAYMENT_DATA_REQUEST_CODE = 1001;
    /**
     * This activity-level progressbarfull is used only around the Stripe card-token call in
     * onClick; each async task declares its own progressbarfull field that shadows it.
     * paymentSessionProgressBar belongs to the PaymentSession listener and onActivityResult.
     */
    Dialog progressbarfull, paymentSessionProgressBar;
    String mealCartId, totalOrderAmount;
    String expirationDate;
    String cardCode;
    ResponseGooglePayTransaction responseGooglePayTransaction;
    /**
     * responseMealKitPlaceOrderData is set by PlaceOrderAsync on success and read by the Google
     * Pay and Stripe tasks; responseAOGPlaceOrderData is also set in PlaceOrderAsync's cc branch
     * and by SaveTransactionAsync's constructor, and CreditCardCCAsync reads it.
     */
    ResponseMealKitPlaceOrder.Data responseAOGPlaceOrderData,responseMealKitPlaceOrderData;
    String shipping_address_id;
    String transactionId;
    Stripe stripe;
    /**
     * Becomes true once onGooglePayResult has created a Stripe payment method; onActivityResult
     * and the save retry dialog then follow the Stripe path even though paymentType is
     * stripe_google_pay.
     */
    boolean googlePayStripe = false;
    ResponseGetAOGStoreDetails.Data storeData;
    String billing_address_id;
    /**
     * Single selection callback shared by both address adapters; its status argument tells which
     * list a tap came from, 1 for billing and anything else for shipping.
     */
    ChooseMealkitBillingAddressActivity.onItemClickListener onItemClickListener;
    /**
     * Address status that routes an address into billingList, compared ignoring case; every other
     * status goes to shippingList.
     */
    String Billing = "Billing";
    /**
     * Read from the intent with a false default; when false, initilaizeUI opens AddNewAddress at
     * once instead of loading addresses, and onActivityResult later sets result 210 for the
     * caller.
     */
    boolean isAddressAvailable = true;

    /**
     * setContentView must run before initilaizeUI, because every findViewById there would return
     * null without the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mealkit_choose_payment);

        initilaizeUI();

    }

    /**
     * Reads store settings and intent extras, wires views and listeners, and sets the first screen
     * state. Order matters: storeData must be loaded before the credentials, gateway checks and
     * paymentsClient are read, and paymentType is set to stripe_google_pay before SetupStripe,
     * which reads it to decide whether to create a PaymentSession. Address loading starts only
     * after setOnItemClickListener, because both adapters are built with that listener. All
     * payment panels start hidden until a payment row is tapped.
     */
    private void initilaizeUI() {
        context = this;
        mealKitChoosePaymentActivity = this;

        storeData = PrefUtils.getStoreDetails(this);
        isAddressAvailable = getIntent().getBooleanExtra("isAddressAvailable", false);
        paymentType = getIntent().getStringExtra("paymentType");
        shipping_method_data = getIntent().getStringExtra("shipping_method_data");
        cartId = getIntent().getStringExtra("cartId");
        linDeliveryContainer = findViewById(R.id.linDeliveryContainer);

        linShippingContainer = findViewById(R.id.linShippingContainer);
        linDeliveryContainer.setVisibility(View.GONE);
        linShippingContainer.setVisibility(View.GONE);
        txtAddToCart = findViewById(R.id.txtAddToCart);
        imgBasket = findViewById(R.id.imgBasket);
        recShippingList = findViewById(R.id.recShippingList);
        recShippingList.setLayoutManager(new LinearLayoutManager(this));
        recShippingList.setNestedScrollingEnabled(false);
        relAddNewAddressContainer = findViewById(R.id.relAddNewAddressContainer);
        relAddNewAddressContainer.setOnClickListener(this);
        recAddressList = findViewById(R.id.recAddressList);
        recAddressList.setLayoutManager(new LinearLayoutManager(this));
        recAddressList.setNestedScrollingEnabled(false);

        from = getIntent().getStringExtra("from");
        // Accept SDK login id and client key taken from the store; the cc test-order branch in
        // onClick may replace both with the test info's values.
        API_LOGIN_ID = storeData.getMerchant_login_id();
        CLIENT_KEY = storeData.getClient_key();
        shipping_day = getIntent().getStringExtra("shipping_day");
        shipping_date = getIntent().getStringExtra("shipping_date");
        shipping_time = getIntent().getStringExtra("shipping_time");
        shipping_timing_method = getIntent().getStringExtra("shipping_timing_method");
        shipping_method = getIntent().getStringExtra("shipping_method");
        // The payments client is built from store settings before possiblyShowGooglePayButton,
        // which sends its readiness request through it and reports back asynchronously.
        paymentsClient = PaymentsUtil.createPaymentsClient(this, storeData);
        possiblyShowGooglePayButton();
        // Stripe stores start in the Stripe Google Pay flow, and PaymentConfiguration must be
        // initialised with the store's publishable key before SetupStripe reads it back to build
        // the Stripe client.
        if (storeData.getPayment_gateway().equals("stripe")) {
            paymentType = "stripe_google_pay";
            PaymentConfiguration.init(getApplicationContext(), storeData.getStripe_public_key());
            SetupStripe();
        }
        mealCartId = getIntent().getStringExtra("mealCartId");
        totalOrderAmount = getIntent().getStringExtra("totalOrderAmount");
        orderNote = getIntent().getStringExtra("orderNote");
        orderPreferMobileNo = getIntent().getStringExtra("orderPreferMobileNo");
        contactMethod = getIntent().getStringExtra("contactMethod");
        totalItems = getIntent().getIntExtra("totalItems", 0);
        relContinueContainer = findViewById(R.id.relContinueContainer);
        cardLayout = findViewById(R.id.cardLayout);
        CustomCardLayout = findViewById(R.id.CustomCardLayout);
        linCreditCardContainer = findViewById(R.id.linCreditCardContainer);
        linCreditCardContainer.setVisibility(View.GONE);
        CustomCardLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        txFinalTotal = findViewById(R.id.txFinalTotal);

        // The total label is the formatted amount followed by the item count, e.g. totalItems 3
        // gives the formatted total then " (3 Items)"; a missing count extra shows 0 items.
        String price = Utility.convertAmtToDecimalFormat(String.valueOf(totalOrderAmount)) + " (" + totalItems + " Items)";
        txFinalTotal.setText(price);

        edtCardNo = findViewById(R.id.edtCardNo);
        // The digit-grouping watcher is attached immediately after the lookup so every character
        // typed into the card field is formatted.
        setUpCreditCardEditText();
        edtMonth = findViewById(R.id.edtMonth);
        edtMonth.setOnClickListener(this);
        edtYear = findViewById(R.id.edtYear);
        edtYear.setOnClickListener(this);
        edtCVV = findViewById(R.id.edtCVV);
        radioCOD = findViewById(R.id.radioCOD);
        radioCard = findViewById(R.id.radioCard);
        radioStripe = findViewById(R.id.radioStripe);
        txtOrderProcessMessage = findViewById(R.id.txtOrderProcessMessage);
        txtOrderProcessMessage.setVisibility(View.GONE);
        txtCreditCard = findViewById(R.id.txtCreditCard);
        txtCashOnDelivery = findViewById(R.id.txtCashOnDelivery);
        txtPaymentMessage = findViewById(R.id.txtPaymentMessage);
        txtPaymentMessage.setVisibility(View.GONE);
        relGooglePay = findViewById(R.id.relGooglePay);
        relGooglePay.setOnClickListener(this);
        relCreditCard = findViewById(R.id.relCreditCard);
        relCreditCard.setOnClickListener(this);
        relStripe = findViewById(R.id.relStripe);
        relStripe.setOnClickListener(this);
        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);
        relContinue.setVisibility(View.GONE);
        relPlaceOrderContainer = findViewById(R.id.relPlaceOrderContainer);
        relPlaceOrderContainer.setOnClickListener(this);
        relPlaceOrderContainer.setVisibility(View.GONE);
        // Google Pay starts visible; the store checks after the keyboard listener decide its final
        // visibility.
        relGooglePay.setVisibility(View.VISIBLE);
        // Selection handler for both lists. For the billing list a checked tap copies that address
        // into the billing fields and selectedBillingAddId, an unchecked tap clears only the id;
        // the shipping list sets or clears selectedAddressId. Then every entry sharing the tapped
        // address_id takes isChecked and all others are unchecked, giving single selection, and
        // the matching adapter is refreshed.
        setOnItemClickListener(new ChooseMealkitBillingAddressActivity.onItemClickListener() {
            @Override
            public void chooseAddress(int position, boolean isChecked, int status) {
                if (status == 1) {
                    if (isChecked) {

                        // The billing fields are copied here because CreditCardCCAsync builds its
                        // billTo block from these fields, not from the list.
                        selectedBillingAddId = billingList.get(position).getAddress_id();
                        billingAddress = billingList.get(position).getAddress_1();
                        billingCity = billingList.get(position).getCity();
                        billingState = billingList.get(position).getState();
                        billingZip = billingList.get(position).getZip_code();
                        billingCountry = billingList.get(position).getCountry();


                    } else {
                        selectedBillingAddId = "";
                    }
                    // Entries are matched by address_id rather than by index, so the loop also
                    // keeps a duplicated id consistent with the tapped row.
                    if (billingList != null && billingList.size() > 0) {
                        for (int i = 0; i < billingList.size(); i++) {
                            if (billingList.get(i).getAddress_id().equals
                                    (billingList.get(position).getAddress_id())) {
                                billingList.get(i).setSelected(isChecked);
                            } else {
                                billingList.get(i).setSelected(false);
                            }
                        }
                        getAddressListAdapter.refreshData(billingList);
                    }
                } else {
                    if (isChecked) {

                        selectedAddressId = shippingList.get(position).getAddress_id();
                    } else {
                        selectedAddressId = "";
                    }
                    if (shippingList != null && shippingList.size() > 0) {
                        for (int i = 0; i < shippingList.size(); i++) {
                            if (shippingList.get(i).getAddress_id().equals
                                    (shippingList.get(position).getAddress_id())) {
                                shippingList.get(i).setSelected(isChecked);
                            } else {
                                shippingList.get(i).setSelected(false);
                            }
                        }
                        getAddressListShippingAdapter.refreshData(shippingList);
                    }
                }

            }
        });
        // With no saved address, AddNewAddress opens with request code 2 and the newAddress flag;
        // onActivityResult reloads the list when it comes back with result 2 and closes this
        // screen on result 3.
        if (isAddressAvailable) {
            setAddressList();

        } else {
            Intent addNewAddress = new Intent(context, AddNewAddress.class);
            addNewAddress.putExtra("from", "");
            addNewAddress.putExtra("newAddress", true);
            startActivityForResult(addNewAddress, 2);
        }

        // The bottom continue bar is hidden while the keyboard is judged open and shown again when
        // it closes; setKeyboardListener must run after this assignment, because it is handed the
        // field's current value.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    relContinueContainer.setVisibility(View.GONE);
                } else {
                    relContinueContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        setKeyboardListener(onKeyboardVisibilityListener);
        // Stripe stores show Google Pay whenever allow_google_pay is "1"; other gateways
        // additionally need a non-empty Google Pay gateway id, otherwise the row is hidden.
        if (storeData.getPayment_gateway().equals("stripe")) {
            if (storeData.getAllow_google_pay().equals("1")) {
                relGooglePay.setVisibility(View.VISIBLE);
            } else {
                relGooglePay.setVisibility(View.GONE);
            }
        } else {
            if (storeData.getAllow_google_pay().equals("1")
                    && !TextUtils.isEmpty(storeData.getGooglepay_payment_gateway_id())) {
                relGooglePay.setVisibility(View.VISIBLE);
            } else {
                relGooglePay.setVisibility(View.GONE);
            }
        }

        // The Accept SDK client and EnvironmentConfig's card mode follow authorize_mode: "sandbox"
        // picks the sandbox environment and any other value production, each with a 4000 ms
        // connection timeout. A null authorize_mode throws from equals, is caught here, and leaves
        // apiClient unset.
        try {
            if (storeData.getAuthorize_mode().equals("sandbox")) {
                EnvironmentConfig.setCreditCardMode(true);
                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.SANDBOX)
                        .connectionTimeout(4000)
                        .build();
            } else {
                EnvironmentConfig.setCreditCardMode(false);
                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.PRODUCTION)
                        .connectionTimeout(4000)
                        .build();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the billing list and reloads every address with an empty status filter;
     * GetAddressListAsync's onSuccess rebuilds both lists and decides which container stays
     * visible.
     */
    private void setAddressList() {
        recAddressList.setVisibility(View.VISIBLE);
        new GetAddressListAsync("").execute();
    }

    /**
     * Routes each registered view. The payment rows relCreditCard, relStripe and relGooglePay only
     * set paymentType and toggle panels and radio icons; relContinue validates and starts card
     * payments; relPlaceOrderContainer starts the Google Pay and Stripe flows. Most branches end
     * in PlaceOrderAsync, whose success handler chooses the charge step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtMonth:
                setMonthDropdown();
                break;
            case R.id.edtYear:
                setYearDropdown();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relAddNewAddressContainer:
                Intent addNewAddress = new Intent(context, AddNewAddress.class);
                addNewAddress.putExtra("from", "");
                startActivityForResult(addNewAddress, 2);
                break;

            case R.id.relContinue:
                // The cc branch validates the card fields first and then requires a loaded,
                // non-empty billing list and a chosen billing address, because CreditCardCCAsync
                // needs both the card and the billTo fields.
                if (paymentType.equals("cc")) {
                    if (!areFormDetailsValid()) {
                        return;
                    }
                    // A null list means addresses never loaded successfully and an empty one means
                    // none has the Billing status; both open the add-address dialog, whose OK
                    // launches AddNewAddress.
                    if (billingList == null) {
                        showNewAddressInfoDialog(context, getString(R.string.key_please_add_billing_address));
                        break;
                    } else {
                        if (billingList.size() == 0) {
                            showNewAddressInfoDialog(context, getString(R.string.key_please_add_billing_address));
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(selectedBillingAddId)) {
                        AlertUtil.showInfoDialog(context, getString(R.string.key_choose_billing_address));
                        break;
                    }
                    // When the entered number equals the literal compared here and the store's
                    // authorize test info has enable_test_creditcard_orders "1", the order note
                    // becomes "Testing order" and the API client, Accept SDK credentials and
                    // storeData's merchant login and transaction key all switch to the test info's
                    // values. storeData is changed in memory, so CreditCardCCAsync built later in
                    // this session authenticates with the test values.
                    if (cardNumber.equals("4111111111111111") && storeData.getAuthorize_test_info() != null
                            && storeData.getAuthorize_test_info().getEnable_test_creditcard_orders().equals("1")) {
                        orderNote = "Testing order";
                        try {
                            if (storeData.getAuthorize_test_info().getAuthorize_mode().equalsIgnoreCase("sandbox")) {
                                EnvironmentConfig.setCreditCardMode(true);
                                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.SANDBOX)
                                        .connectionTimeout(4000)
                                        .build();
                            } else {
                                EnvironmentConfig.setCreditCardMode(false);
                                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.PRODUCTION)
                                        .connectionTimeout(4000)
                                        .build();
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        API_LOGIN_ID = storeData.getAuthorize_test_info().getMerchant_login_id();
                        CLIENT_KEY = storeData.getAuthorize_test_info().getClient_key();
                        storeData.setMerchant_login_id(storeData.getAuthorize_test_info().getMerchant_login_id());
                        storeData.setMerchant_transaction_key(storeData.getAuthorize_test_info().getMerchant_transaction_key());
                    }
                    // For any other number the order is blocked only when both the merchant login
                    // id and the transaction key are empty; one of them being set lets it through.
                    if (!cardNumber.equals("4111111111111111") && TextUtils.isEmpty(storeData.getMerchant_login_id()) && TextUtils.isEmpty(storeData.getMerchant_transaction_key())) {
                        AlertUtil.showInfoDialog(context, context.getString(R.string.key_setup_merchant_details_first));
                        return;
                    }
                    // PlaceOrderAsync creates the order; its success with paymentType cc stores
                    // the order data and then starts CreditCardCCAsync for the charge.
                    new PlaceOrderAsync().execute();
                } else {
                    // Every non-cc type that reaches relContinue uses the Stripe card widget,
                    // after the same billing address checks as the cc branch.
                    if (billingList == null) {
                        showNewAddressInfoDialog(context, getString(R.string.key_please_add_billing_address));
                        break;
                    } else {
                        if(billingList.size() == 0){
                            showNewAddressInfoDialog(context, getString(R.string.key_please_add_billing_address));
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(selectedBillingAddId)) {
                        AlertUtil.showInfoDialog(context, getString(R.string.key_choose_billing_address));
                        break;
                    }
                    // getCard returns null while the widget's input is incomplete or invalid, in
                    // which case the invalid card alert is shown instead of tokenising.
                    Card card = ((CardInputWidget) findViewById(R.id.cardInputWidget)).getCard();
                    if (!(card == null)) {
                        progressbarfull = new Dialog(context);
                        progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressbarfull.setContentView(R.layout.full_process_dialog);
                        progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        progressbarfull.setCancelable(false);
                        progressbarfull.show();
                        // A new Stripe client is built from the publishable key stored by
                        // PaymentConfiguration.init; on success the token id goes into stripeToken
                        // before PlaceOrderAsync, whose stripepay branch sends it through
                        // SaveTransactionMealStripeAsync.
                        stripe = new Stripe(getApplicationContext(),
                                PaymentConfiguration.getInstance(getApplicationContext()).getPublishableKey()
                        );
                        stripe.createCardToken(card, new ApiResultCallback<Token>() {
                            @Override
                            public void onSuccess(@NonNull Token result) {

                                if (progressbarfull != null) {
                                    try {
                                        progressbarfull.dismiss();
                                        progressbarfull = null;
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    } catch (Error error) {
                                        error.printStackTrace();
                                    }
                                }
                                stripeToken = result.getId();
                                new PlaceOrderAsync().execute();

                            }

                            @Override
                            public void onError(@NonNull Exception e) {
                                // On a tokenisation error only the progress dialog is closed; no
                                // message is shown and no order is placed, so the user can tap
                                // continue again.
                                if (progressbarfull != null) {
                                    try {
                                        progressbarfull.dismiss();
                                        progressbarfull = null;
                                    } catch (final Exception es) {
                                        es.printStackTrace();
                                    } catch (Error error) {
                                        error.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        areFtripeFormDetailsValid();
                    }
                }
                break;
            case R.id.relCreditCard:

                // Card row: stripe stores show the Stripe card widget with paymentType stripepay,
                // others show the custom number, month, year and CVV fields with paymentType cc.
                // Both reveal the continue button and hide the place-order bar, since card
                // payments start from relContinue.
                if (storeData.getPayment_gateway().equals("stripe")) {
                    paymentType = "stripepay";
                    linCreditCardContainer.setVisibility(View.VISIBLE);
                    CustomCardLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                    txtAddToCart.setText(context.getString(R.string.key_place_your_order));
                    imgBasket.setImageResource(R.mipmap.ic_place_order);
                } else {
                    txtAddToCart.setText(context.getString(R.string.key_place_your_order));

                    imgBasket.setImageResource(R.mipmap.ic_place_order);
                    paymentType = "cc";
                    linCreditCardContainer.setVisibility(View.VISIBLE);
                    CustomCardLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                }
                relContinue.setVisibility(View.VISIBLE);
                relPlaceOrderContainer.setVisibility(View.GONE);
                radioStripe.setImageResource(R.mipmap.ic_address_unchecked);
                radioCard.setImageResource(R.mipmap.ic_time_selected);
                radioCOD.setImageResource(R.mipmap.ic_address_unchecked);
                break;

            // Stripe row: sets paymentType "stripe", shows the Stripe widget and the continue
            // button, and unlike the card row does not change linCreditCardContainer's visibility
            // or the button text.
            case R.id.relStripe:
                paymentType = "stripe";
                relContinue.setVisibility(View.VISIBLE);
                relPlaceOrderContainer.setVisibility(View.GONE);
                CustomCardLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                radioStripe.setImageResource(R.mipmap.ic_time_selected);
                radioCard.setImageResource(R.mipmap.ic_address_unchecked);
                radioCOD.setImageResource(R.mipmap.ic_address_unchecked);
                break;
            // Google Pay row: if isReadyToPay has not reported true, a toast is shown and the
            // place-order bar stays hidden. Otherwise stripe stores take stripe_google_pay, stores
            // with a Google Pay gateway id take googlepay, and the bar appears; stores with
            // neither get a coming-soon dialog. The card panels and continue button are hidden in
            // every case.
            case R.id.relGooglePay:
                txtAddToCart.setText(context.getString(R.string.key_place_your_order));

                imgBasket.setImageResource(R.mipmap.ic_place_order);
                if (!isGooglePayButtonAvailable) {
                    relPlaceOrderContainer.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.googlepay_status_unavailable, Toast.LENGTH_LONG).show();
                } else {
                    if (storeData.getPayment_gateway().equals("stripe") || !TextUtils.isEmpty(storeData.getGooglepay_payment_gateway_id())) {
                        if (storeData.getPayment_gateway().equals("stripe")) {
                            paymentType = "stripe_google_pay";
                        } else
                            paymentType = "googlepay";
                        relPlaceOrderContainer.setVisibility(View.VISIBLE);
                    } else {
                        AlertUtil.showInfoDialog(context, context.getString(R.string.key_comingSoon));
                    }
                }
                relContinue.setVisibility(View.GONE);
                linCreditCardContainer.setVisibility(View.GONE);
                CustomCardLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                radioStripe.setImageResource(R.mipmap.ic_address_unchecked);
                radioCOD.setImageResource(R.mipmap.ic_time_selected);
                radioCard.setImageResource(R.mipmap.ic_address_unchecked);
                break;
            // Place-order bar: googlepay and stripe_google_pay open the Google Pay sheet, the
            // Stripe variant re-initialising PaymentConfiguration first, and both require a Google
            // Pay gateway id; stripepay shows the processing message and places the order; any
            // other type places the order directly.
            case R.id.relPlaceOrderContainer:
                Log.v("TAG", "relPlaceOrderContainer");
                if (paymentType.equals("googlepay")) {
                    Log.v("TAG", "relPlaceOrderContainer 1");
                    if (!TextUtils.isEmpty(storeData.getGooglepay_payment_gateway_id())) {
                        HandleGooglePay(false);
                    } else {
                        AlertUtil.showInfoDialog(context, context.getString(R.string.key_comingSoon));
                    }
                } else if (paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE)) {
                    Log.v("TAG", "relPlaceOrderContainer 1");
                    PaymentConfiguration.init(
                            getApplicationContext(),
                            storeData.getStripe_public_key()
                    );
                    if (!TextUtils.isEmpty(storeData.getGooglepay_payment_gateway_id())) {
                        HandleGooglePay(true);
                    } else {
                        AlertUtil.showInfoDialog(context, context.getString(R.string.key_comingSoon));
                    }
                } else if (paymentType.equals(STRIPE_PAYMENT_TYPE)) {
                    txtOrderProcessMessage.setVisibility(View.VISIBLE);
                    new PlaceOrderAsync().execute();
                } else {
                    new PlaceOrderAsync().execute();

                }

                break;
        }
    }

    /**
     * Only shows the invalid card alert, used when the Stripe widget yields no card; the widget
     * itself decides validity.
     */
    private void areFtripeFormDetailsValid() {
        AlertUtil.showInfoDialog(context, context.getString(R.string.key_please_enter_valid_card_info));
    }

    /**
     * Year-only picker opened at the current year and limited to the current year through 25 years
     * ahead; the chosen year is written with Integer.toString, giving the four digits
     * validateFields requires.
     */
    private void setYearDropdown() {
        final Calendar calendar = Calendar.getInstance();

        new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                edtYear.setText(Integer.toString(selectedYear));
            }
        }, calendar.get(Calendar.YEAR), Calendar.JANUARY)
                .showYearOnly()
                .setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 25)
                .build()
                .show();
    }

    /**
     * Month picker seeded with Calendar.MONTH, so its month is zero-based; one is added and single
     * digits are zero-padded, e.g. selectedMonth 2 becomes month 3 and the text "03", which meets
     * the two-character rule in validateFields.
     */
    private void setMonthDropdown() {
        final Calendar calendar = Calendar.getInstance();

        new MonthPickerDialog.Builder(context, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {

                int month = selectedMonth + 1;
                String months = Integer.toString(month).length() == 1 ? "0" + month : Integer.toString(month);

                edtMonth.setText(months);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
                .showMonthOnly()
                .build()
                .show();

    }

    private EncryptTransactionObject prepareTransactionObject() {
        ClientKeyBasedMerchantAuthentication clientKeyBasedMerchantAuthentication = ClientKeyBasedMerchantAuthentication.createMerchantAuthentication(
                API_LOGIN_ID,
                CLIENT_KEY
        );

        EncryptTransactionObject transactionObject = TransactionObject.createTransactionObject(
                TransactionType.SDK_TRANSACTION_ENCRYPTION
        ).cardData(
                prepareCardDataFromFields()
        ).merchantAuthentication(
                clientKeyBasedMerchantAuthentication
        ).build();

        return transactionObject;
    }

    /**
     * Accept SDK success callback: keeps the opaque data descriptor and value in mDataDescriptor
     * and mDataValue, which MoveToNextBillingAddressScreen forwards, then reloads the address
     * list.
     */
    @Override
    public void onEncryptionFinished(EncryptTransactionResponse encryptTransactionResponse) {

        hideSoftKeyboard();
        hideProgressBar();

        mDataDescriptor = encryptTransactionResponse.getDataDescriptor();
        mDataValue = encryptTransactionResponse.getDataValue();
        new GetAddressListAsync("").execute();
        Log.v("TAG", "DataDescriptor : " + encryptTransactionResponse.getDataDescriptor());
    }

    /**
     * Accept SDK error callback: when the first error's code equals the literal E00007,
     * GetGlobalContactSettingsAsync fetches company settings so the alert can include the support
     * email; any other code is shown at once as its code and text under the error title.
     */
    @Override
    public void onErrorReceived(ErrorTransactionResponse errorTransactionResponse) {
        hideSoftKeyboard();
        hideProgressBar();
        Message error = errorTransactionResponse.getFirstErrorMessage();
        if (error.getMessageCode().equals("E00007")) {
            new GetGlobalContactSettingsAsync(error).execute();
        } else {
            String errorMsg = "";
            errorMsg += getString(R.string.code) + error.getMessageCode() + "\n";
            errorMsg += getString(R.string.message) + error.getMessageText();
            AlertUtil.showInfoDialog(context, getString(R.string.error) + "\n" + errorMsg);
        }
    }

    public void hideProgressBar() {
    }

    /**
     * Hides the keyboard only when some view has focus, because the window token passed to the
     * input method manager comes from that focused view.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
    }

    /**
     * Reads the card fields into the shared cardNumber, month, year and cvv fields, removing
     * spaces from the number so the watcher's grouping is not counted, and rejects the first empty
     * field with an inline error or a dialog. Then validateFields applies the length and range
     * rules. CreditCardCCAsync and the test-card check read these shared fields, so this must run
     * before either.
     */
    private boolean areFormDetailsValid() {
        cardNumber = edtCardNo.getText().toString().replace(" ", "");
        month = edtMonth.getText().toString();
        cvv = edtCVV.getText().toString();

        year = edtYear.getText().toString();

        if (TextUtils.isEmpty(cardNumber)) {
            edtCardNo.setError(context.getString(R.string.key_enterCardNumber));
            edtCardNo.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(month)) {
            AlertUtil.showInfoDialog(context, context.getString(R.string.key_please_select_month));
            return false;
        } else if (TextUtils.isEmpty(year)) {
            AlertUtil.showInfoDialog(context, context.getString(R.string.key_please_select_year));
            return false;
        } else if (TextUtils.isEmpty(cvv)) {
            edtCVV.setError(context.getString(R.string.key_please_enter_cvv));
            edtCVV.requestFocus();
            return false;
        }

        year = edtYear.getText().toString();

        return validateFields();
    }

    private boolean isEmptyField() {
        return (cardNumber != null && cardNumber.isEmpty()) ||
                (month != null && month.isEmpty()) ||
                (year != null && year.isEmpty()) ||
                (cvv != null && cvv.isEmpty());
    }

    /**
     * Checks in order and stops at the first failure: 13 to 16 digits, month from 1 to 12, month
     * at least two characters, year at least four, CVV at least three. Example: a number typed as
     * four groups of four strips to 16 digits and passes, 12 digits fails the minimum, and month
     * "13" fails the range check.
     */
    private boolean validateFields() {
        if (cardNumber.length() < MIN_CARD_NUMBER_LENGTH) {
            edtCardNo.requestFocus();
            edtCardNo.setError(getString(R.string.invalid_card_number));
            return false;
        } else if (cardNumber.length() > MAX_CARD_NUMBER_LENGTH) {
            edtCardNo.requestFocus();
            edtCardNo.setError(getString(R.string.invalid_card_number_length));
            return false;
        } else if (Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
            edtMonth.requestFocus();
            edtMonth.setError(getString(R.string.invalid_month));
            return false;
        } else if (month.length() < MIN_MONTH_LENGTH) {
            edtMonth.requestFocus();
            edtMonth.setError(getString(R.string.two_digit_month));
            return false;
        } else if (year.length() < MIN_YEAR_LENGTH) {
            edtYear.requestFocus();
            edtYear.setError(getString(R.string.invalid_year));
            return false;
        } else if (cvv.length() < MIN_CVV_LENGTH) {
            edtCVV.requestFocus();
            edtCVV.setError(getString(R.string.invalid_cvv));
            return false;
        }
        return true;
    }

    /**
     * Keeps the card number grouped in fours while typing: after every change the watcher drops
     * non-digits, puts a space before each new group of four and shifts the cursor by how much the
     * text grew or shrank.
     */
    private void setUpCreditCardEditText() {
        edtCardNo.addTextChangedListener(new TextWatcher() {

            private boolean spaceDeleted;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the edit removed exactly one space. Reformatting would put the
                // space straight back, so afterTextChanged steps the cursor to before it; the next
                // backspace then deletes the digit. Example: "1234 5" with the cursor after the
                // space, backspace gives "12345" at 4, reformatting gives "1234 5" at 5, and the
                // step back leaves the cursor at 4.
                CharSequence charDeleted = s.subSequence(start, start + count);
                spaceDeleted = " ".equals(charDeleted.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher removes itself before setText and re-adds itself at the end;
                // otherwise setText would call afterTextChanged again from inside itself without
                // end.
                edtCardNo.removeTextChangedListener(this);

                int selectionStart = edtCardNo.getSelectionStart();

                String formattedString = formatText(editable);
                edtCardNo.setText(formattedString);
                // Cursor example: typing a fifth digit into "1234" gives "12345" with the cursor
                // at 5; the formatted "1234 5" is one character longer, so the cursor moves to 6,
                // after the new digit.
                edtCardNo.setSelection(selectionStart + (formattedString.length() - editable.length()));

                if (spaceDeleted) {
                    edtCardNo.setSelection(edtCardNo.getSelectionStart() - 1);
                    spaceDeleted = false;
                }
                edtCardNo.addTextChangedListener(this);
            }

            // A space goes in when four, eight or twelve digits have already been written, so 16
            // digits become four groups of four; no digit cap is applied here, validateFields
            // enforces the maximum length.
            private String formatText(CharSequence text) {
                StringBuilder formatted = new StringBuilder();
                int count = 0;
                for (int i = 0; i < text.length(); ++i) {
                    if (Character.isDigit(text.charAt(i))) {
                        if (count % 4 == 0 && count > 0)
                            formatted.append(" ");

                        formatted.append(text.charAt(i));
                        ++count;

                    }
                }
                return formatted.toString();
            }
        });
    }

    private CardData prepareCardDataFromFields() {
        CardData cardData = new CardData.Builder(
                cardNumber,
                month,
                year
        ).cvvCode(cvv).build();

        return cardData;
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        onKeyboardVisibilityListener = listener;
    }

    /**
     * Watches global layouts of the activity's first content child and compares the root view
     * height with the visible window frame. A gap of at least the estimate below counts as the
     * keyboard being open; only changes of that state reach the listener, tracked by wasOpened,
     * which starts false, so an initial closed layout is not reported.
     */
    public final void setKeyboardListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final Activity activity = this;
        final View activityRootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int DefaultKeyboardDP = 100;

            // 48dp is added to the threshold on Lollipop and above
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // On Lollipop and above the threshold is 148 dp; at a display density of 3 that is
                // 444 px, so a 900 px gap between root height and visible frame reports the
                // keyboard open and a 60 px gap reports it closed.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                activityRootView.getWindowVisibleDisplayFrame(r);

                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isOpen = heightDiff >= estimatedKeyboardHeight;

                if (isOpen == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isOpen;
                // This calls the listener passed in as the parameter, which shadows the field, so
                // a later setOnKeyboardVisibilityListener call does not change where these events
                // go.
                onKeyboardVisibilityListener.onVisibilityChanged(isOpen);
            }
        });
    }

    /**
     * Non-cancelable message dialog whose OK always finishes the given activity. When the message
     * equals the session-expired text, ignoring case, it opens LoginActivity; otherwise it resets
     * the selected tab and cart item count and opens MainActivity, clearing the task either way.
     * context is cast to Activity, so it must be one.
     */
    public void showInfoDialogWithFinishActivity(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        dialogMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (message.equalsIgnoreCase("Your session has expired. Please login again.")) {
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).finish();
                    Utility.currentSelectTab = 0;
                    Utility.TOTAL_CART_ITEMS = 0;
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        });
        // The dialog is shown only when not already showing and the activity is not finishing,
        // since adding a dialog window to a finishing activity can fail.
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Callback for keyboard state changes from setKeyboardListener; visible is true when the
     * height gap reaches the keyboard threshold.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Non-cancelable dialog whose OK opens AddNewAddress with request code 2, so onActivityResult
     * reloads the addresses afterwards; used wherever a required billing or shipping address is
     * missing.
     */
    private void showNewAddressInfoDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        dialogMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent addNewAddress = new Intent(context, AddNewAddress.class);
                addNewAddress.putExtra("from", "");
                startActivityForResult(addNewAddress, 2);
            }
        });
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public interface onItemClickListener {
        void chooseAddress(int position, boolean isChecked, int status);
    }

    public void setOnItemClickListener(ChooseMealkitBillingAddressActivity.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Opens ChooseMealkitBillingAddressActivity with the cart, total, shipping choices, contact
     * method and Accept SDK data. paymentType is mapped to the same server names as in
     * PlaceOrderAsync, and the expiration is sent as the four-digit year, a dash and the two-digit
     * month.
     */
    public void MoveToNextBillingAddressScreen(boolean isAddressAvailable) {
        final Intent intent = new Intent(context, ChooseMealkitBillingAddressActivity.class);
        intent.putExtra("from", "");
        intent.putExtra("mealCartId", mealCartId);
        intent.putExtra("totalOrderAmount", totalOrderAmount);
        intent.putExtra("paymentType", paymentType.equals("cc") ? "authorize.net" : paymentType.equals(STRIPE_PAYMENT_TYPE) ? "stripe" : paymentType.equals("googlepay") ? "authorize_with_google_pay" : paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE) ? "stripe_with_google_pay" : "");
        intent.putExtra("mDataDescriptor", mDataDescriptor);
        intent.putExtra("mDataValue", mDataValue);
        intent.putExtra("cardNumber", cardNumber);
        intent.putExtra("expirationDate", year + "-" + month);
        intent.putExtra("cardCode", cvv);
        intent.putExtra("orderNote", orderNote);
        intent.putExtra("shipping_day", shipping_day);
        intent.putExtra("shipping_date", shipping_date);
        intent.putExtra("shipping_time", shipping_time);
        intent.putExtra("shipping_method", shipping_method);
        intent.putExtra("shipping_timing_method", shipping_timing_method);
        intent.putExtra("orderPreferMobileNo", orderPreferMobileNo);
        intent.putExtra("contactMethod", contactMethod);
        intent.putExtra("isAddressAvailable", isAddressAvailable);
        startActivity(intent);

    }

    /**
     * Fetches all saved addresses for the logged-in member and store, splits them into billing and
     * shipping lists and shows the list that fits the entry point. Earlier selections survive a
     * reload because entries whose id matches selectedAddressId or selectedBillingAddId are marked
     * selected again. A network failure offers a retry through showConfirmDialogWhileApiError with
     * code 1.
     */
    public class GetAddressListAsync extends BaseRestAsyncTask<Void, ResponseGetAddressList> {

        RequestGetAddressList requestGetProductList;
        Dialog progressbarfull;
        String status;
        boolean isInBackgroundAPI;

        public GetAddressListAsync(String status) {
            this.status = status;
            requestGetProductList = new RequestGetAddressList();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setStatus(status);
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, non-cancelable full-screen dialog blocks input until onSuccess or
            // onFailure dismisses it; the same pattern opens every task in this class, each with
            // its own dialog field.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                // Retry is offered only when Utility.showError returns a message; Try again starts
                // a fresh GetAddressListAsync with an empty status.
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileApiError(context, errorMesage, 1);
                }
            }
        }

        @Override
        public void onSuccess(ResponseGetAddressList response) {
            if (progressbarfull != null) {
                if (!isInBackgroundAPI) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } catch (Error er) {
                        er.printStackTrace();
                    }
                }
            }

            // A success status replaces both lists with new ones, so entries from a previous load
            // never remain, and an empty data array leaves both lists empty rather than null.
            if (response.getStatus().equalsIgnoreCase("success")) {
                billingList = new ArrayList<>();
                shippingList = new ArrayList<>();
                if (response.getData() != null && response.getData().size() > 0) {
                    allList = response.getData();
                    for (int p = 0; p < response.getData().size(); p++) {
                        ResponseGetAddressList.Data datas = response.getData().get(p);
                        // Both selected ids are checked against every address, so a reload after
                        // adding an address keeps the user's current billing and shipping choices
                        // ticked.
                        if (!TextUtils.isEmpty(selectedAddressId) && datas.getAddress_id().equals(selectedAddressId)) {
                            datas.setSelected(true);
                        }
                        if (!TextUtils.isEmpty(selectedBillingAddId) && datas.getAddress_id().equals(selectedBillingAddId)) {
                            datas.setSelected(true);
                        }

                        if (datas.getStatus().equalsIgnoreCase(Billing)) {
                            billingList.add(datas);
                        } else {
                            shippingList.add(datas);
                        }
                    }
                }
                if (billingList.size() > 0) {
                    linDeliveryContainer.setVisibility(View.VISIBLE);
                    // Each adapter is created once with the shared onItemClickListener and
                    // refreshed in place afterwards, so the RecyclerViews keep the same adapter
                    // instance across reloads.
                    if (getAddressListAdapter == null) {
                        getAddressListAdapter = new MealkitGetAddressListAdapter(context, billingList, onItemClickListener);
                        recAddressList.setAdapter(getAddressListAdapter);
                    } else {
                        getAddressListAdapter.refreshData(billingList);
                    }
                } else {
                    linDeliveryContainer.setVisibility(View.GONE);

                }

                // The shipping adapter is created even when the list is empty, so later loads
                // always have an adapter to refresh.
                if (getAddressListShippingAdapter == null) {
                    getAddressListShippingAdapter = new GetAddressListShippingAdapter(context, shippingList, onItemClickListener);
                    recShippingList.setAdapter(getAddressListShippingAdapter);
                }
                if (shippingList.size() > 0) {
                    linShippingContainer.setVisibility(View.VISIBLE);
                    if (getAddressListShippingAdapter != null) {
                    getAddressListShippingAdapter.refreshData(shippingList);
                    }
                } else {
                    linShippingContainer.setVisibility(View.GONE);
                }

                // The final visibility depends on from and overrides the settings just above:
                // "timeslot" shows only shipping addresses and asks for one when none exist, while
                // any other value shows only billing addresses and asks for one when none exist.
                if (from.equals("timeslot")) {

                    linDeliveryContainer.setVisibility(View.GONE);
                    if (shippingList.size() > 0) {
                        linShippingContainer.setVisibility(View.VISIBLE);
                    } else {
                        showNewAddressInfoDialog(context, context.getString(R.string.pls_add_shipping_address));
                    }
                } else {
                    linShippingContainer.setVisibility(View.GONE);
                    if (billingList.size() > 0) {
                        linDeliveryContainer.setVisibility(View.VISIBLE);
                    } else {
                        showNewAddressInfoDialog(context, context.getString(R.string.pls_add_billing_address));
                    }
                }


            } else {
                // For a failure status carrying the exact not-found message, it asks for a
                // shipping address when the method is delivery and no shipping list has loaded
                // yet, else for a billing address if none has loaded, else shows the message.
                // Other failure messages are not shown, and exceptions such as a null
                // shipping_method are caught and logged.
                try {
                    if (response.getMessage() != null && response.getMessage().equalsIgnoreCase("Customer address data not found.")) {
                        if(shipping_method.equals("delivery") && shippingList == null){
                            showNewAddressInfoDialog(context, context.getString(R.string.pls_add_shipping_address));
                        } else if(billingList == null){
                            showNewAddressInfoDialog(context, context.getString(R.string.pls_add_billing_address));
                        } else {
                            AlertUtil.showInfoDialog(context, response.getMessage());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetAddressList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogCustomerAddressList(requestGetProductList);
        }
    }

    /**
     * Empties the meal-kit cart after a payment has been recorded and opens
     * MealkitOrderConfirmationActivity with transactionId, orderId and the shipping choices. Both
     * ids are activity fields, so the charge step must set them before this task's success. A
     * network failure offers a retry with code 4.
     */
    public class ClearCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestGetMealKitClearList requestProductsDetails;
        Dialog progressbarfull;

        public ClearCartAsync() {
            requestProductsDetails = new RequestGetMealKitClearList();
            requestProductsDetails.setMeal_cart_id(mealCartId);
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            String errorMesage = Utility.showError(error, context);
            if (errorMesage != null) {
                showConfirmDialogWhileApiError(context, errorMesage, 4);
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList responseAddToCart) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            if (responseAddToCart.getStatus().equalsIgnoreCase("success")) {
                Intent myOrederIntent = new Intent(context, MealkitOrderConfirmationActivity.class);
                myOrederIntent.putExtra("transactionId", transactionId);
                myOrederIntent.putExtra("orderNo", orderId);
                myOrederIntent.putExtra("shipping_date",shipping_date);
                myOrederIntent.putExtra("shipping_time",shipping_time);
                myOrederIntent.putExtra("shipping_method",shipping_method);
                myOrederIntent.putExtra("shipping_timing_method",shipping_timing_method);
                startActivity(myOrederIntent);
                // The meal-kit cart count and stored cart id are cleared only after the server
                // confirms the cart was emptied, so a failed clear leaves them for another
                // attempt.
                Utility.TOTAL_MEALKIT_CART_ITEMS = 0;
                PrefUtils.setPrefMealKitCartId(context, "");

            } else {
                if(!TextUtils.isEmpty(responseAddToCart.getMessage())){
                    AlertUtil.showInfoDialog(context, responseAddToCart.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogClearMealKitCart(requestProductsDetails);
        }
    }

    /**
     * Records the outcome of a typed-card or non-Stripe Google Pay charge on the server.
     * paymentStatus 2 means approved, 3 declined or failed, and 0 that the user chose OK after the
     * charge request itself failed, sent with is_payment_response_null "1". After a saved success
     * it clears the cart; after a saved failure it shows the best message from the charge
     * response.
     */
    public class SaveTransactionAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestMealKitSaveTransaction requestAogSaveTransaction;
        Dialog progressbarfull;
        ResponseCreditCard responseCreditCard;
        int paymentStatus;

        public SaveTransactionAsync(ResponseCreditCard responseCreditCard, ResponseMealKitPlaceOrder.Data data1, int paymentStatus) {
            // Writes the order data to the activity field as a side effect, keeping it available
            // for the retry dialog and any later rebuild of this task.
            MealKitChoosePaymentActivity.this.responseAOGPlaceOrderData = data1;
            this.paymentStatus = paymentStatus;
            // The field gets an empty response in place of null so onSuccess can read its
            // messages; inside this constructor the name still refers to the parameter, so each
            // access below sits in a try block whose catch supplies a fallback.
            if (responseCreditCard != null) {
                this.responseCreditCard = responseCreditCard;
            } else {
               this. responseCreditCard = new ResponseCreditCard();
            }
            requestAogSaveTransaction = new RequestMealKitSaveTransaction();
            try {
                Gson gson = new Gson();
                String data = gson.toJson(responseCreditCard);
                // The whole charge response is stored as JSON text; Gson writes a null response as
                // the text "null", and any serialisation exception stores "Not Found" instead.
                requestAogSaveTransaction.setTransaction_authorize_full_response(data);
            } catch (Exception e) {
                requestAogSaveTransaction.setTransaction_authorize_full_response("Not Found");
            }
            requestAogSaveTransaction.setDevice_type(Utility.device_type);
            requestAogSaveTransaction.setVersion(Utility.getAppVersion());
            requestAogSaveTransaction.setLast_mealkit_order_id(lastMealKitOrderId);
            requestAogSaveTransaction.setGrand_total(Utility.convertDecimalFormat(data1.getGrand_total()));
            requestAogSaveTransaction.setRsa_client_id(getString(R.string.client_id));
            if(paymentStatus == 0){
                requestAogSaveTransaction.setIs_payment_response_null("1");
            } else {
                requestAogSaveTransaction.setIs_payment_response_null("0");
            }
            try {
                // The transaction id comes from the transaction response, "0" when that part is
                // missing and "Not found" when reading it throws, e.g. for a null response with
                // status 0.
                if (responseCreditCard.getTransactionResponse() != null) {
                    requestAogSaveTransaction.setTransaction_id(responseCreditCard.getTransactionResponse().getTransId());
                } else {
                    requestAogSaveTransaction.setTransaction_id("0");
                }

            } catch (Exception e) {
                requestAogSaveTransaction.setTransaction_id("Not found");
            }
            requestAogSaveTransaction.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAogSaveTransaction.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            Double paymentAmt = Double.valueOf(data1.getGrand_total());
            Double discount_amt = Double.valueOf(data1.getDiscount_total());

            requestAogSaveTransaction.setPayment_status(String.valueOf(paymentStatus));
            // A success stores a fixed success message; otherwise the message is the first
            // transaction error text, then the first top-level message text, then a fixed failure
            // text, and the same fixed text when reading throws.
            if(paymentStatus == 2){
                requestAogSaveTransaction.setPayment_message("Transaction successfully.");
            } else {
                try {
                    if (responseCreditCard.getTransactionResponse().getErrors() != null
                            && responseCreditCard.getTransactionResponse().getErrors().length > 0
                            && !TextUtils.isEmpty(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText())) {
                            requestAogSaveTransaction.setPayment_message(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText());
                    }  else if (responseCreditCard.getMessages() != null && responseCreditCard.getMessages().getMessage()!= null
                            && responseCreditCard.getMessages().getMessage().size() > 0 && !TextUtils.isEmpty(responseCreditCard.getMessages().getMessage().get(0).getText())) {
                            requestAogSaveTransaction.setPayment_message(responseCreditCard.getMessages().getMessage().get(0).getText());
                    } else {
                        requestAogSaveTransaction.setPayment_message("Transaction Fail. Please try with different card and if problem still persists contact the store.");
                    }

                } catch (Exception e) {
                    requestAogSaveTransaction.setPayment_message("Transaction Fail. Please try with different card and if problem still persists contact the store.");
                    e.printStackTrace();
                }
            }

            // is_demo is "1" only when the store's authorize_mode is exactly "sandbox", and "0"
            // for every other value.
            if (storeData.getAuthorize_mode().equals("sandbox")) {
                requestAogSaveTransaction.setIs_demo("1");
            } else {
                requestAogSaveTransaction.setIs_demo("0");
            }
            requestAogSaveTransaction.setTrr_type("new");

            // The nested response block repeats the outcome for the server: transaction id,
            // message, auth code, response code and error text, each with the same try and
            // fallback pattern as the top-level fields.
            RequestMealKitSaveTransaction.Transaction_authorize_response transaction_authorize_response = requestAogSaveTransaction.new Transaction_authorize_response();
            transaction_authorize_response.setDevice_type(Utility.device_type);
            try {
                if (responseCreditCard.getTransactionResponse() != null) {
                    transaction_authorize_response.setTransaction_id(responseCreditCard.getTransactionResponse().getTransId());
                } else {
                    transaction_authorize_response.setTransaction_id("0");
                }

            } catch (Exception e) {
                transaction_authorize_response.setTransaction_id("Not found");
            }
            if (storeData.getAuthorize_mode().equals("sandbox")) {
                transaction_authorize_response.setIs_demo("1");
            } else {
                transaction_authorize_response.setIs_demo("0");
            }
            requestAogSaveTransaction.setDevice_type(Utility.device_type);
            try {
                if (responseCreditCard.getTransactionResponse().getErrors() != null
                        && responseCreditCard.getTransactionResponse().getErrors().length > 0
                        && !TextUtils.isEmpty(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText())) {
                    transaction_authorize_response.setTransaction_response_message(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText());
                } else if (responseCreditCard.getMessages() != null && responseCreditCard.getMessages().getMessage()!= null &&
                        responseCreditCard.getMessages().getMessage().size() > 0 && !TextUtils.isEmpty(responseCreditCard.getMessages().getMessage().get(0).getText())) {
                    transaction_authorize_response.setTransaction_response_message(responseCreditCard.getMessages().getMessage().get(0).getText());
                } else {
                    if (paymentStatus == 2) {
                        transaction_authorize_response.setTransaction_response_message("Successfully Payment");
                    } else {
                        transaction_authorize_response.setTransaction_response_message("Payment failed");
                    }
                }
            } catch (Exception e) {
                if (paymentStatus == 2) {
                    transaction_authorize_response.setTransaction_response_message("Successfully Payment");
                } else {
                    transaction_authorize_response.setTransaction_response_message("Payment failed");
                }
                e.printStackTrace();
            }
            try {
                // The auth code is "-" when the transaction response is missing or its code empty,
                // and "Not Found" when reading throws.
                if (responseCreditCard.getTransactionResponse() != null && !TextUtils.isEmpty(responseCreditCard.getTransactionResponse().getAuthCode())) {
                    transaction_authorize_response.setAuth_code(responseCreditCard.getTransactionResponse().getAuthCode());
                } else {
                    transaction_authorize_response.setAuth_code("-");
                }
            } catch (Exception e) {
                transaction_authorize_response.setAuth_code("Not Found");
            }
            // The response code comes from the transaction response when present; without one it
            // becomes "Success" for status 2 and "Error" otherwise.
            try {
                if (responseCreditCard.getTransactionResponse() != null) {
                    transaction_authorize_response.setTransaction_response_code(responseCreditCard.getTransactionResponse().getResponseCode());
                } else {
                    if (paymentStatus == 2) {
                        transaction_authorize_response.setTransaction_response_code("Success");
                    } else {
                        transaction_authorize_response.setTransaction_response_code("Error");
                    }
                }

            } catch (Exception e) {
                if (paymentStatus == 2) {
                    transaction_authorize_response.setTransaction_response_code("Success");
                } else {
                    transaction_authorize_response.setTransaction_response_code("Error");
                }
            }
            // The error text is empty for status 2; otherwise it follows the same preference as
            // the payment message and falls back to "Error".
            if (paymentStatus == 2) {
                transaction_authorize_response.setError_message("");
            } else {
                try {
                    if (responseCreditCard.getTransactionResponse().getErrors() != null
                            && responseCreditCard.getTransactionResponse().getErrors().length > 0
                            && !TextUtils.isEmpty(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText())) {
                        transaction_authorize_response.setError_message(responseCreditCard.getTransactionResponse().getErrors()[0].getErrorText());
                    } else if (responseCreditCard.getMessages() != null && responseCreditCard.getMessages().getMessage()!= null
                            && responseCreditCard.getMessages().getMessage().size() > 0 && !TextUtils.isEmpty(responseCreditCard.getMessages().getMessage().get(0).getText())) {
                        transaction_authorize_response.setError_message(responseCreditCard.getMessages().getMessage().get(0).getText());
                    } else if (paymentStatus == 2) {
                        transaction_authorize_response.setError_message("");
                    } else {
                        transaction_authorize_response.setError_message("Error");
                    }
                } catch (Exception e) {
                    if (paymentStatus == 2) {
                        transaction_authorize_response.setError_message("");
                    } else {
                        transaction_authorize_response.setError_message("Error");
                    }
                }
            }
            // level is "1" for an approved payment and "2" for everything else, including status
            // 0.
            if (paymentStatus == 2) {
                transaction_authorize_response.setLevel("1");
            } else {
                transaction_authorize_response.setLevel("2");
            }
            requestAogSaveTransaction.setTransaction_authorize_response(transaction_authorize_response);

            // The request block copies the customer and billing data from the place-order
            // response. set_id joins the current Unix time in seconds and the meal order id, e.g.
            // 1000 seconds and order 42 give "1000_42"; the billing country is always "USA".
            RequestMealKitSaveTransaction.Transaction_authorize_request transaction_authorize_request = requestAogSaveTransaction.new Transaction_authorize_request();
            transaction_authorize_request.setStore_id(data1.getStore_id());
            transaction_authorize_request.setCustomer_name(data1.getCustomer_first_name() + " " + data1.getCustomer_last_name());
            transaction_authorize_request.setGrand_total(Utility.convertDecimalFormat(data1.getGrand_total()));
            transaction_authorize_request.setAuthorized_amount(Utility.convertDecimalFormat(data1.getAuthorized_amount()));
            transaction_authorize_request.setOrder_number(data1.getOrder_number());
            transaction_authorize_request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            transaction_authorize_request.setCustomer_id(data1.getCustomer_id());
            transaction_authorize_request.setOrder_description(getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Order Number: " + data1.getOrder_number());
            transaction_authorize_request.setBill_firstname(data1.getCustomer_first_name());
            transaction_authorize_request.setBill_lastname(data1.getCustomer_last_name());
            transaction_authorize_request.setBill_company("");
            transaction_authorize_request.setBill_address_1(data1.getBilling_address_1());
            transaction_authorize_request.setBill_city(data1.getBilling_city());
            transaction_authorize_request.setBill_state(data1.getBilling_state());
            transaction_authorize_request.setBill_zipcode(data1.getBilling_zipcode());
            transaction_authorize_request.setBill_country("USA");
            Long epoch = System.currentTimeMillis() / 1000;
            transaction_authorize_request.setSet_id(epoch.toString() + "_" + data1.getMeal_order_id());
            transaction_authorize_request.setLast_order_id(data1.getMeal_order_id());
            transaction_authorize_request.setSet_email(data1.getCustomer_email());
            transaction_authorize_request.setSet_user_field_name("member_number");
            transaction_authorize_request.setSet_user_field_name_value(PrefUtils.getUser(context).getMemberNumber());
            transaction_authorize_request.setTrr_type("new");
            transaction_authorize_request.setAdditional_authorization_percentage_on_total_order(data1.getAdditional_authorization_percentage_on_total_order());
            transaction_authorize_request.setDevice_type(Utility.device_type);
            requestAogSaveTransaction.setTransaction_authorize_request(transaction_authorize_request);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        /**
         * On a network failure the save is offered again through
         * showConfirmDialogWhileSaveTransactionApiError with this task's response, order data and
         * status, so the same record can be rebuilt.
         */
        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileSaveTransactionApiError(context, errorMesage, responseCreditCard,responseAOGPlaceOrderData, paymentStatus);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList responseAddToCart) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            // Only a saved approval, status 2, moves on to ClearCartAsync; a saved failure shows
            // the first message text from the charge response, then its description, then the
            // generic payment-failed string.
            if (responseAddToCart.getStatus().equalsIgnoreCase("success")) {
                if (paymentStatus == 2) {
                    new ClearCartAsync().execute();
                } else {
                    if (responseCreditCard.getMessages() != null && responseCreditCard.getMessages().getMessage() != null
                            && responseCreditCard.getMessages().getMessage().size() > 0 && !TextUtils.isEmpty(responseCreditCard.getMessages().getMessage().get(0).getText())) {
                        AlertUtil.showInfoDialog(context, responseCreditCard.getMessages().getMessage().get(0).getText());
                    } else if (responseCreditCard.getMessages() != null && !TextUtils.isEmpty(responseCreditCard.getMessages().getDescription())) {
                        AlertUtil.showInfoDialog(context, responseCreditCard.getMessages().getDescription());
                    } else {
                        AlertUtil.showInfoDialog(context, context.getString(R.string.key_payment_failed));
                    }
                }
            } else {
                try {
                    // A failure status with the "No new orders available." message is not shown;
                    // any other message is.
                    if (responseAddToCart.getMessage() != null && !responseAddToCart.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, responseAddToCart.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogMealKitSaveTransaction(requestAogSaveTransaction);
        }
    }

    /**
     * Runs after the Accept SDK reports error code E00007 and loads company contact settings. If
     * the settings response's error code is "1", the processing error string with the support
     * email is shown; if the lookup fails or returns another code, the original error code and
     * text are shown instead.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, ResponseContactList> {

        Dialog progressbarfull;
        Message ccError;

        public GetGlobalContactSettingsAsync(Message ccError) {
            this.ccError = ccError;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            // The network failure path still reports the original Accept SDK error, so the user
            // always sees a message.
            String errorMsg = "";
            errorMsg += getString(R.string.code) + ccError.getMessageCode() + "\n";
            errorMsg += getString(R.string.message) + ccError.getMessageText();
            AlertUtil.showInfoDialog(context, getString(R.string.error) + "\n" + errorMsg);
        }

        @Override
        public void onSuccess(ResponseContactList response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                AlertUtil.showInfoDialog(context, context.getString(R.string.key_error_in_processing_payment) + response.getCompanySettings().getSupportEmail());
            } else {
                String errorMsg = "";
                errorMsg += getString(R.string.code) + ccError.getMessageCode() + "\n";
                errorMsg += getString(R.string.message) + ccError.getMessageText();
                AlertUtil.showInfoDialog(context, getString(R.string.error) + "\n" + errorMsg);
            }
        }

        @Override
        protected Result<ResponseContactList> doInBackground(Void... voids) {
            // This request is built in doInBackground rather than in the constructor, so it reads
            // the store and user values when the task runs.
            RequestGetCompanySettingsByStoreGroup request = new RequestGetCompanySettingsByStoreGroup();
            request.setClientAppName(getString(R.string.app_name));
            request.setClientId(getString(R.string.client_id));
            request.setStoreGroupId(EnvironmentConfig.GetClientStore());
            request.setStoreId(PrefUtils.getUser(context).getClientStoreId());
            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfo(request);
        }
    }

    /**
     * Two-button dialog after a network error. Try again reruns the task chosen by apiCall: 1
     * addresses, 2 place order, 3 Google Pay charge, 4 clear cart, 5 typed-card charge, 6 Stripe
     * client secret. Each retry builds a new task, so its constructor reads the activity fields
     * again.
     */
    public void showConfirmDialogWhileApiError(Context context, String confirmMessage, int apiCall) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView btnSave = dialog.findViewById(R.id.btnSave);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSave.setText(context.getString(R.string.try_again));
        btnCancel.setText(context.getString(R.string.ok));
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(confirmMessage);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (apiCall == 1) {
                    new GetAddressListAsync("").execute();
                } else if (apiCall == 2) {
                    new PlaceOrderAsync().execute();
                } else if (apiCall == 3) {
                    new CreditCardAsync().execute();
                } else if (apiCall == 4) {
                    new ClearCartAsync().execute();
                } else if (apiCall == 5) {
                    new CreditCardCCAsync().execute();
                } else if (apiCall == 6) {
                    new AogStripeCreateClientSecretKeyAsync().execute();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Choosing OK after a failed charge request, codes 3 and 5, records the order as
                // status 0 with no gateway response, so the placed order still gets a transaction
                // record.
                if (apiCall == 3 || apiCall == 5) {
                    new MealKitChoosePaymentActivity.SaveTransactionAsync(null, responseMealKitPlaceOrderData, 0).execute();
                }
            }
        });
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Single-button dialog after a failed save; the dialog is not cancelable, so its only action
     * is Try again. The Stripe saver is rebuilt when paymentType is stripepay or googlePayStripe
     * is set, otherwise the card saver, each with the same order data and status.
     */
    public void showConfirmDialogWhileSaveTransactionApiError(Context context, String confirmMessage,
                                                              ResponseCreditCard responseCreditCard, ResponseMealKitPlaceOrder.Data responseAOGPlaceOrderData,
                                                              int paymentStatus) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setText(context.getString(R.string.try_again));
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(confirmMessage);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (paymentType.equals(STRIPE_PAYMENT_TYPE) || googlePayStripe) {
                    new SaveTransactionStripeAsync(responseAOGPlaceOrderData, paymentStatus).execute();
                } else {
                    new SaveTransactionAsync(responseCreditCard, responseAOGPlaceOrderData, paymentStatus).execute();
                }
            }
        });
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Charges the typed card for the placed order with one auth-capture request through the app's
     * API service. Merchant login and transaction key come from storeData, which the test-card
     * branch may have switched, and billTo comes from the billing fields set when the address was
     * chosen. A network failure offers a retry with code 5.
     */
    public class CreditCardCCAsync extends BaseRestAsyncTask<Void, ResponseCreditCard> {
        RequestMealkitDirectChargeCreditCard requestCreditCard;
        Dialog progressbarfull;
        ResponseMealKitPlaceOrder.Data data;


        public CreditCardCCAsync() {
            // Reads the order data at construction, so PlaceOrderAsync's cc branch must have set
            // responseAOGPlaceOrderData before this task is created.
            data = responseAOGPlaceOrderData;
            requestCreditCard = new RequestMealkitDirectChargeCreditCard();
            RequestMealkitDirectChargeCreditCard.CreateTransactionRequest createTransactionRequest = requestCreditCard.new CreateTransactionRequest();
            RequestMealkitDirectChargeCreditCard.MerchantAuthentication merchantAuthentication = requestCreditCard.new MerchantAuthentication();
            merchantAuthentication.setName(storeData.getMerchant_login_id());
            merchantAuthentication.setTransactionKey(storeData.getMerchant_transaction_key());
            createTransactionRequest.setMerchantAuthentication(merchantAuthentication);

            RequestMealkitDirectChargeCreditCard.TransactionRequest transactionRequest = requestCreditCard.new TransactionRequest();
            transactionRequest.setTransactionType(TRANSACTION_TYPE);
            // The charged amount is totalOrderAmount from the intent, formatted by
            // Utility.convertDecimalFormat, not the grand total in the place-order response.
            transactionRequest.setAmount(Utility.convertDecimalFormat(totalOrderAmount));

            RequestMealkitDirectChargeCreditCard.Payment payment = requestCreditCard.new Payment();
            RequestMealkitDirectChargeCreditCard.CreditCard creditCard = requestCreditCard.new CreditCard();
            creditCard.setCardNumber(cardNumber);
            creditCard.setExpirationDate(year + "-" + month);
            creditCard.setCardCode(cvv);

            payment.setCreditCard(creditCard);
            transactionRequest.setPayment(payment);

            RequestMealkitDirectChargeCreditCard.Order order = requestCreditCard.new Order();
            // The description names the cart number while the invoice number is the order number
            // from the place-order response.
            order.setDescription(getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Cart Number: " + mealCartId);
            order.setInvoiceNumber(data.getOrder_number());
            transactionRequest.setOrder(order);

            RequestMealkitDirectChargeCreditCard.Customer customer = requestCreditCard.new Customer();
            customer.setId(PrefUtils.getUser(context).getCustomerId());
            customer.setEmail(PrefUtils.getPrefUserEmail(context));
            transactionRequest.setCustomer(customer);

            RequestMealkitDirectChargeCreditCard.BillTo billTo = requestCreditCard.new BillTo();
            billTo.setFirstName(PrefUtils.getUser(context).getFirstName());
            billTo.setLastName(PrefUtils.getUser(context).getLastName());
            billTo.setAddress(billingAddress);
            billTo.setCity(billingCity);
            billTo.setState(billingState);
            billTo.setZip(billingZip);
            billTo.setCountry("USA");
            transactionRequest.setBillTo(billTo);

            createTransactionRequest.setTransactionRequest(transactionRequest);
            requestCreditCard.setCreateTransactionRequest(createTransactionRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("TAG", "onPreExecute");
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileApiError(context, errorMesage, 5);
                }
            }

        }

        @Override
        public void onSuccess(ResponseCreditCard responseCreditCard) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }

            // Response code "1" in the transaction response is treated as approved and saved as
            // status 2; any other code, or no transaction response, is saved as status 3.
            if (responseCreditCard.getTransactionResponse() != null && responseCreditCard.getTransactionResponse().getResponseCode().equals("1")) {
                new SaveTransactionAsync(responseCreditCard, data, 2).execute();
                // orderId and transactionId are set right after the save task starts, still before
                // its result can arrive on the main thread, so ClearCartAsync sees them.
                orderId = data.getOrder_number();
                transactionId = responseCreditCard.getTransactionResponse().getTransId();
            } else {
                new SaveTransactionAsync(responseCreditCard, data, 3).execute();

            }
        }

        @Override
        protected Result<ResponseCreditCard> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().directChargeCreditCard(requestCreditCard);
        }


    }

    /**
     * Charges a non-Stripe Google Pay payment: the Google Pay token, Base64-encoded without line
     * breaks, goes as opaque data with the descriptor set below, and billTo uses the billing
     * address Google Pay returned. handlePaymentSuccess must have set responseGooglePayTransaction
     * and PlaceOrderAsync the order data. A network failure offers a retry with code 3.
     */
    public class CreditCardAsync extends BaseRestAsyncTask<Void, ResponseCreditCard> {
        RequestCreditCard requestCreditCard;
        Dialog progressbarfull;


        public CreditCardAsync() {
            requestCreditCard = new RequestCreditCard();
            RequestCreditCard.CreateTransactionRequest createTransactionRequest = requestCreditCard.new CreateTransactionRequest();
            RequestCreditCard.MerchantAuthentication merchantAuthentication = requestCreditCard.new MerchantAuthentication();
            // The merchant name here is API_LOGIN_ID, which the cc test-card branch may have
            // replaced, while the transaction key is read from storeData.
            merchantAuthentication.setName(API_LOGIN_ID);
            merchantAuthentication.setTransactionKey(storeData.getMerchant_transaction_key());
            createTransactionRequest.setMerchantAuthentication(merchantAuthentication);

            RequestCreditCard.TransactionRequest transactionRequest = requestCreditCard.new TransactionRequest();
            transactionRequest.setTransactionType(TRANSACTION_TYPE);
            transactionRequest.setAmount(Utility.convertDecimalFormat(totalOrderAmount));

            RequestCreditCard.Payment payment = requestCreditCard.new Payment();
            RequestCreditCard.OpaqueData opaqueData = requestCreditCard.new OpaqueData();
            opaqueData.setDataDescriptor("COMMON.GOOGLE.INAPP.PAYMENT");
            opaqueData.setDataValue(new String(
                    android.util.Base64.encode(
                            responseGooglePayTransaction.getPaymentMethodData().getTokenizationData().getToken().getBytes(),
                            android.util.Base64.NO_WRAP)));

            payment.setOpaqueData(opaqueData);
            transactionRequest.setPayment(payment);
            RequestCreditCard.Order order = requestCreditCard.new Order();
            order.setDescription(getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Order Number: " + responseMealKitPlaceOrderData.getOrder_number());
            order.setInvoiceNumber(responseMealKitPlaceOrderData.getOrder_number());
            transactionRequest.setOrder(order);
            RequestCreditCard.Customer customer = requestCreditCard.new Customer();
            customer.setId(PrefUtils.getUser(context).getCustomerId());
            customer.setEmail(PrefUtils.getPrefUserEmail(context));
            transactionRequest.setCustomer(customer);
            RequestCreditCard.BillTo billTo = requestCreditCard.new BillTo();
            billTo.setFirstName(PrefUtils.getUser(context).getFirstName());
            billTo.setLastName(PrefUtils.getUser(context).getLastName());

            billTo.setAddress(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getAddress1());
            billTo.setCity(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getLocality());
            billTo.setState(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getAdministrativeArea());
            billTo.setZip(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getPostalCode());
            billTo.setCountry("USA");
            transactionRequest.setBillTo(billTo);

            createTransactionRequest.setTransactionRequest(transactionRequest);
            requestCreditCard.setCreateTransactionRequest(createTransactionRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("TAG", "onPreExecute");
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileApiError(context, errorMesage, 3);
                }
            }

        }

        @Override
        public void onSuccess(ResponseCreditCard responseCreditCard) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }

            // Approval is judged by the top-level result code "Ok", unlike CreditCardCCAsync,
            // which checks the transaction response code; approval saves status 2, anything else
            // status 3.
            if (responseCreditCard.getMessages().getResultCode().equals("Ok")) {
                transactionId = responseCreditCard.getTransactionResponse().getTransId();
                new SaveTransactionAsync(responseCreditCard,responseMealKitPlaceOrderData, 2).execute();
                orderId = responseMealKitPlaceOrderData.getOrder_number();
            } else {

                new SaveTransactionAsync(responseCreditCard, responseMealKitPlaceOrderData, 3).execute();
            }
        }

        @Override
        protected Result<ResponseCreditCard> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().creditCard(requestCreditCard);
        }


    }

    /**
     * Creates the meal-kit order on the server and then starts the charge step for paymentType.
     * Totals, shipping choices, note and contact method come from the intent extras read in
     * initilaizeUI, and is_demo follows authorize_mode. A network failure offers a retry with code
     * 2.
     */
    public class PlaceOrderAsync extends BaseRestAsyncTask<Void, ResponseMealKitPlaceOrder> {

        RequestMealkitPlaceOrder requestMealkitPlaceOrder;
        Dialog progressbarfull;

        public PlaceOrderAsync() {
            requestMealkitPlaceOrder = new RequestMealkitPlaceOrder();

            // stripepay sends the PaymentSession method's phone and address with billing address
            // id "0" when a method with billing details exists, otherwise the chosen billing
            // address id.
            if (paymentType.equals(STRIPE_PAYMENT_TYPE)) {
                if (paymentMethodResponse != null && paymentMethodResponse.billingDetails != null) {
                    requestMealkitPlaceOrder.setCustomer_contact(paymentMethodResponse.billingDetails.phone);
                    requestMealkitPlaceOrder.setBilling_address_1(paymentMethodResponse.billingDetails.address.getLine1());
                    requestMealkitPlaceOrder.setBilling_address_2(paymentMethodResponse.billingDetails.address.getLine2());
                    requestMealkitPlaceOrder.setBilling_city(paymentMethodResponse.billingDetails.address.getCity());
                    requestMealkitPlaceOrder.setBilling_state(paymentMethodResponse.billingDetails.address.getState());
                    requestMealkitPlaceOrder.setBilling_zipcode(paymentMethodResponse.billingDetails.address.getPostalCode());
                    requestMealkitPlaceOrder.setBilling_address_id("0");
                } else {
                    requestMealkitPlaceOrder.setBilling_address_id(selectedBillingAddId);
                }
            } else if (paymentType.equals("cc")) {
                requestMealkitPlaceOrder.setBilling_address_id(selectedBillingAddId);
            } else {
                // Every other type copies the Google Pay billing address with id "0" when present;
                // any exception, such as responseGooglePayTransaction still being null, is caught
                // and leaves the billing fields unset.
                try {
                    if (responseGooglePayTransaction.getPaymentMethodData() != null &&
                            responseGooglePayTransaction.getPaymentMethodData().getInfo() != null
                            && responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress() != null) {
                        requestMealkitPlaceOrder.setCustomer_contact("");
                        requestMealkitPlaceOrder.setBilling_address_1(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getAddress1());
                        requestMealkitPlaceOrder.setBilling_address_2(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getAddress2());
                        requestMealkitPlaceOrder.setBilling_city(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getLocality());
                        requestMealkitPlaceOrder.setBilling_state(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getAdministrativeArea());
                        requestMealkitPlaceOrder.setBilling_zipcode(responseGooglePayTransaction.getPaymentMethodData().getInfo().getBillingAddress().getPostalCode());
                        requestMealkitPlaceOrder.setBilling_address_id("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            requestMealkitPlaceOrder.setMeal_cart_id(mealCartId);
            requestMealkitPlaceOrder.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestMealkitPlaceOrder.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestMealkitPlaceOrder.setRsa_client_id(getString(R.string.client_id));
            requestMealkitPlaceOrder.setDevice_type(Utility.device_type);
            requestMealkitPlaceOrder.setGrand_total(Utility.convertDecimalFormat(totalOrderAmount));
            if (storeData.getAuthorize_mode().equals("sandbox")) {
                requestMealkitPlaceOrder.setIs_demo("1");
            } else {
                requestMealkitPlaceOrder.setIs_demo("0");
            }
            requestMealkitPlaceOrder.setOrder_note(orderNote);
            requestMealkitPlaceOrder.setShipping_date(shipping_date);
            requestMealkitPlaceOrder.setShipping_day(shipping_day);
            requestMealkitPlaceOrder.setShipping_time(shipping_time);
            requestMealkitPlaceOrder.setShipping_method(shipping_method);
            requestMealkitPlaceOrder.setShipping_timing_method(shipping_timing_method);
            requestMealkitPlaceOrder.setOrder_perferred_mobile_number(orderPreferMobileNo);
            requestMealkitPlaceOrder.setOrder_total(Utility.convertDecimalFormat(totalOrderAmount));
            // Server payment_method names: cc is "authorize.net", stripepay "stripe", googlepay
            // "authorize_with_google_pay", stripe_google_pay "stripe_with_google_pay", and
            // anything else an empty string.
            requestMealkitPlaceOrder.setPayment_method(paymentType.equals("cc") ? "authorize.net" : paymentType.equals(STRIPE_PAYMENT_TYPE) ? "stripe" : paymentType.equals("googlepay") ? "authorize_with_google_pay" : paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE) ? "stripe_with_google_pay" : "");
            requestMealkitPlaceOrder.setQuestion_reply_contact_method(contactMethod);
            requestMealkitPlaceOrder.setSub_total(Utility.convertDecimalFormat(totalOrderAmount));
            requestMealkitPlaceOrder.setTotal_amount(Utility.convertDecimalFormat(totalOrderAmount));
            requestMealkitPlaceOrder.setVersion(Utility.getAppVersion());
            requestMealkitPlaceOrder.setDevice_type(Utility.device_type);
            }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileApiError(context, errorMesage, 2);
                }
            }
        }

        @Override
        public void onSuccess(ResponseMealKitPlaceOrder response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            // On success the order data and last order id are stored for later tasks, then
            // stripepay records the Stripe token, stripe_google_pay fetches a PaymentIntent client
            // secret, cc charges the typed card, and any other type charges the Google Pay token.
            if (response.getStatus().equalsIgnoreCase("success")) {
                responseMealKitPlaceOrderData = response.getData();
                lastMealKitOrderId = response.getLast_mealkit_order_id();
                if (paymentType.equals(STRIPE_PAYMENT_TYPE)) {
                    orderId = responseMealKitPlaceOrderData.getOrder_number();
                    //Call stripe transaction api
                    new SaveTransactionMealStripeAsync().execute();
                } else if (paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE)) {
                    orderId = responseMealKitPlaceOrderData.getOrder_number();
                    new AogStripeCreateClientSecretKeyAsync().execute();
                } else if (paymentType.equals("cc")) {
                    // The cc branch also fills responseAOGPlaceOrderData, which
                    // CreditCardCCAsync's constructor reads, so this assignment must come before
                    // that task is created.
                    responseAOGPlaceOrderData = response.getData();
                    lastMealKitOrderId = response.getLast_mealkit_order_id();
                    new CreditCardCCAsync().execute();
                } else {
                    new CreditCardAsync().execute();
                }
            } else {
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseMealKitPlaceOrder> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogMealKitSaveOrder(requestMealkitPlaceOrder);
        }
    }

    /**
     * Asks the server for a Stripe PaymentIntent for the order total in US cents. On success
     * transactionId takes the intent id and clientSecret the secret; stripe_google_pay then
     * continues with the held Google Pay Intent, other types confirm paymentMethodResponse
     * directly. A failure status shows a dialog that finishes the screen; a network failure offers
     * a retry with code 6.
     */
    public class AogStripeCreateClientSecretKeyAsync extends BaseRestAsyncTask<Void, AOGResponseStripeCreateClientSecretKey> {

        AOGRequestStripeCreateClientSecretKey aogRequestStripeCreateCustomer;
        Dialog progressbarfull;

        public AogStripeCreateClientSecretKeyAsync() {
            aogRequestStripeCreateCustomer = new AOGRequestStripeCreateClientSecretKey();
            aogRequestStripeCreateCustomer.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            aogRequestStripeCreateCustomer.setDevice_type(Utility.device_type);
            aogRequestStripeCreateCustomer.setRsa_client_id(getString(R.string.client_id));
            aogRequestStripeCreateCustomer.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            aogRequestStripeCreateCustomer.setVersion(Utility.getAppVersion());
            aogRequestStripeCreateCustomer.setCurrency("usd");
            // Cents are rounded rather than truncated: "19.99" times 100 is 1998.9999999999998 in
            // double arithmetic, which Math.round turns into 1999; a non-numeric total throws from
            // the constructor.
            double paymentAmt = Double.parseDouble(totalOrderAmount);
            long priceAmt = Math.round(paymentAmt * 100);
            aogRequestStripeCreateCustomer.setAmount(String.valueOf(priceAmt));
            aogRequestStripeCreateCustomer.setVersion(Utility.getAppVersion());
            // The description embeds orderId, which PlaceOrderAsync sets before starting this
            // task.
            aogRequestStripeCreateCustomer.setOrder_description(getResources().getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Order Number: " + orderId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileApiError(context, errorMesage, 6);
                }
            }
        }

        @Override
        public void onSuccess(AOGResponseStripeCreateClientSecretKey response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                transactionId = response.getData().getId();
                clientSecret = response.getData().getClient_secret();
                if (paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE)) {
                    try {
                        // The held Google Pay Intent is used only now, once clientSecret exists;
                        // any exception from turning it into a payment method is caught and
                        // logged.
                        onGooglePayResult(googlePayResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    confirmPaymentFromStripe(response.getData().getClient_secret(), paymentMethodResponse.id);
                }

            } else {
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialogWithFinishActivity(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<AOGResponseStripeCreateClientSecretKey> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogStripeCreateClientSecretKey(aogRequestStripeCreateCustomer);
        }
    }

    /**
     * Fetches an ephemeral key for the Stripe customer using the API version Stripe requests, and
     * passes the response data, serialised to JSON by Gson, to the key update listener. The first
     * associated object's id, when any exists, becomes customerId. Errors are shown in a dialog.
     */
    public class AogStripeCreateCustomAsync extends BaseRestAsyncTask<Void, ResponseAogStripeCreateCustom> {

        AOGRequestStripeCreateCustomer aogRequestStripeCreateCustomer;
        Dialog progressbarfull;
        final EphemeralKeyUpdateListener keyUpdateListener;

        public AogStripeCreateCustomAsync(String stripeApiVersion, EphemeralKeyUpdateListener keyUpdateListener) {
            this.keyUpdateListener = keyUpdateListener;
            aogRequestStripeCreateCustomer = new AOGRequestStripeCreateCustomer();
            aogRequestStripeCreateCustomer.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            aogRequestStripeCreateCustomer.setDevice_type(Utility.device_type);
            aogRequestStripeCreateCustomer.setRsa_client_id(getString(R.string.client_id));
            aogRequestStripeCreateCustomer.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            aogRequestStripeCreateCustomer.setVersion(Utility.getAppVersion());
            aogRequestStripeCreateCustomer.setStripe_api_version(stripeApiVersion);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    AlertUtil.showInfoDialog(context, errorMesage);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAogStripeCreateCustom responseStripeCreateCustom) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            if (responseStripeCreateCustom.getStatus().equalsIgnoreCase("success")) {
                Gson gson = new Gson();
                String data = gson.toJson(responseStripeCreateCustom.getData());
                keyUpdateListener.onKeyUpdate(data);
                if (responseStripeCreateCustom.getData().getAssociated_objects().size() > 0) {
                    customerId = responseStripeCreateCustom.getData().getAssociated_objects().get(0).getId();
                }
            } else {
                try {
                    if (responseStripeCreateCustom.getMessage() != null && !responseStripeCreateCustom.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, responseStripeCreateCustom.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseAogStripeCreateCustom> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogStripeCreateCustom(aogRequestStripeCreateCustomer);
        }
    }

    public class SaveTransactionMealStripeAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestMealKitSaveTransaction requestAogSaveTransaction;
        Dialog progressbarfull;

        /**
         * Records the stripepay order with the Stripe card token; the grand total sent is the
         * response grand total plus its discount total, e.g. 40.0 and 5.0 give "45.0" before
         * Utility.convertDecimalFormat formats it.
         */
        public SaveTransactionMealStripeAsync() {
            requestAogSaveTransaction = new RequestMealKitSaveTransaction();
            requestAogSaveTransaction.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAogSaveTransaction.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAogSaveTransaction.setRsa_client_id(getString(R.string.client_id));
            requestAogSaveTransaction.setLast_mealkit_order_id(lastMealKitOrderId);
            Double paymentAmt = Double.parseDouble(responseMealKitPlaceOrderData.getGrand_total());
            Double discount_amt = Double.parseDouble(responseMealKitPlaceOrderData.getDiscount_total());
            Double grand_total = paymentAmt + discount_amt;
            requestAogSaveTransaction.setGrand_total(Utility.convertDecimalFormat(String.valueOf(grand_total)));
            requestAogSaveTransaction.setDevice_type(Utility.device_type);
            requestAogSaveTransaction.setOrder_number(responseMealKitPlaceOrderData.getOrder_number());
            requestAogSaveTransaction.setStripeToken(stripeToken);
            requestAogSaveTransaction.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    AlertUtil.showInfoDialog(context, errorMesage);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            // A saved success clears the cart and opens the confirmation screen; other statuses
            // show the server message unless it is the suppressed no-new-orders text.
            if (response.getStatus().equalsIgnoreCase("success")) {
                new ClearCartAsync().execute();
            } else {
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogMealSaveStripeTransaction(requestAogSaveTransaction);
        }
    }

    /**
     * Records the result of a Stripe PaymentIntent confirmation. Status 2 stores the succeeded
     * intent JSON, preceded by the PaymentSession method JSON unless googlePayStripe is set; other
     * statuses store the method JSON and paymentFail. A saved approval clears the cart; a saved
     * failure shows paymentFail. A network failure offers the retry dialog with a null card
     * response.
     */
    public class SaveTransactionStripeAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestMealKitSaveTransaction requestAogSaveTransaction;
        Dialog progressbarfull;
        int paymentStatus;

        public SaveTransactionStripeAsync(ResponseMealKitPlaceOrder.Data data1, int paymentStatus) {
            this.paymentStatus = paymentStatus;
            requestAogSaveTransaction = new RequestMealKitSaveTransaction();
            Gson gson = new Gson();
            // Gson writes a null paymentMethodResponse, as in the Google Pay flow, as the text
            // "null".
            String data = gson.toJson(paymentMethodResponse);
            if (paymentStatus == 2 && googlePayStripe) {
                requestAogSaveTransaction.setTransaction_authorize_full_response("Payment Confirm:\n" + paymentConfirmSuccess);
            } else if (paymentStatus == 2) {
                requestAogSaveTransaction.setTransaction_authorize_full_response(data + "\nPayment Confirm:\n" + paymentConfirmSuccess);
            } else {
                requestAogSaveTransaction.setTransaction_authorize_full_response(data);
            }
            requestAogSaveTransaction.setDevice_type(Utility.device_type);
            requestAogSaveTransaction.setVersion(Utility.getAppVersion());
            requestAogSaveTransaction.setLast_mealkit_order_id(lastMealKitOrderId);
            requestAogSaveTransaction.setGrand_total(Utility.convertDecimalFormat(data1.getGrand_total()));
            requestAogSaveTransaction.setRsa_client_id(getString(R.string.client_id));

            // transactionId here is the PaymentIntent id stored by
            // AogStripeCreateClientSecretKeyAsync.
            requestAogSaveTransaction.setTransaction_id(transactionId);
            requestAogSaveTransaction.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAogSaveTransaction.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            Double paymentAmt = Double.parseDouble(data1.getGrand_total());
            Double discount_amt = Double.parseDouble(data1.getDiscount_total());

            requestAogSaveTransaction.setPayment_status(String.valueOf(paymentStatus));
            if (paymentStatus == 2) {
                requestAogSaveTransaction.setPayment_message("Payment Successfully.");
            } else {
                requestAogSaveTransaction.setPayment_message(paymentFail);
            }
            // Unlike the card saver, is_demo follows the store's stripe_mode, "1" only for
            // "sandbox".
            if (storeData.getStripe_mode().equals("sandbox")) {
                requestAogSaveTransaction.setIs_demo("1");
            } else {
                requestAogSaveTransaction.setIs_demo("0");
            }
            requestAogSaveTransaction.setTrr_type("new");
            RequestMealKitSaveTransaction.Transaction_authorize_response transaction_authorize_response = requestAogSaveTransaction.new Transaction_authorize_response();
            transaction_authorize_response.setDevice_type(Utility.device_type);

            transaction_authorize_response.setTransaction_id(transactionId);
            if (storeData.getStripe_mode().equals("sandbox")) {
                transaction_authorize_response.setIs_demo("1");
            } else {
                transaction_authorize_response.setIs_demo("0");
            }
            if (paymentStatus == 2) {
                transaction_authorize_response.setTransaction_response_message("Payment Successfully.");
            } else {
                // The response message falls back to "Payment Failed." when paymentFail is empty
                // or null, while the top-level message and error text use paymentFail as it is.
                transaction_authorize_response.setTransaction_response_message(!TextUtils.isEmpty(paymentFail) ? paymentFail : "Payment Failed.");
            }

            transaction_authorize_response.setAuth_code("-");
            if (paymentStatus == 2) {
                transaction_authorize_response.setTransaction_response_code("Success");
            } else {
                transaction_authorize_response.setTransaction_response_code("Error");
            }
            if (paymentStatus == 2) {
                transaction_authorize_response.setError_message("");
            } else {
                transaction_authorize_response.setError_message(paymentFail);
            }
            if (paymentStatus == 2) {
                transaction_authorize_response.setLevel("1");
            } else {
                transaction_authorize_response.setLevel("2");
            }
            requestAogSaveTransaction.setTransaction_authorize_response(transaction_authorize_response);

            RequestMealKitSaveTransaction.Transaction_authorize_request transaction_authorize_request = requestAogSaveTransaction.new Transaction_authorize_request();
            transaction_authorize_request.setStore_id(data1.getStore_id());
            transaction_authorize_request.setCustomer_name(data1.getCustomer_first_name() + " " + data1.getCustomer_last_name());
            transaction_authorize_request.setGrand_total(Utility.convertDecimalFormat(data1.getGrand_total()));
            transaction_authorize_request.setAuthorized_amount(Utility.convertDecimalFormat(data1.getAuthorized_amount()));
            transaction_authorize_request.setOrder_number(data1.getOrder_number());
            transaction_authorize_request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            transaction_authorize_request.setCustomer_id(data1.getCustomer_id());
            transaction_authorize_request.setOrder_description(getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Order Number: " + data1.getOrder_number());
            transaction_authorize_request.setBill_firstname(data1.getCustomer_first_name());
            transaction_authorize_request.setBill_lastname(data1.getCustomer_last_name());
            transaction_authorize_request.setBill_company("");
            transaction_authorize_request.setBill_address_1(data1.getBilling_address_1());
            transaction_authorize_request.setBill_city(data1.getBilling_city());
            transaction_authorize_request.setBill_state(data1.getBilling_state());
            transaction_authorize_request.setBill_zipcode(data1.getBilling_zipcode());
            transaction_authorize_request.setBill_country("USA");
            Long epoch = System.currentTimeMillis() / 1000;
            transaction_authorize_request.setSet_id(epoch.toString() + "_" + data1.getMeal_order_id());
            transaction_authorize_request.setLast_order_id(data1.getMeal_order_id());
            transaction_authorize_request.setSet_email(data1.getCustomer_email());
            transaction_authorize_request.setSet_user_field_name("member_number");
            transaction_authorize_request.setSet_user_field_name_value(PrefUtils.getUser(context).getMemberNumber());
            transaction_authorize_request.setTrr_type("new");
            transaction_authorize_request.setAdditional_authorization_percentage_on_total_order(data1.getAdditional_authorization_percentage_on_total_order());
            transaction_authorize_request.setDevice_type(Utility.device_type);
            requestAogSaveTransaction.setTransaction_authorize_request(transaction_authorize_request);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
                String errorMesage = Utility.showError(error, context);
                if (errorMesage != null) {
                    showConfirmDialogWhileSaveTransactionApiError(context, errorMesage, null, responseMealKitPlaceOrderData, paymentStatus);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (paymentStatus == 2) {
                    new MealKitChoosePaymentActivity.ClearCartAsync().execute();
                } else {
                    AlertUtil.showInfoDialog(context, paymentFail);
                }
            } else {
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogMealKitSaveTransaction(requestAogSaveTransaction);
        }
    }

    /**
     * Opens the Google Pay sheet. The Stripe variant builds its request with
     * PaymentsUtil.createPaymentDataRequest and returns under 1001; the other builds it from JSON
     * and returns under 991, doing nothing when the JSON is empty or fromJson gives null.
     * relGooglePay stays unclickable until the Stripe result branch re-enables it. Any exception
     * is rethrown as a RuntimeException.
     */
    private void HandleGooglePay(boolean isStripe) {
        Log.v("TAG", "relPlaceOrderContainer 3");
        relGooglePay.setClickable(false);
        try {
            if (isStripe) {
                AutoResolveHelper.resolveTask(
                        paymentsClient.loadPaymentData(PaymentsUtil.createPaymentDataRequest(totalOrderAmount)),
                        this, LOAD_STRIPE_PAYMENT_DATA_REQUEST_CODE);
            } else {
                JSONObject paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(totalOrderAmount);
                if (paymentDataRequestJson.length() == 0) {
                    return;
                }
                PaymentDataRequest request =
                        PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
                if (request != null) {
                    AutoResolveHelper.resolveTask(
                            paymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE);
                }
            }
            Log.v("TAG", "relPlaceOrderContainer 4");
        } catch (Exception e) {
            throw new RuntimeException("The price cannot be deserialized from the JSON object.");
        }
    }

    private PaymentDataRequest createPaymentDataRequest(
            @NonNull String price) throws Exception {

        JSONObject tokenizationSpecification = PaymentsUtil.getStripeGatewayTokenizationSpecification();


        JSONObject cardPaymentMethod = new JSONObject()
                .put("type", "CARD")
                .put(
                        "parameters",
                        new JSONObject()
                                .put("allowedAuthMethods", new JSONArray()
                                        .put("PAN_ONLY")
                                        .put("CRYPTOGRAM_3DS"))
                                .put("allowedCardNetworks", new JSONArray()
                                        .put("AMEX")
                                        .put("DISCOVER")
                                        .put("MASTERCARD")
                                        .put("VISA"))

                                // require billing address
                                .put("billingAddressRequired", true)
                                .put(
                                        "billingAddressParameters",
                                        new JSONObject()
                                                // Get a billing address that is good enough to process a card, but has minimal PII
                                                .put("format", "MIN")
                                                .put("phoneNumberRequired", true)))
                .put("tokenizationSpecification", tokenizationSpecification);

        // create PaymentDataRequest
        JSONObject paymentDataRequest = new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0)
                .put("allowedPaymentMethods",
                        new JSONArray().put(cardPaymentMethod))
                .put("transactionInfo",
                        new JSONObject()
                                .put("totalPrice", PaymentsUtil.getTransactionInfo(price))
                                .put("totalPriceStatus", "FINAL")
                                .put("currencyCode", "USD"))
                .put("merchantInfo",
                        new JSONObject()
                                .put("merchantName", PaymentsUtil.getMerchantInfo())
                                .put("emailRequired", true).toString());
        return PaymentDataRequest.fromJson(paymentDataRequest.toString());
    }

    /**
     * Asks Google Pay whether the device can pay; an empty readiness request skips the check and
     * leaves isGooglePayButtonAvailable false. The listener is registered with this activity, so
     * it is removed when the activity stops, and a failed task is only logged.
     */
    private void possiblyShowGooglePayButton() {
        final JSONObject isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
        if (isReadyToPayJson.length() == 0) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(this,
                new OnCompleteListener<Boolean>() {
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.v("TAG", "isReadyToPay =>Success");
                            setGooglePayAvailable(task.getResult());
                        } else {
                            Log.w("isReadyToPay failed", task.getException());
                        }
                    }
                });

    }

    private void setGooglePayAvailable(boolean available) {
        Log.v("TAG", "setGooglePayAvailable ->" + available);
        if (available) {
            isGooglePayButtonAvailable = true;
        } else {
            isGooglePayButtonAvailable = false;
        }
    }

    /**
     * Shows and logs the status code from a failed loadPaymentData, used by both Google Pay result
     * branches.
     */
    private void handleError(int statusCode) {
        AlertUtil.showInfoDialog(context, "loadPaymentData failed Error code:" + statusCode);
        Log.v("TAG", "handleError ->" + statusCode);
        Log.e("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * Handles a non-Stripe Google Pay result: parses the payment JSON into
     * responseGooglePayTransaction, stores a Base64 copy of the token on it, warns when the
     * tokenisation type is PAYMENT_GATEWAY and the token equals the literal compared here, then
     * places the order, whose success charges it with CreditCardAsync. A null JSON string stops
     * here; a JSON error is rethrown.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        final String paymentInfo = paymentData.toJson();
        if (paymentInfo == null) {
            return;
        }
        try {
            Gson converter = new Gson();
            final ResponseGooglePayTransaction encryptedData = converter.fromJson(paymentInfo, ResponseGooglePayTransaction.class);

            JSONObject jResponse = new JSONObject(paymentInfo);
            JSONObject paymentMethodData = jResponse.getJSONObject("paymentMethodData");

            // Get the "tokenizationData" object
            JSONObject tokenizationData = paymentMethodData.getJSONObject("tokenizationData");

            // Get the token type and value
            String type = tokenizationData.getString("type");
            String token = tokenizationData.getString("token");

            // Base64 with NO_WRAP gives a single line with no newline characters, the same
            // encoding CreditCardAsync applies to the raw token.
            String encodedToken = new String(android.util.Base64.encode(token.getBytes(), android.util.Base64.NO_WRAP));
            encryptedData.getPaymentMethodData().getTokenizationData().setEncodedToken(encodedToken);
            if ("PAYMENT_GATEWAY".equals(type) && "examplePaymentMethodToken".equals(token)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage(getString(R.string.gateway_replace_name_example))
                        .setPositiveButton("OK", null).create();
                alertDialog.show();
            }

            // The parsed response is stored before PlaceOrderAsync is created, because that
            // constructor copies the Google Pay billing address from it.
            responseGooglePayTransaction = encryptedData;

            new MealKitChoosePaymentActivity.PlaceOrderAsync().execute();
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Handles three request codes: 2 from AddNewAddress, 991 for non-Stripe Google Pay and 1001
     * for Stripe Google Pay. After that switch, once a Stripe flow is active (stripepay or
     * googlePayStripe), every result is also passed to the PaymentSession and to
     * stripe.onPaymentResult, which reports PaymentIntent confirmations.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("TAG", "onActivityResult");
        switch (requestCode) {

            case 2:
                // Result 2 means an address was saved, so addresses reload and, when the screen
                // opened without addresses, result 210 is set for the caller; result 3 closes this
                // screen.
                if (resultCode == 2) {
                    setAddressList();
                    if (!isAddressAvailable) {
                        setResult(210);
                    }
                } else if (resultCode == 3) {
                    finish();
                }
                break;
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, "RESULT_CANCELED", Toast.LENGTH_SHORT).show();
                        Log.v("TAG", "RESULT_CANCELED");
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handleError(status.getStatusCode());
                        Log.v("TAG", "RESULT_ERROR =>" + status.getStatusCode());
                        break;
                }
                break;
            case LOAD_STRIPE_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // The parsed Google Pay response is kept so PlaceOrderAsync can copy the
                        // returned billing address.
                        final PaymentData paymentData = PaymentData.getFromIntent(data);
                        final String paymentInfo = paymentData.toJson();
                        Gson converter = new Gson();
                        responseGooglePayTransaction = converter.fromJson(paymentInfo, ResponseGooglePayTransaction.class);
                        if (paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE)) {
                            if (resultCode == Activity.RESULT_CANCELED) {
                                Log.v("TAG", "On activity result ->RESULT_CANCELED");
                                if (paymentSessionProgressBar != null) {
                                    try {
                                        paymentSessionProgressBar.dismiss();
                                        paymentSessionProgressBar = null;
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    } catch (Error error) {
                                        error.printStackTrace();
                                    }
                                }
                            } else {
                                if (data != null) {
                                    try {
                                        // The raw result Intent is kept for onGooglePayResult and
                                        // the order is placed; PlaceOrderAsync's success then
                                        // fetches the client secret before the Intent is turned
                                        // into a payment method.
                                        googlePayResponse = data;
                                         new PlaceOrderAsync().execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, "RESULT_CANCELED", Toast.LENGTH_SHORT).show();
                        Log.v("TAG", "RESULT_CANCELED");
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handleError(status.getStatusCode());
                        Log.v("TAG", "RESULT_ERROR =>" + status.getStatusCode());
                        break;
                }
                // Re-enables the Google Pay row after every Stripe Google Pay result, whether
                // approved, cancelled or failed, undoing the setClickable(false) in
                // HandleGooglePay.
                relGooglePay.setClickable(true);
                break;
        }
        // A cancelled result only closes the PaymentSession progress dialog; other results with
        // data are handed to the PaymentSession for stripepay. stripe.onPaymentResult runs in both
        // cases and ignores request codes other than its own payment confirmation.
        if (paymentType != null && (paymentType.equals(STRIPE_PAYMENT_TYPE) || googlePayStripe)) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.v("TAG", "On activity result ->RESULT_CANCELED");
                if (paymentSessionProgressBar != null) {
                    try {
                        paymentSessionProgressBar.dismiss();
                        paymentSessionProgressBar = null;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            } else {
                if (paymentType.equals(STRIPE_PAYMENT_TYPE)) {
                    if (data != null) {
                        paymentSession.handlePaymentData(requestCode, resultCode, data);
                    }
                }
            }
            stripe.onPaymentResult(
                    requestCode,
                    data,
                    new ApiResultCallback<PaymentIntentResult>() {
                        @Override
                        public void onSuccess(@NonNull PaymentIntentResult result) {
                            Log.v("TAG", "onSuccess");
                            final PaymentIntent paymentIntent = result.getIntent();

                            final StripeIntent.Status status = paymentIntent.getStatus();
                            // A succeeded intent is saved as status 2 with its pretty-printed
                            // JSON; an intent that needs a new payment method is saved as status 3
                            // with the last payment error's message; other statuses are not
                            // recorded here.
                            if (status == StripeIntent.Status.Succeeded) {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                paymentConfirmSuccess = gson.toJson(paymentIntent);
                                new SaveTransactionStripeAsync(responseMealKitPlaceOrderData, 2).execute();
                            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                                paymentFail = Objects.requireNonNull(paymentIntent.getLastPaymentError()).getMessage();
                                new MealKitChoosePaymentActivity.SaveTransactionStripeAsync(responseMealKitPlaceOrderData, 3).execute();
                            }
                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                            e.printStackTrace();
                            // On an error the exception message becomes paymentFail before the
                            // status 3 save is built, because its constructor reads that field.
                            paymentFail = e.getMessage();
                            new MealKitChoosePaymentActivity.SaveTransactionStripeAsync(responseMealKitPlaceOrderData, 3).execute();
                            Log.v("TAG", "onError" + "" + e.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * Turns the held Google Pay Intent into a Stripe PaymentMethod and confirms the PaymentIntent
     * with clientSecret; Stripe reports the outcome through onActivityResult to
     * stripe.onPaymentResult. googlePayStripe is set before confirming so that path treats the
     * flow as Stripe. Missing payment data returns quietly and a creation error is only logged.
     */
    private void onGooglePayResult(Intent data) throws JSONException {

        PaymentData paymentData = PaymentData.getFromIntent(data);
        if (paymentData == null) {
            return;
        }
        JSONObject paymentMethodData = new JSONObject(paymentData.toJson().toString());
        PaymentMethodCreateParams params = PaymentMethodCreateParams.createFromGooglePay(
                paymentMethodData);
        stripe.createPaymentMethod(
                params,
                new ApiResultCallback<PaymentMethod>() {
                    @Override
                    public void onSuccess(@NonNull PaymentMethod paymentMethod) {

                        googlePayStripe = true;
                        ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                .createWithPaymentMethodId(paymentMethod.id, clientSecret);
                        stripe.confirmPayment(MealKitChoosePaymentActivity.this, confirmParams, null);
                    }

                    @Override
                    public void onError(@NonNull Exception e) {
                        Log.d("exception", "exception" + e);
                    }
                }
        );
    }

    /**
     * Builds the Stripe client from the key stored by PaymentConfiguration.init. For any
     * paymentType other than stripe_google_pay it also creates a PaymentSession that collects full
     * billing details for card methods, without shipping, and starts it through
     * setupPaymentSession.
     */
    private void SetupStripe() {
        stripe = new Stripe(
                context,
                PaymentConfiguration.getInstance(context).getPublishableKey()
        );
        if (!paymentType.equals(STRIPE_GOOGLE_PAYMENT_TYPE)) {
            paymentSession = new PaymentSession(
                    this,
                    new PaymentSessionConfig.Builder()
                            // require billing information to be collected
                            .setShippingInfoRequired(false)
                            .setShippingMethodsRequired(false)
                            .setBillingAddressFields(BillingAddressFields.Full)
                            .setCanDeletePaymentMethods(true)
                            .setPaymentMethodTypes(
                                    Arrays.asList(PaymentMethod.Type.Card)
                            )

                            .build()
            );
            setupPaymentSession();
        }
    }

    /**
     * Starts the PaymentSession and opens method selection at once. The progress dialog field
     * follows the communicating state and is cleared on error or data change. A chosen method is
     * kept in paymentMethodResponse and customerId, and the place-order bar appears once the data
     * is ready to charge. Errors show a dialog that finishes the screen.
     */
    private void setupPaymentSession() {


        paymentSession.init(
                new PaymentSession.PaymentSessionListener() {
                    @Override
                    public void onCommunicatingStateChanged(boolean isCommunicating) {
                        if (isCommunicating) {
                            paymentSessionProgressBar = new Dialog(context);
                            paymentSessionProgressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            paymentSessionProgressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            paymentSessionProgressBar.setContentView(R.layout.full_process_dialog);
                            paymentSessionProgressBar.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            paymentSessionProgressBar.setCancelable(false);

                        } else {
                            if (paymentSessionProgressBar != null) {
                                try {
                                    paymentSessionProgressBar.dismiss();
                                    paymentSessionProgressBar = null;
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                } catch (Error error) {
                                    error.printStackTrace();
                                }
                            }
                        }
                        Log.v("TAG", "onCommunicatingStateChanged isCommunicating =>" + isCommunicating);
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMessage) {
                        if (paymentSessionProgressBar != null) {
                            try {
                                paymentSessionProgressBar.dismiss();
                                paymentSessionProgressBar = null;
                            } catch (final Exception e) {
                                e.printStackTrace();
                            } catch (Error error) {
                                error.printStackTrace();
                            }
                        }
                        AlertUtil.showInfoDialogWithFinishActivity(context, errorCode + "\n" + errorMessage);
                        Log.v("TAG", "onError =>" + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void onPaymentSessionDataChanged(@NonNull PaymentSessionData paymentSessionData) {
                        if (paymentSessionProgressBar != null) {
                            try {
                                paymentSessionProgressBar.dismiss();
                                paymentSessionProgressBar = null;
                            } catch (final Exception e) {
                                e.printStackTrace();
                            } catch (Error error) {
                                error.printStackTrace();
                            }
                        }
                        final PaymentMethod paymentMethod;
                        paymentMethod = paymentSessionData.getPaymentMethod();
                        if (paymentMethod != null) {
                            paymentMethodResponse = paymentMethod;
                            customerId = paymentMethodResponse.customerId;
                            Log.v("TAG", "paymentMethod =>" + paymentMethod.customerId);
                        }


                        if (paymentSessionData.isPaymentReadyToCharge()) {

                            Log.v("TAG", "data.isPaymentReadyToCharge()" + paymentSessionData.isPaymentReadyToCharge());
                            relPlaceOrderContainer.setVisibility(View.VISIBLE);


                        }
                    }
                }
        );


        paymentSession.presentPaymentMethodSelection(null);
    }

    /**
     * Confirms the PaymentIntent named by the client secret with the chosen payment method; Stripe
     * returns the result through onActivityResult to stripe.onPaymentResult, which saves it.
     */
    private void confirmPaymentFromStripe(String paymentClientSecret, String paymentMethodId) {

        final ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                .createWithPaymentMethodId(
                        paymentMethodId,
                        paymentClientSecret,
                        "");
        stripe.confirmPayment(this, confirmParams);
    }

    /**
     * Ephemeral key provider that hands each Stripe key request to AogStripeCreateCustomAsync with
     * the requested API version and the listener that must receive the key.
     */
    public class ExampleEphemeralKeyProvider implements EphemeralKeyProvider {

        @Override
        public void createEphemeralKey(
                @NonNull String apiVersion,
                @NonNull final EphemeralKeyUpdateListener keyUpdateListener) {

            new AogStripeCreateCustomAsync(apiVersion, keyUpdateListener).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mealKitChoosePaymentActivity == this) {
            mealKitChoosePaymentActivity = null;
        }
    }

    /**
     * The base context is wrapped by LocaleHelper.onAttach before the activity uses it, so
     * resource lookups such as getString go through the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
