/*
 * Runs a sign-up screen where a shopper creates an account for an existing rewards card number and
 * is then logged in straight away. On creation it loads the store list. The two card-number fields
 * are checked on every edit, and once they match at an allowed length ValidateMemberNumber asks
 * the server about the number and sets isCardValid and the status icon. Submitting runs
 * checkValidation and, if the card was accepted, registerAsync. A successful registration chains
 * loginAsync, which saves the user and uses EcomStoreBasedSetData with the store list cached by
 * GetClientStoreAsync to either run AogUpdateCustomerInfoAsync or open MainActivity directly.
 * setLocalization builds the error texts and hints for the saved locale, and onResume and
 * checkValidation call it again.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestRegisterNewUser;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.ValidateMemberNumberResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.ChooseLanguageDialog;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Acts as the click listener for every tappable view that setContent registers, so onClick
 * dispatches on the view id; the inner task classes reach the activity's fields and views
 * directly.
 */
public class RegisterWithMyCardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag for the warning written when fetching the Firebase token fails in loginAsync.
     */
    private static final String TAG = "RegisterWithMyCardActivity";

    TextView txt_scan_rewardcard, txt_btn_signUp, txt_pStore, txt_apply_terms, txt_btn_cancel,
            txt_birthday, txt_selected_gender, txt_email,
            lblUserName, txtToolbarTitle, txtChooseLanguage, lblPhoneNo, txtOrTeamBadgeLabel;
    EditText edt_cardnumber, edt_confirm_cardnumber, edt_fname,
            edt_lname, edt_zip, edt_email, edt_pin, edt_confirm_pin, edt_mobileNO;
    /**
     * Set to this activity at the start of setContent; the dialogs, tasks and preference calls all
     * use it, so nothing that needs it may run before setContent.
     */
    Context context;
    ImageView imgAppLogo, imgCardNoStatus, imgBack;
    RelativeLayout genderContainer, preferredStoreContainer;
    LinearLayout linScanRewardsContainer;
    /**
     * A successful ValidateMemberNumber or cardNoIsMatch sets this to true, and a failed or
     * rejected check sets it to false; every submit path refuses to register while it is false.
     */
    boolean isCardValid;
    /**
     * Parallel lists filled by GetClientStoreAsync: entry i of the name list is the name of store
     * i, which lets a tapped row in displayPreferredStoreList be mapped back to its store id.
     */
    ArrayList<ResponseGetStoreList.GetClientStores> getClientStoresArrayList;
    ArrayList<String> stringArrayAdapter;
    /**
     * Store id sent with the registration; it is set by the picker or by the single-store
     * auto-select.
     */
    String clientStoreId;

    /**
     * Allowed card-number lengths. 11 holds only until setContent copies
     * Utility.MemberCardMinLength and MemberCardMaxLength; if both of those are -1, it falls back
     * to 11 again.
     */
    int minimumNoAllowed = 11;
    int maximumNoAllowed = 11;
    /**
     * Minimum PIN or password length checked in checkValidation. It stays 4 in PIN mode and
     * becomes Utility.passwordLengthMin in password mode, and checkValidation compares it with
     * that value to pick PIN or password wording.
     */
    int passwordMinLength = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_card);
        // setContent looks every view up with findViewById, so it must run after setContentView
        // has inflated the layout.
        setContent();
    }

    /**
     * Binds views and listeners, sizes the input filters from the card and password settings,
     * starts the store-list download and ends with setLocalization, which needs every view it
     * writes text to already found.
     */
    public void setContent() {
        context = this;
        // The global limits replace the defaults here; the -1 fallback below runs before the card
        // fields' length filter is built, so the filter gets the fallback length in that case.
        minimumNoAllowed = Utility.MemberCardMinLength;
        maximumNoAllowed = Utility.MemberCardMaxLength;
        txt_pStore = findViewById(R.id.txt_pStore);

        imgCardNoStatus = findViewById(R.id.imgCardNoStatus);
        imgCardNoStatus.setVisibility(View.GONE);

        linScanRewardsContainer = findViewById(R.id.linScanRewardsContainer);
        linScanRewardsContainer.setOnClickListener(this);


        // On the first pass the store list has not been downloaded yet and the name list is still
        // null, so the else branch runs: the store field becomes a tappable picker and its
        // drawables are tinted with the theme color.
        if (stringArrayAdapter != null && stringArrayAdapter.size() == 0) {
            clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
            txt_pStore.setText(stringArrayAdapter.get(0));
        } else {
            txt_pStore.setOnClickListener(this);
            setTextViewDrawableColor(txt_pStore, R.color.app_theme);
        }
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgAppLogo = findViewById(R.id.imgAppLogo);
        txt_btn_signUp = findViewById(R.id.txt_btn_signUp);
        txt_btn_signUp.setOnClickListener(this);
        txtChooseLanguage = findViewById(R.id.txtChooseLanguage);
        txtChooseLanguage.setOnClickListener(this);
        // The language chooser is shown only when the app-wide Spanish support setting is on.
        if (Utility.isSpanishLanguageSupport) {
            txtChooseLanguage.setVisibility(View.VISIBLE);
        } else {
            txtChooseLanguage.setVisibility(View.GONE);
        }
        txt_scan_rewardcard = findViewById(R.id.txt_scan_rewardcard);
        // setLocalization rebuilds this text with spaces between the parts at the end of
        // setContent, so the text set here is replaced before the screen is drawn.
        txt_scan_rewardcard.setText(getString(R.string.key_clickHereToScanYour) + getString(R.string.app_name) + getString(R.string.key_rewardCardBarcode));
        if (minimumNoAllowed == -1 && maximumNoAllowed == -1) {
            minimumNoAllowed = 11;
            maximumNoAllowed = 11;
        }
        txt_scan_rewardcard.setOnClickListener(this);

        txt_btn_cancel = findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);
        preferredStoreContainer = findViewById(R.id.preferredStoreContainer);


        edt_cardnumber = findViewById(R.id.edt_cardnumber);
        // One LengthFilter is shared by both card fields and caps them at maximumNoAllowed
        // characters; with a maximum of 11, a twelfth typed digit is dropped.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maximumNoAllowed);
        edt_cardnumber.setFilters(FilterArray);

        edt_confirm_cardnumber = findViewById(R.id.edt_confirm_cardnumber);
        edt_confirm_cardnumber.setFilters(FilterArray);

        edt_fname = findViewById(R.id.edt_fname);
        edt_lname = findViewById(R.id.edt_lname);


        edt_zip = findViewById(R.id.edt_zip);
        edt_mobileNO = findViewById(R.id.edt_mobileNO);
        // The phone field and its note both start hidden. The phone field is shown when
        // Utility.isPhoneNOLookup is set, the note when Utility.isPhoneNoLinkWithMemberNo is set,
        // and txtOrTeamBadgeLabel stays hidden.
        edt_mobileNO.setVisibility(View.GONE);
        lblPhoneNo = findViewById(R.id.lblPhoneNo);
        lblPhoneNo.setVisibility(View.GONE);
        txtOrTeamBadgeLabel = findViewById(R.id.txtOrTeamBadgeLabel);

        txtOrTeamBadgeLabel.setVisibility(View.GONE);
        if (Utility.isPhoneNOLookup) {
            edt_mobileNO.setVisibility(View.VISIBLE);

        }
        if (Utility.isPhoneNoLinkWithMemberNo) {
            lblPhoneNo.setVisibility(View.VISIBLE);
        } else {
            lblPhoneNo.setVisibility(View.GONE);
        }

        edt_email = findViewById(R.id.edt_email);
        setTextViewDrawableColor(edt_email, R.color.app_theme);

        edt_confirm_pin = findViewById(R.id.edt_confirm_pin);
        edt_pin = findViewById(R.id.edt_pin);
        // Password mode accepts masked text of up to 12 characters with a minimum of
        // Utility.passwordLengthMin. PIN mode accepts digits only and caps them at 4; because
        // passwordMinLength stays 4 in that mode, a PIN must be exactly 4 digits.
        if (Utility.isPasswordValidation) {
            passwordMinLength = Utility.passwordLengthMin;
            edt_pin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            edt_confirm_pin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_confirm_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            passwordValidationMsg = getString(R.string.key_invalidatePasswordMsgDetails);
        } else {
            edt_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            edt_confirm_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edt_confirm_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            passwordValidationMsg = getString(R.string.key_enter4digitPIN);
        }

        // The store list is requested as soon as the form is built so the picker can be ready
        // before submit; its progress dialog cannot be cancelled, so the form is blocked until the
        // call returns.
        new GetClientStoreAsync().execute();




        // Revalidates the card pair after every edit. Example with limits 11 and 11: while the
        // card has fewer than 11 digits, the error stays on the card field. The 11th digit with an
        // empty confirmation moves the error and focus to the confirmation field. Eleven matching
        // confirmation digits start the server check.
        edt_cardnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields are re-read rather than only the changed editable, because every
                // branch judges the pair together.
                String cardNo = edt_cardnumber.getText().toString().trim();
                String confirmCardNo = edt_confirm_cardnumber.getText().toString().trim();
                // A leading zero in either field stops the check and hides the status icon; for
                // example, 01234567890 gets the leading-zero error even though it has full length.
                if (cardNo.startsWith("0")){
                    imgCardNoStatus.setVisibility(View.GONE);
                    edt_cardnumber.setError(cardNumberNotLeadingZeroErrorMsg);
                    edt_cardnumber.requestFocus();
                } else if(confirmCardNo.startsWith("0")){
                    imgCardNoStatus.setVisibility(View.GONE);
                    edt_confirm_cardnumber.setError(cardNumberNotLeadingZeroErrorMsg);
                    edt_confirm_cardnumber.requestFocus();
                }else if (cardNo.length() < minimumNoAllowed) {
                    imgCardNoStatus.setVisibility(View.GONE);
                    // Equal limits get the exact-length wording and unequal limits get the minimum
                    // wording; both texts were built by setLocalization with the current limits.
                    if (minimumNoAllowed == maximumNoAllowed) {
                        edt_cardnumber.setError(cardNumberMinimumValidityErrorFirstMsg);

                    } else {
                        edt_cardnumber.setError(cardNumberMinimumValidityErrorMsg);

                    }
                    edt_cardnumber.requestFocus();
                } else if (confirmCardNo != null && (confirmCardNo.length() == minimumNoAllowed || confirmCardNo.length() == maximumNoAllowed)) {

                    if (!confirmCardNo.equals(cardNo)) {
                        imgCardNoStatus.setVisibility(View.GONE);
                        edt_confirm_cardnumber.setError(cardNumberMismatchErrorMsg);
                        edt_confirm_cardnumber.requestFocus();
                    } else {
                        // Equal numbers at an allowed length start the server check, which clears
                        // both field errors and then sets isCardValid and the status icon when it
                        // returns.
                        new ValidateMemberNumber(cardNo).execute();
                    }

                } else {
                    // The card is long enough but the confirmation is not at an allowed length
                    // yet, so the error and the focus move to the confirmation field.
                    imgCardNoStatus.setVisibility(View.GONE);
                    if (minimumNoAllowed == maximumNoAllowed) {
                        edt_confirm_cardnumber.setError(getString(R.string.key_pleaseEnter) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
                    } else {
                        edt_confirm_cardnumber.setError(getString(R.string.key_enterMinimum) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
                    }
                    edt_confirm_cardnumber.requestFocus();
                }
            }
        });

        // Runs the same checks as the card-number watcher, so editing either field re-evaluates
        // the pair in the same way and can start the server check.
        edt_confirm_cardnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cardNo = edt_cardnumber.getText().toString().trim();
                String confirmCardNo = edt_confirm_cardnumber.getText().toString().trim();
                if (cardNo.startsWith("0")){
                    imgCardNoStatus.setVisibility(View.GONE);
                    edt_cardnumber.setError(cardNumberNotLeadingZeroErrorMsg);
                    edt_cardnumber.requestFocus();
                } else if(confirmCardNo.startsWith("0")){
                    imgCardNoStatus.setVisibility(View.GONE);
                    edt_confirm_cardnumber.setError(cardNumberNotLeadingZeroErrorMsg);
                    edt_confirm_cardnumber.requestFocus();
                }
                else if (cardNo.length() < minimumNoAllowed) {
                    imgCardNoStatus.setVisibility(View.GONE);
                    if (minimumNoAllowed == maximumNoAllowed) {
                        edt_cardnumber.setError(cardNumberMinimumValidityErrorFirstMsg);

                    } else {
                        edt_cardnumber.setError(cardNumberMinimumValidityErrorMsg);

                    }
                    edt_cardnumber.requestFocus();
                } else if (confirmCardNo != null && (confirmCardNo.length() == minimumNoAllowed || confirmCardNo.length() == maximumNoAllowed)) {

                    if (!confirmCardNo.equals(cardNo)) {
                        imgCardNoStatus.setVisibility(View.GONE);
                        edt_confirm_cardnumber.setError(cardNumberMismatchErrorMsg);
                        edt_confirm_cardnumber.requestFocus();
                    } else {
                        new ValidateMemberNumber(cardNo).execute();
                    }

                } else {
                    imgCardNoStatus.setVisibility(View.GONE);
                    if (minimumNoAllowed == maximumNoAllowed) {
                        edt_confirm_cardnumber.setError(getString(R.string.key_pleaseEnter) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
                    } else {
                        edt_confirm_cardnumber.setError(getString(R.string.key_enterMinimum) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
                    }
                    edt_confirm_cardnumber.requestFocus();
                }
            }
        });

        // The Done key on the confirm field submits the form in the same way as the Submit button.
        // Returning true consumes the action; any other editor action returns false and is left to
        // the default handling.
        edt_confirm_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        if (isCardValid) {
                            new registerAsync().execute();
                        } else {
                            AlertUtil.showInfoDialog(context, getString(R.string.Key_cardNoNotValid));
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Gives an editor action coming from the Submit view the same validate-then-register path.
        txt_btn_signUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        if (isCardValid) {
                            new registerAsync().execute();
                        } else {
                            AlertUtil.showInfoDialog(context, getString(R.string.Key_cardNoNotValid));
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        lblUserName = findViewById(R.id.lblUserName);
        txt_apply_terms = findViewById(R.id.txt_apply_terms);


        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txt_apply_terms.setOnClickListener(this);
        setLocalization();
    }

    /**
     * Uses the card field's window token, which all views of the activity window share, so the
     * keyboard is hidden whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_cardnumber.getWindowToken(), 0);
    }

    private void updateLabel() {
        String myFormat = "MM/dd/yy";


        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // The scan row and its text both start a scan; the static flag set here is cleared
            // again in onDestroy.
            case R.id.linScanRewardsContainer:
            case R.id.txt_scan_rewardcard:
                Utility.isFromLinkCardRegister = true;
                PerformBarcodeScan();
                break;
            case R.id.txtChooseLanguage:
                // Shows the language chooser as a cancelable dialog fragment on the activity's
                // fragment manager.
                ChooseLanguageDialog chooseLanguageDialog = ChooseLanguageDialog.newInstance(context, 3);
                chooseLanguageDialog.setCancelable(true);
                chooseLanguageDialog.show(getSupportFragmentManager(), "language");
                break;
            case R.id.txt_apply_terms:
                // Opens SupportActivity with the PrivacyPolicy extra set to true.
                Intent intent = new Intent(context, SupportActivity.class);
                intent.putExtra("PrivacyPolicy", true);
                startActivity(intent);
                break;
            case R.id.txt_btn_cancel:
                finish();
                break;

            // As on the Done-key paths, the card must have been confirmed before registering.
            case R.id.txt_btn_signUp:
                if (checkValidation()) {
                    if (isCardValid) {
                        new registerAsync().execute();
                    } else {
                        AlertUtil.showInfoDialog(context, getString(R.string.Key_cardNoNotValid));
                    }
                }
                break;

            // The picker opens only after GetClientStoreAsync has filled at least one store name.
            // Before that, or after a failed or empty load, an info dialog says no preferred store
            // is available.
            case R.id.txt_pStore:
                if (stringArrayAdapter != null && stringArrayAdapter.size() > 0) {
                    displayPreferredStoreList(stringArrayAdapter, 0);
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_errorPrefreedStoreNotAvailable));
                }
                break;
        }

    }


    /**
     * Runs the Google Play services code scanner. The result comes back through the success,
     * cancel or failure listener, and each of them shows a toast.
     */
    private void PerformBarcodeScan() {
        GmsBarcodeScanning.getClient(this).startScan().addOnSuccessListener(
                        barcode -> {
                            String rawValue = barcode.getRawValue();
                            Toast.makeText(this, "Scanned: " + rawValue, Toast.LENGTH_LONG).show();
                            // Only a non-empty, digits-only value is used; anything else, such as
                            // a code that contains letters, shows the digits-only dialog and
                            // leaves the fields unchanged.
                            if (!TextUtils.isEmpty(rawValue) && TextUtils.isDigitsOnly(rawValue)){
                                // The pattern removes leading zeros but keeps the last character
                                // when the value is all zeros: 000123 becomes 123, while 0000
                                // becomes 0, which the leading-zero check then rejects.
                                String cutEnterNo = rawValue.replaceFirst("^0+(?!$)", ""); // remove leading 0
                                // keep only the first minimumNoAllowed digits
                                if (cutEnterNo.length() > minimumNoAllowed){
                                    // Worked example with a minimum of 11: a scanned
                                    // 0012345678901234 becomes 12345678901234 (14 digits), and
                                    // deleting from index 11 leaves 12345678901. The cut is at the
                                    // minimum, so with limits of 8 and 16 a 12-digit scan keeps
                                    // only its first 8 digits.
                                    StringBuilder sb = new StringBuilder(cutEnterNo);
                                    StringBuilder sb1 = sb.delete(minimumNoAllowed, sb.length());
                                    // Setting the fields fires their text watchers. The errors
                                    // those watchers leave are then cleared, and checkCardNoValid
                                    // runs the checks once more on the final pair.
                                    edt_confirm_cardnumber.setText(sb1);
                                    edt_cardnumber.setText(sb1);
                                    edt_cardnumber.setError(null);
                                    edt_confirm_cardnumber.setError(null);
                                }else{
                                    edt_confirm_cardnumber.setText(cutEnterNo);
                                    edt_cardnumber.setText(cutEnterNo);
                                    edt_cardnumber.setError(null);
                                    edt_confirm_cardnumber.setError(null);
                                }

                                checkCardNoValid();
                            }else{
                                AlertUtil.showInfoDialog(context,getString(R.string.Key_scanNoOnly));
                            }

                        })
                .addOnCanceledListener(
                        () ->
                            Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show())
                .addOnFailureListener(
                        e -> {
                            // A failed scan shows the exception message in a toast and prints the
                            // stack trace; the card fields keep their values.
                            Toast.makeText(this, "Failed" + e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        });
    }

    /**
     * Row index of the last store picked in the dialog; it is written only by the code 0 path of
     * displayPreferredStoreList.
     */
    int selectedLocationPosition;

    /**
     * Lists the names in a dimmed dialog with a transparent background. A tapped row's index is
     * also used on getClientStoresArrayList, which relies on GetClientStoreAsync filling both
     * lists in the same order.
     */
    public void displayPreferredStoreList(final ArrayList<String> storeName, final int code) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dimAmount of 0.2 with FLAG_DIM_BEHIND gives a light dim behind the dialog.
        lp.dimAmount = 0.2f;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custome_dialog_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // SOFT_INPUT_ADJUST_NOTHING stops the dialog window from resizing or moving when the
        // keyboard appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        ListView listView = dialog.findViewById(R.id.listView);
        ((TextView) dialog.findViewById(R.id.txtDialogMessage)).setText(R.string.key_SelectPreferredStore);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, storeName);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String value = storeName.get(position);

                // Code 0 is the store picker: it keeps the position, takes the store id at the
                // same index of the store list and shows the chosen name.
                if (code == 0) {
                    selectedLocationPosition = position;
                    clientStoreId = getClientStoresArrayList.get(position).getClientStoreId();
                    txt_pStore.setText(value);
                } else {
                    txt_selected_gender.setText(value);
                }
            }
        });

        // The dialog is shown only while it is not showing already and the activity is not
        // finishing, so no window is added for a screen that is closing.
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Marks the card as accepted in the same way as a successful ValidateMemberNumber: sets
     * isCardValid, shows the green tick and moves focus to the first-name field.
     */
    public void cardNoIsMatch() {
        // match with green tick
        isCardValid = true;
        imgCardNoStatus.setVisibility(View.VISIBLE);
        imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_card_no));
        edt_fname.requestFocus();
    }

    /**
     * Runs after login with the cached store list. It finds the saved user's store, stores its
     * name and feature flags, and decides whether the customer-info update must run before
     * MainActivity opens.
     */
    private void EcomStoreBasedSetData(ArrayList<ResponseGetStoreList.GetClientStores> getClientStores, ResponseLogin response) {
        // Both flags are reset to false first, so a store without e-commerce or meal kits does not
        // keep values that were saved earlier.
        PrefUtils.setPrefStoreEcomStatus(context, false);
        PrefUtils.setPrefContinueasguestmealkitenable(context, false);

        // Consider an EcomStatus
        ResponseGetStoreList storeList = new ResponseGetStoreList();
        // A probe object that holds only the saved user's store id is passed to indexOf, so
        // finding the store depends on how GetClientStores defines equals. PrefUtils.getUser must
        // already return the user that loginAsync saved.
        ResponseGetStoreList.GetClientStores storeUser = storeList.new GetClientStores();
        storeUser.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
        int index = getClientStores.indexOf(storeUser);
        // When the user's store is not in the list, nothing is saved and no screen is opened, so
        // the user stays on this form.
        if (index != -1) {
            try {
                ResponseGetStoreList.GetClientStores clientStore = getClientStores.get(index);
                if (clientStore != null) {
                    PrefUtils.setPrefStoreName(context, clientStore.getClientStoreName());
                    // Stores with e-commerce or meal kits need the AOG endpoint and the
                    // customer-info update before the main screen; other stores go there directly.
                    if (clientStore.isEcomandroidstatus() || clientStore.isMealkitandroidstatus()) {
                        if (clientStore.isEcomandroidstatus()) {
                            PrefUtils.setPrefStoreEcomStatus(context, true);
                        }

                        PrefUtils.setPrefEcomLabel(context, clientStore.getEcomlabel());

                        // Mealkit is enable or not
                        if (clientStore.isMealkitandroidstatus()) {
                            PrefUtils.setPrefContinueasguestmealkitenable(context, true);
                            PrefUtils.setPrefMealkitcategoryidsguest(context, clientStore.getMealkitdeptnumber());
                            PrefUtils.setPrefMealkitNameGuest(context, clientStore.getMealkitlabel());
                        }

                        // The endpoint check reads the login response, while the endpoint set
                        // below reads the stored user, which loginAsync saved from this same
                        // response just before.
                        if (!TextUtils.isEmpty(response.getAOGApiEndPoint())) {
                            //Move to main page
                            Utility.setDefaultValue(context);
                            PrefUtils.setPrefIsReminder(context, false);
                            PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());
                            EnvironmentConfig.setEndPointFromLogin(PrefUtils.getUser(context).getAOGApiEndPoint()); // Set AOG Endpoint
                            // AogUpdateCustomerInfoAsync opens MainActivity and finishes this
                            // screen when its call succeeds.
                            new AogUpdateCustomerInfoAsync().execute();
                        } else {
                            //Message dialog to provide require Account Detail of Endpoint
                            AlertUtil.showInfoDialog(context, getString(R.string.key_aogEndPointError));
                        }
                    } else {
                        // Stores without either feature skip the update: defaults are applied, the
                        // PIN is saved and MainActivity replaces this screen.
                        Utility.setDefaultValue(context);
                        PrefUtils.setPrefIsReminder(context, false);
                        PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());
                        startActivity(new Intent(context, MainActivity.class));// Move to main screen
                        finish();
                    }
                }
            } catch (Exception e) {
                // Any exception while applying the store data is only printed, which leaves the
                // user on this screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the form from top to bottom and stops at the first problem. It puts an error on that
     * field and focuses it, or shows a dialog for the store, and returns false; true means every
     * check passed. setLocalization runs first so the messages match the current language.
     */
    private boolean checkValidation() {
        setLocalization();

        String MemberNo = edt_cardnumber.getText().toString().trim();
        String confirmMemberNo = edt_confirm_cardnumber.getText().toString().trim();
        String fname = edt_fname.getText().toString().trim();
        String lname = edt_lname.getText().toString().trim();
        String zip = edt_zip.getText().toString().trim();
        String mail = edt_email.getText().toString().trim();
        String pin = edt_pin.getText().toString().trim();
        String confirmPin = edt_confirm_pin.getText().toString().trim();
        String strPhoneNumber = edt_mobileNO.getText().toString();

        // Card checks come first, in this order: empty, shorter than the minimum, empty
        // confirmation, short confirmation, then mismatch. For example, 12345678901 against
        // 12345678902 fails only at the last step.
        if (TextUtils.isEmpty(MemberNo)) {
            edt_cardnumber.setError(cardNumberEmptyErrorMsg);
            edt_cardnumber.requestFocus();
            return false;
        }else if (MemberNo.length() < minimumNoAllowed) {
            if (minimumNoAllowed == maximumNoAllowed) {
                edt_cardnumber.setError(cardNumberMaximumValidityErrorMsg);
            } else {
                edt_cardnumber.setError(cardNumberMinimumValidityErrorMsg);
            }
            edt_cardnumber.requestFocus();
            return false;
        }else if (TextUtils.isEmpty(confirmMemberNo)) {
            edt_confirm_cardnumber.setError(confirmCardNumberEmptyErrorMsg);
            edt_confirm_cardnumber.requestFocus();
            return false;
        } else if (confirmMemberNo.length() < minimumNoAllowed) {
            if (minimumNoAllowed == maximumNoAllowed) {
                edt_confirm_cardnumber.setError(confirmCardNumberMaximumValidityErrorMsg);
            } else {
                edt_confirm_cardnumber.setError(confirmCardNumberMinimumValidityErrorMsg);
            }
            edt_confirm_cardnumber.requestFocus();
            return false;
        } else if (!confirmMemberNo.equals(MemberNo)) {
            edt_confirm_cardnumber.setError(cardNumberMismatchErrorMsg);
            edt_confirm_cardnumber.requestFocus();
            return false;
        }

        else if (TextUtils.isEmpty(fname)) {
            edt_fname.setError(firstNameEmptyErrorMsg);
            edt_fname.requestFocus();
            return false;
        } else if (fname.length() > 25) {
            edt_fname.setError(firstNameErrorMsg);
            edt_fname.requestFocus();
            return false;

        } else if (TextUtils.isEmpty(lname)) {
            edt_lname.setError(lastNameEmptyErrorMsg);
            edt_lname.requestFocus();
            return false;
        } else if (lname.length() > 25) {
            edt_lname.setError(lastNameErrorMsg);
            edt_lname.requestFocus();
            return false;
        }else if (!TextUtils.isEmpty(zip) && (zip == null || zip.length() != 5)) {
            edt_zip.setError(zipcodeErrorMsg);
            edt_zip.requestFocus();
            return false;
        }
        else if (Utility.isPhoneNOLookup && TextUtils.isEmpty(strPhoneNumber) && Utility.IsPhoneNumberMandatory) {
            edt_mobileNO.setError(phoneNumberEmptyErrorMsg);
            edt_mobileNO.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(strPhoneNumber) && strPhoneNumber.length() != 10) {
            edt_mobileNO.setError(phoneNumberErrorMsg);
            edt_mobileNO.requestFocus();
            return false;
        } else if (
                TextUtils.isEmpty(txt_pStore.getText().toString())) {
            // The store check reads the shown name, which only the picker or the single-store
            // auto-select fill in.
            AlertUtil.showInfoDialog(context, storeSelectionErrorMsg);
            return false;
        } else if (TextUtils.isEmpty(mail)) {
            edt_email.setError(emailEmptyErrorMsg);
            edt_email.requestFocus();
            return false;
        }else if (!(mail.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"))) {
            edt_email.setError(emailErrorMsg);
            edt_email.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(pin)) {
            // PIN wording is chosen when passwordMinLength differs from Utility.passwordLengthMin,
            // and password wording otherwise; in password mode setContent made the two equal.
            edt_pin.setError(((passwordMinLength != Utility.passwordLengthMin) ? pinEmptyErrorMsg : passwordEmptyErrorMsg));
            edt_pin.requestFocus();
            return false;
        } else if(pin.length()<passwordMinLength) {
            edt_pin.setError(passwordValidationMsg);
            edt_pin.requestFocus();
            return false;

        } else if (TextUtils.isEmpty(confirmPin)) {
            edt_confirm_pin.setError(((passwordMinLength != Utility.passwordLengthMin) ? confirmPinEmptyErrorMsg : confirmPasswordEmptyErrorMsg));
            edt_confirm_pin.requestFocus();
            return false;
        }  else if (!confirmPin.equals(pin)) {
            edt_confirm_pin.setError(((passwordMinLength != Utility.passwordLengthMin) ? pinMismatchErrorMsg : passwordMismatchErrorMsg));
            edt_confirm_pin.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Tints every non-null compound drawable (left, top, right, bottom) with SRC_IN, so each
     * drawable's shape is filled with the given color. Activity.getColor is available from API 23,
     * and older versions use Resources.getColor.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    /**
     * Same tinting for an EditText. Java picks this overload for edt_email because EditText is the
     * more specific parameter type.
     */
    private void setTextViewDrawableColor(EditText textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    /**
     * Sends the stored user's member number with the client id, device type and app version. The
     * request is built in the constructor, so PrefUtils.setUser must have run first, which
     * loginAsync.onSuccess does before EcomStoreBasedSetData.
     */
    public class AogUpdateCustomerInfoAsync extends BaseRestAsyncTask<Void, ResponseAOGUpdateCustomerInfo> {
        Dialog progressbarfull;
        /**
         * While this is false, which is its default, onSuccess dismisses the progress dialog
         * before leaving the screen.
         */
        boolean isInBackgroundAPI;
        RequestAogUpdateCustomerInfo requestGetProductList;

        public AogUpdateCustomerInfoAsync() {
            requestGetProductList = new RequestAogUpdateCustomerInfo();
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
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
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                String err = Utility.showError(error, context);
                if (err != null) {
                    AlertUtil.showInfoDialog(context, err);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAOGUpdateCustomerInfo response) {
            if (progressbarfull != null) {
                if (!isInBackgroundAPI) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected Result<ResponseAOGUpdateCustomerInfo> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogUpdateCustomerInfo(requestGetProductList);

        }
    }

    /**
     * Logs in with the e-mail and PIN that were just registered. An accepted response saves the
     * user and passes on to EcomStoreBasedSetData.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
        Dialog progressbarfull;
        RequestLogin requestLogin;

        public loginAsync() {
            // When no device token is stored, a Firebase token fetch starts here and saves the
            // token when it completes. The request below is built right away, so it carries
            // whatever token is stored at construction time.
            if (PrefUtils.getPrefDeviceToken(context).equalsIgnoreCase("")) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();
                                PrefUtils.setPrefDeviceToken(context, token);

                            }
                        });
            }

            // Field values are read in the constructor, which runs on the UI thread, because views
            // must not be touched from doInBackground.
            String mail = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();

            RequestLogin login = new RequestLogin();
            login.setUserName(mail);
            login.setPassword(pin);
            login.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            login.setDeviceId(Utility.device_id);
            login.setCustomerId("1");
            login.setMobileOS("android");
            login.setDeviceRegistrationId("1.1.3");
            // The OS version is the kernel version followed by the build number in parentheses;
            // the model is Build.MODEL followed by Build.PRODUCT in parentheses.
            login.setMobileOSVersion(System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
            login.setMobileModel(Build.MODEL + " (" + Build.PRODUCT + ")");

            requestLogin = login;
            PrefUtils.setPrefIsLogout(context, true);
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
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String err = Utility.showError(error, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(ResponseLogin response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // Error code 1 marks success; the member number must also be non-empty before the user
            // is saved and marked as not a guest.
            if (response.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(response.getMemberNumber())) {
                    PrefUtils.setUser(context, response);
                    PrefUtils.setPrefIsGuestUser(context, false);
                    // The store list was cached by GetClientStoreAsync. If it is missing or has no
                    // store array, nothing further happens and the user stays on this form.
                    ResponseGetStoreList responseGetStoreList = PrefUtils.getStore(context);
                    if (responseGetStoreList != null) {
                        if (responseGetStoreList.getGetClientStores() != null) {
                            ArrayList<ResponseGetStoreList.GetClientStores> responseGetStores = responseGetStoreList.getGetClientStores();
                            EcomStoreBasedSetData(responseGetStores, response);
                        }
                    }

                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_memberNoError));
                }
            } else {
                // Other codes show the server's detail text when it is non-empty; an exception
                // while reading it is caught and printed.
                try {
                    if (response.getErrorMesasge().getErrorDetails() != null && !response.getErrorMesasge().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMesasge().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseLogin> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().createUserLogin(requestLogin);
        }
    }

    /**
     * Checks one card number with the server. Its result, together with cardNoIsMatch, is what
     * sets isCardValid, which gates registration.
     */
    public class ValidateMemberNumber extends BaseRestAsyncTask<Void, ValidateMemberNumberResponse> {
        Dialog progressbarfull;
        String cardnumber;

        public ValidateMemberNumber(String cardnumber) {
            int memberCardLength = cardnumber.length();
            this.cardnumber = cardnumber;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Old errors on both card fields are cleared before the call, because the pair has
            // already passed the local checks.
            edt_cardnumber.setError(null);
            edt_confirm_cardnumber.setError(null);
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
            // A network failure counts as an invalid card, so submitting shows the not-valid
            // dialog until a later check succeeds.
            isCardValid = false;
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String err = Utility.showError(error, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(ValidateMemberNumberResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Code 1 accepts the card: green tick, isCardValid set to true and focus on the first
            // name. Any other code shows the red icon and keeps registration blocked.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isCardValid = true;
                imgCardNoStatus.setVisibility(View.VISIBLE);
                imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_card_no));
                edt_fname.requestFocus();

            } else {
                isCardValid = false;
                imgCardNoStatus.setVisibility(View.VISIBLE);
                imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wrong_card_no));

            }
        }

        @Override
        protected Result<ValidateMemberNumberResponse> doInBackground(Void... params) {
            // The card number is passed as its own argument together with a newly created
            // CommonPostRequest.
            CommonPostRequest request = new CommonPostRequest();
            return PetesFreshApiService.getInstance().validateMemberNumberResponse(cardnumber, request);
        }
    }


    /**
     * Sends the registration built from the form. On success it starts loginAsync, so the new
     * account is signed in without a separate login step.
     */
    public class registerAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        RequestRegisterNewUser requestRegisterUser;

        public registerAsync() {
            // ANDROID_ID is read here and sent as the device type, while Utility.device_id is sent
            // as the device id.
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            String MemberNo = edt_cardnumber.getText().toString().trim();
            String confirmMemberNo = edt_confirm_cardnumber.getText().toString().trim();

            int memberCardLength = MemberNo.length();

            String fname = edt_fname.getText().toString().trim();
            String lname = edt_lname.getText().toString().trim();
            String phoneNumber = edt_mobileNO.getText().toString().trim();
            // A blank zip is sent as an empty string.
            String zip = !TextUtils.isEmpty(edt_zip.getText().toString().trim()) ? edt_zip.getText().toString().trim() : "";
            String mail = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();
            String confirmPin = edt_confirm_pin.getText().toString().trim();

            RequestRegisterNewUser newUserRequest = new RequestRegisterNewUser();
            newUserRequest.setMemberNumber(MemberNo);
            newUserRequest.setUserName(mail);
            newUserRequest.setPassword(pin);
            newUserRequest.setFirstName(fname);
            newUserRequest.setLastName(lname);
            // The phone number is added only when lookup is on; otherwise the request gets no
            // phone value from this screen.
            if (Utility.isPhoneNOLookup) {
                newUserRequest.setPhoneNumber(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
            }
            newUserRequest.setDeviceType(deviceID);
            newUserRequest.setDeviceId(Utility.device_id);
            newUserRequest.setZipCode(zip);
            newUserRequest.setCustomerId("1");
            // clientStoreId comes from the picker or from the single-store auto-select, the same
            // paths that fill the store name checkValidation requires.
            newUserRequest.setClientStoreId(clientStoreId);
            requestRegisterUser = newUserRequest;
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
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            String err = Utility.showError(error, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Code 1 means the account now exists, so login starts with the same e-mail and PIN
            // that are still in the fields.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                new loginAsync().execute();
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().createNewUserRegistration(requestRegisterUser);
        }
    }

    /**
     * Downloads the store list, caches it in preferences for loginAsync, and either fills the
     * store field automatically or turns it into a picker.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetStoreList> {
        Dialog progressbarfull;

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
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            String err = Utility.showError(error, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(ResponseGetStoreList response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // Caching the whole response lets loginAsync find the user's store later without
                // another call.
                PrefUtils.setStore(context, response);
                stringArrayAdapter = new ArrayList<>();
                getClientStoresArrayList = response.getGetClientStores();
                // Names are appended in server order, which keeps the name list aligned by index
                // with getClientStoresArrayList.
                for (int i = 0; i < response.getGetClientStores().size(); i++) {
                    stringArrayAdapter.add(response.getGetClientStores().get(i).getClientStoreName());
                }
                // Exactly one store is picked automatically and shown. With zero or several stores
                // the field becomes a tinted picker, and with zero the picker only shows the
                // not-available dialog.
                if (stringArrayAdapter != null && stringArrayAdapter.size() == 1) {
                    clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
                    txt_pStore.setText(stringArrayAdapter.get(0));
                } else {
                    txt_pStore.setOnClickListener(RegisterWithMyCardActivity.this);
                    setTextViewDrawableColor(txt_pStore, R.color.app_theme);
                }
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetStoreList> doInBackground(Void... params) {
            CommonPostRequest request = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getClientStore(request);
        }
    }

    /**
     * Runs the same pair checks as the text watchers, with messages read through getString; the
     * barcode scan calls it after filling both fields.
     */
    public void checkCardNoValid() {
        String MemberNo = edt_cardnumber.getText().toString().trim();
        String confirmMemberNo = edt_confirm_cardnumber.getText().toString().trim();
        if (MemberNo.startsWith("0")){
            imgCardNoStatus.setVisibility(View.GONE);
            edt_cardnumber.setError(getString(R.string.key_cardNotLeadingZero));
            edt_cardnumber.requestFocus();
        } else if(confirmMemberNo.startsWith("0")){
            imgCardNoStatus.setVisibility(View.GONE);
            edt_confirm_cardnumber.setError(getString(R.string.key_cardNotLeadingZero));
            edt_confirm_cardnumber.requestFocus();
        } else if (MemberNo.length() < minimumNoAllowed) {
            imgCardNoStatus.setVisibility(View.GONE);
            if (minimumNoAllowed == maximumNoAllowed) {
                edt_cardnumber.setError(getString(R.string.key_pleaseEnter) + minimumNoAllowed + getString(R.string.key_digitCardNo));
            } else {
                // The minimum wording puts a line break between the number and the card-number
                // text, as the matching text in setLocalization does.
                edt_cardnumber.setError(getString(R.string.key_enterMinimum) + minimumNoAllowed + "\n" + getString(R.string.key_digitCardNumber));
            }
            edt_cardnumber.requestFocus();
        } else if (confirmMemberNo != null && (confirmMemberNo.length() == minimumNoAllowed || confirmMemberNo.length() == maximumNoAllowed)) {
            if (!confirmMemberNo.equals(MemberNo)) {
                imgCardNoStatus.setVisibility(View.GONE);
                edt_confirm_cardnumber.setError(getString(R.string.key_cardNotMatch));
                edt_confirm_cardnumber.requestFocus();
            } else {
                // Equal numbers at an allowed length start the same server check as typing does.
                new ValidateMemberNumber(MemberNo).execute();
            }
        } else {
            imgCardNoStatus.setVisibility(View.GONE);
            if (minimumNoAllowed == maximumNoAllowed) {
                edt_confirm_cardnumber.setError(getString(R.string.key_pleaseEnter) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
            } else {
                edt_confirm_cardnumber.setError(getString(R.string.key_enterMinimum) + minimumNoAllowed + getString(R.string.key_digitConfirmCardNo));
            }
            edt_confirm_cardnumber.requestFocus();
        }
    }

    /**
     * Localized validation texts, all filled by setLocalization. setContent ends by calling it, so
     * they are set before any watcher or check can read them.
     */
    String firstNameErrorMsg, firstNameEmptyErrorMsg, lastNameErrorMsg,
            lastNameEmptyErrorMsg, zipcodeErrorMsg, phoneNumberErrorMsg,
            phoneNumberEmptyErrorMsg, storeSelectionErrorMsg,
            emailErrorMsg, emailEmptyErrorMsg, pinEmptyErrorMsg,
            confirmPinEmptyErrorMsg, passwordEmptyErrorMsg, confirmPasswordEmptyErrorMsg,
            pinMismatchErrorMsg, passwordMismatchErrorMsg, passwordValidationMsg,
            cardNumberEmptyErrorMsg, cardNumberMinimumValidityErrorFirstMsg, cardNumberMinimumValidityErrorMsg, cardNumberMaximumValidityErrorMsg, confirmCardNumberEmptyErrorMsg,
            confirmCardNumberMinimumValidityErrorMsg, confirmCardNumberMaximumValidityErrorMsg, cardNumberNotLeadingZeroErrorMsg, cardNumberMismatchErrorMsg;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.onAttach wraps the base context before the activity uses it, so resources
        // resolved through the activity come from that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Texts are rebuilt on every resume so they follow the locale currently saved in
        // preferences.
        setLocalization();
    }

    /**
     * Reads strings from a context set to the saved locale and rebuilds error texts, hints and
     * labels. The card-length texts embed the current limits, so this must run after setContent
     * has set them; with limits of 11 and 11 the maximum text is key_pleaseEnter, then 11, then
     * key_digitCardNo.
     */
    public void setLocalization() {
        Context localeContext = LocaleHelper.setLocale(this, PrefUtils.getPrefLocale(context));
        Resources resources = localeContext.getResources();
        firstNameErrorMsg = resources.getString(R.string.key_validMsgWithin50);
        firstNameEmptyErrorMsg = resources.getString(R.string.key_enterFirstName);

        lastNameErrorMsg = resources.getString(R.string.key_validMsgWithin15);
        lastNameEmptyErrorMsg = resources.getString(R.string.key_enterLastName);

        zipcodeErrorMsg = resources.getString(R.string.key_validMsgZipCode);

        phoneNumberErrorMsg = resources.getString(R.string.key_enter10DigitPhonno);
        phoneNumberEmptyErrorMsg = resources.getString(R.string.error_phone);
        storeSelectionErrorMsg = resources.getString(R.string.key_chooseStoreValidation);

        emailErrorMsg = resources.getString(R.string.key_enterValidMailAddress);
        emailEmptyErrorMsg = resources.getString(R.string.key_enterMailAddress);
        pinEmptyErrorMsg = resources.getString(R.string.key_enterPIN);
        passwordEmptyErrorMsg = resources.getString(R.string.key_enterPassword);
        confirmPinEmptyErrorMsg = resources.getString(R.string.key_confirmPIN);
        confirmPasswordEmptyErrorMsg = resources.getString(R.string.key_enterConfirmPassword);
        pinMismatchErrorMsg = resources.getString(R.string.key_matchPINValidation);
        passwordMismatchErrorMsg = resources.getString(R.string.key_matchPasswordValidation);
        cardNumberEmptyErrorMsg = resources.getString(R.string.key_enterCardNumber);
        cardNumberMinimumValidityErrorMsg = resources.getString(R.string.key_enterMinimum) + minimumNoAllowed + "\n" + resources.getString(R.string.key_digitCardNumber);
        cardNumberMaximumValidityErrorMsg = resources.getString(R.string.key_pleaseEnter) + maximumNoAllowed + resources.getString(R.string.key_digitCardNo);
        confirmCardNumberEmptyErrorMsg = resources.getString(R.string.key_enterConfirmCard);
        confirmCardNumberMinimumValidityErrorMsg = resources.getString(R.string.key_enterMinimum) + minimumNoAllowed + resources.getString(R.string.key_digitConfirmCardNo);
        confirmCardNumberMaximumValidityErrorMsg = resources.getString(R.string.key_pleaseEnter) + maximumNoAllowed + resources.getString(R.string.key_digitConfirmCardNo);
        cardNumberMismatchErrorMsg = resources.getString(R.string.key_cardNotMatch);
        cardNumberNotLeadingZeroErrorMsg = getString(R.string.key_cardNotLeadingZero);
        cardNumberMinimumValidityErrorFirstMsg = resources.getString(R.string.key_pleaseEnter) + minimumNoAllowed + getString(R.string.key_digitCardNo);

        // The length message follows the same password or PIN mode switch as setContent.
        if (Utility.isPasswordValidation) {
            passwordValidationMsg = resources.getString(R.string.key_invalidatePasswordMsgDetails);
        } else {
            passwordValidationMsg = resources.getString(R.string.key_enter4digitPIN);
        }
        txtChooseLanguage.setText(resources.getString(R.string.key_chooselang));
        txt_scan_rewardcard.setText(resources.getString(R.string.key_clickHereToScanYour) + " " + resources.getString(R.string.app_name) + " " + resources.getString(R.string.key_rewardCardBarcode));
        edt_cardnumber.setHint(resources.getString(R.string.key_cardNumber));
        edt_confirm_cardnumber.setHint(resources.getString(R.string.key_confirmCardNumber));
        edt_fname.setHint(resources.getString(R.string.key_firstName));
        edt_lname.setHint(resources.getString(R.string.key_lastName));
        edt_zip.setHint(resources.getString(R.string.key_zipCode));
        txt_pStore.setHint(resources.getString(R.string.key_preferredStore));
        edt_email.setHint(resources.getString(R.string.key_emailAddress));
        edt_mobileNO.setHint(resources.getString(R.string.key_phoneNo));

        lblPhoneNo.setText(resources.getString(R.string.phone_number_is_used_as_your_loyalty_number));
        lblUserName.setText(resources.getString(R.string.key_thisWillBeYourUsername));

        // Hints follow the same mode: password mode asks for a password, PIN mode for a 4-digit
        // PIN.
        if (Utility.isPasswordValidation) {
            edt_pin.setHint(resources.getString(R.string.key_Password));
            edt_confirm_pin.setHint(resources.getString(R.string.key_ConfirmPassword));
        } else {
            edt_pin.setHint(resources.getString(R.string.key_4DigitPIN));
            edt_confirm_pin.setHint(resources.getString(R.string.key_ConfirmPIN));
        }
        txt_btn_signUp.setText(resources.getString(R.string.key_submit));
        txt_btn_cancel.setText(resources.getString(R.string.key_cancel));
        txtToolbarTitle.setText(resources.getString(R.string.key_signUp));

        // The color and underline cover only the terms part. They start at the length of the
        // lead-in text and run to the end, so with a 30-character lead-in and 60 characters in
        // total, characters 30 to 59 are styled.
        String agreementText = resources.getString(R.string.key_BytappingSubmitIagree) + resources.getString(R.string.key_TCandPP);
        Spannable spannableTitle = new SpannableString(agreementText);
        spannableTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBlue)), resources.getString(R.string.key_BytappingSubmitIagree).length(), agreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTitle.setSpan(new UnderlineSpan(), resources.getString(R.string.key_BytappingSubmitIagree).length(), agreementText.length(), 0);
        txt_apply_terms.setText(spannableTitle, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag that starting a scan sets, so the flag does not stay set after
        // this screen is destroyed.
        Utility.isFromLinkCardRegister = false;
    }

}
