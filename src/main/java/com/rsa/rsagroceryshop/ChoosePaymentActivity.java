/*
 * Takes the order request, cart id, amount and billing address from the Intent, and the merchant
 * credentials from the stored store details. Continue first runs areFormDetailsValid, which also
 * copies the card inputs into cardNumber, month, year and cvv. CreditCardAsync's constructor reads
 * those fields, so it must be built only after validation passes. An approved authorization stores
 * its transaction id on placeOrder and starts PlaceOrderAsync, whose success resets the cart count
 * and shows the order number. Both tasks share the progressbarfull field.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.demogorgorn.monthpicker.MonthPickerDialog;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseMealKitPlaceOrder;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.Calendar;

import retrofit.RetrofitError;

/**
 * The payment step after the order review: shows the amount to authorize and takes a card (its
 * number, month and year pickers and CVV, checked as on the meal-kit payment screen). The store's
 * card gateway authorizes the card for that amount; on approval the order the review handed on is
 * placed with the transaction id, its number shown, and Main opened with the cart emptied.
 */
public class ChoosePaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sent as the transaction type of every card request this screen makes.
     */
    private final String TRANSACTION_TYPE = "authOnlyTransaction";
    /**
     * With spaces removed, a card number must be 13 to 16 digits long, both ends included; the CVV
     * needs at least 3 characters and has no upper limit here.
     */
    private final int MIN_CARD_NUMBER_LENGTH = 13;
    private final int MAX_CARD_NUMBER_LENGTH = 16;
    private final int MIN_CVV_LENGTH = 3;
    Context context;
    EditText edtCardNo, edtCVV;
    TextView edtMonth, edtYear;
    String cardNumber, month, year, cvv;
    String cartId, authorizedAmount, billingAddress, billingCity, billingState, billingZip;
    RequestAOGPlaceOrder placeOrder;
    ResponseGetAOGStoreDetails.Data storeData;
    Dialog progressbarfull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payment);
        context = this;
        placeOrder = (RequestAOGPlaceOrder) getIntent().getSerializableExtra("requestAOGPlaceOrder");
        cartId = getIntent().getStringExtra("cartId");
        authorizedAmount = getIntent().getStringExtra("authorizedAmount");
        billingAddress = getIntent().getStringExtra("billingAddress");
        billingCity = getIntent().getStringExtra("billingCity");
        billingState = getIntent().getStringExtra("billingState");
        billingZip = getIntent().getStringExtra("billingZip");
        // Read once here; CreditCardAsync takes the merchant login id, transaction key and store
        // name from it.
        storeData = PrefUtils.getStoreDetails(context);
        ((TextView) findViewById(R.id.txFinalTotal)).setText(Utility.convertAmtToDecimalFormat(authorizedAmount));
        edtCardNo = findViewById(R.id.edtCardNo);
        edtCVV = findViewById(R.id.edtCVV);
        edtMonth = findViewById(R.id.edtMonth);
        edtMonth.setOnClickListener(this);
        edtYear = findViewById(R.id.edtYear);
        edtYear.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.relContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtMonth:
                // The picker's month is zero-based: selectedMonth 0 shows "01", 8 shows "09" and 9
                // shows "10". The year it returns is ignored.
                new MonthPickerDialog.Builder(context, (selectedMonth, selectedYear) ->
                        edtMonth.setText((selectedMonth < 9 ? "0" : "") + (selectedMonth + 1)),
                        Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH))
                        .showMonthOnly().build().show();
                break;
            case R.id.edtYear:
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                // Offers this year through 25 years ahead and writes only the chosen year, for
                // example "2031".
                new MonthPickerDialog.Builder(context, (selectedMonth, selectedYear) ->
                        edtYear.setText(Integer.toString(selectedYear)), thisYear, Calendar.JANUARY)
                        .showYearOnly().setYearRange(thisYear, thisYear + 25).build().show();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relContinue:
                // The task is created only after validation, because validation fills the fields
                // its constructor reads.
                if (areFormDetailsValid()) {
                    new CreditCardAsync().execute();
                }
                break;
        }
    }

    private boolean areFormDetailsValid() {
        // Spaces are stripped before the length checks, so "1234 5678 9012 3456" counts as 16
        // digits.
        cardNumber = edtCardNo.getText().toString().replace(" ", "");
        month = edtMonth.getText().toString();
        year = edtYear.getText().toString();
        cvv = edtCVV.getText().toString();
        // Checks run in this order and stop at the first failure, so each tap reports only one
        // problem. Missing fields come first, then lengths. Card and CVV errors show on the field;
        // a missing month or year shows in a dialog.
        if (TextUtils.isEmpty(cardNumber)) {
            edtCardNo.setError(getString(R.string.key_enterCardNumber));
        } else if (TextUtils.isEmpty(month)) {
            AlertUtil.showInfoDialog(context, getString(R.string.key_please_select_month));
        } else if (TextUtils.isEmpty(year)) {
            AlertUtil.showInfoDialog(context, getString(R.string.key_please_select_year));
        } else if (TextUtils.isEmpty(cvv)) {
            edtCVV.setError(getString(R.string.key_please_enter_cvv));
        } else if (cardNumber.length() < MIN_CARD_NUMBER_LENGTH) {
            edtCardNo.setError(getString(R.string.invalid_card_number));
        } else if (cardNumber.length() > MAX_CARD_NUMBER_LENGTH) {
            edtCardNo.setError(getString(R.string.invalid_card_number_length));
        } else if (cvv.length() < MIN_CVV_LENGTH) {
            edtCVV.setError(getString(R.string.invalid_cvv));
        } else {
            return true;
        }
        return false;
    }

    private void showProgress() {
        // Each call makes a new dialog and overwrites the field. CreditCardAsync must therefore
        // dismiss its dialog before PlaceOrderAsync shows its own, as its onSuccess does first.
        progressbarfull = new Dialog(context);
        progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressbarfull.setContentView(R.layout.full_process_dialog);
        progressbarfull.setCancelable(false);
        progressbarfull.show();
    }

    /** The placed order's number; OK opens Main as a new task. */
    private void showOrderPlacedDialog(String message) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txtDialogMessage)).setText(message);
        dialog.findViewById(R.id.btnOk).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
            // The flags clear the task, so back from Main cannot return to the payment or review
            // screens.
            startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
        dialog.show();
    }

    /** Authorizes the card for the amount the review computed, through the store's card gateway. */
    public class CreditCardAsync extends BaseRestAsyncTask<Void, ResponseCreditCard> {
        RequestCreditCard requestCreditCard = new RequestCreditCard();

        public CreditCardAsync() {
            // The nested request types are inner classes, so each instance is created through
            // requestCreditCard.new.
            RequestCreditCard.CreateTransactionRequest createTransactionRequest = requestCreditCard.new CreateTransactionRequest();
            RequestCreditCard.MerchantAuthentication merchantAuthentication = requestCreditCard.new MerchantAuthentication();
            merchantAuthentication.setName(storeData.getMerchant_login_id());
            merchantAuthentication.setTransactionKey(storeData.getMerchant_transaction_key());
            createTransactionRequest.setMerchantAuthentication(merchantAuthentication);

            RequestCreditCard.TransactionRequest transactionRequest = requestCreditCard.new TransactionRequest();
            transactionRequest.setTransactionType(TRANSACTION_TYPE);
            // The same amount the screen displays, converted here with convertDecimalFormat for
            // the request.
            transactionRequest.setAmount(Utility.convertDecimalFormat(authorizedAmount));
            RequestCreditCard.Payment payment = requestCreditCard.new Payment();
            RequestCreditCard.CreditCard creditCard = requestCreditCard.new CreditCard();
            creditCard.setCardNumber(cardNumber);
            // Year first, then month: 2031 and "07" give "2031-07".
            creditCard.setExpirationDate(year + "-" + month);
            creditCard.setCardCode(cvv);
            payment.setCreditCard(creditCard);
            transactionRequest.setPayment(payment);

            RequestCreditCard.Order order = requestCreditCard.new Order();
            // Ties the transaction to this cart, for example "<app name> <store name> Cart Number:
            // 123".
            order.setDescription(getString(R.string.app_name) + " " + storeData.getClientStoreName() + " Cart Number: " + cartId);
            transactionRequest.setOrder(order);
            RequestCreditCard.Customer customer = requestCreditCard.new Customer();
            customer.setId(PrefUtils.getUser(context).getCustomerId());
            customer.setEmail(PrefUtils.getPrefUserEmail(context));
            transactionRequest.setCustomer(customer);
            RequestCreditCard.BillTo billTo = requestCreditCard.new BillTo();
            billTo.setFirstName(PrefUtils.getUser(context).getFirstName());
            billTo.setLastName(PrefUtils.getUser(context).getLastName());
            billTo.setAddress(billingAddress);
            billTo.setCity(billingCity);
            billTo.setState(billingState);
            billTo.setZip(billingZip);
            // The country is fixed; address, city, state and ZIP come from the Intent, and the
            // name comes from the stored user.
            billTo.setCountry("USA");
            transactionRequest.setBillTo(billTo);
            createTransactionRequest.setTransactionRequest(transactionRequest);
            requestCreditCard.setCreateTransactionRequest(createTransactionRequest);
        }

        @Override
        protected Result<ResponseCreditCard> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().creditCard(requestCreditCard);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressbarfull.dismiss();
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseCreditCard responseCreditCard) {
            progressbarfull.dismiss();
            // Only response code "1" with a transaction response present counts as approved.
            // Otherwise the text of the first entry in the messages list is shown, with the
            // generic failure text when that text is empty.
            if (responseCreditCard.getTransactionResponse() != null && responseCreditCard.getTransactionResponse().getResponseCode().equals("1")) {
                // Set before PlaceOrderAsync runs, since that task posts placeOrder as it stands.
                placeOrder.setTransaction_id(responseCreditCard.getTransactionResponse().getTransId());
                new PlaceOrderAsync().execute();
            } else if (!TextUtils.isEmpty(responseCreditCard.getMessages().getMessage().get(0).getText())) {
                AlertUtil.showInfoDialog(context, responseCreditCard.getMessages().getMessage().get(0).getText());
            } else {
                AlertUtil.showInfoDialog(context, getString(R.string.key_payment_failed));
            }
        }
    }

    /** Places the order with the authorization's transaction id; the server records it and empties the cart. */
    public class PlaceOrderAsync extends BaseRestAsyncTask<Void, ResponseMealKitPlaceOrder> {

        @Override
        protected Result<ResponseMealKitPlaceOrder> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogPlaceOrder(placeOrder);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressbarfull.dismiss();
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseMealKitPlaceOrder response) {
            progressbarfull.dismiss();
            // A non-success status shows the server's message and leaves the cart count unchanged.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                AlertUtil.showInfoDialog(context, response.getMessage());
                return;
            }
            // Reset here so the cart badge on BaseActivity screens reads empty when they resume.
            Utility.TOTAL_CART_ITEMS = 0;
            // The order number is appended directly to the localized prefix text.
            showOrderPlacedDialog(getString(R.string.key_your_order_no_is) + response.getData().getOrder_number());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
