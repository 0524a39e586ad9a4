/*
 * Collects sign-up details for a new shopper account, checks them locally, and then drives a chain
 * of REST calls that create the account and sign the shopper in. On start the screen loads the
 * store list in the background so the shopper can pick a preferred store, whose id is kept in
 * clientStoreId. Submitting runs checkValidation and then registerAsync; a success code there
 * starts loginAsync, whose success saves the user and passes through EcomStoreBasedSetData, which
 * either opens MainActivity directly or first runs AogUpdateCustomerInfoAsync. Each background
 * task shows a blocking progress dialog and, on failure, shows the server's error text in an info
 * dialog. setLocalization reloads localized hints and messages on resume and before every
 * validation.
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
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.ChooseLanguageDialog;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The activity handles clicks for the back icon, both buttons, the terms link, the language
 * chooser and the store field through one onClick switch keyed on view id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    /**
     * These views are looked up in setContent, and setLocalization and the task constructors read
     * them, so neither may run before setContent.
     */
    EditText edt_fname, edt_lname, edt_zip, edt_pin, edt_confirm_pin, edt_email, edt_mobileNO;
    TextView txtChooseLanguage, txt_btn_signUp, txt_btn_cancel, txt_apply_terms, txtToolbarTitle, txt_pStore;
    /**
     * Set to this activity in setContent. It serves as the Context for dialogs, preferences and
     * resources throughout, including inside the inner task classes.
     */
    Context context;
    /**
     * Id of the chosen store. It is set by the single-store auto-pick, the store list dialog or
     * the activity result, and is copied into the registration request when registerAsync is
     * constructed.
     */
    String clientStoreId;
    CustomTextView txtHeader;
    RelativeLayout genderContainer, preferredStoreContainer;
    ImageView txtBack, imgAppLogo;
    TextView lblPhoneNo, lblUserName;

    /**
     * Localized validation messages. setLocalization fills them from the resources of the saved
     * locale so that checkValidation shows them in the current language.
     */
    String firstNameErrorMsg, firstNameEmptyErrorMsg;
    String lastNameErrorMsg, lastNameEmptyErrorMsg;
    String zipcodeErrorMsg, emailErrorMsg, emailEmptyErrorMsg;
    String pinEmptyErrorMsg, passwordEmptyErrorMsg, confirmPinEmptyErrorMsg, confirmPasswordEmptyErrorMsg, pinMismatchErrorMsg, passwordMismatchErrorMsg, passwordValidationMsg;
    /**
     * Lower bound for the PIN or password length. It is 4 for a numeric PIN and is replaced by
     * Utility.passwordLengthMin in password mode. checkValidation also compares it with
     * Utility.passwordLengthMin to choose between PIN and password wording.
     */
    int passwordMinLength = 4;
    String phoneNumberEmptyErrorMsg, phoneNumberErrorMsg, storeSelectionErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setContent();
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // The terms link is hidden while the soft keyboard is open, which frees vertical
                // space. It comes back when the keyboard closes.
                if (visible) {
                    txt_apply_terms.setVisibility(View.GONE);
                } else {
                    txt_apply_terms.setVisibility(View.VISIBLE);
                }
            }
        });
        setKeyboardListener(onKeyboardVisibilityListener);
        setLocalization();
    }

    /**
     * Store names, kept in the same order as getClientStoresArrayList so that a position picked in
     * the store dialog indexes both lists. Both stay null until GetClientStoreAsync succeeds.
     */
    ArrayList<String> stringArrayAdapter;
    ArrayList<ResponseGetStoreList.GetClientStores> getClientStoresArrayList;
    int selectedLocationPosition;

    /**
     * Binds the views and configures PIN or password input from the Utility flags. It also shows
     * or hides the optional phone and language controls, starts the store-list request and wires
     * the Done action on the confirm field. It assigns context, which later calls depend on.
     */
    public void setContent() {
        this.context = RegisterActivity.this;
        txt_pStore = findViewById(R.id.txt_pStore);
        // When called from onCreate the store list has not loaded yet, so the list is null. The
        // else branch then makes the store field tappable and tints its icon; GetClientStoreAsync
        // makes the same choice again once the list arrives.
        if (stringArrayAdapter != null && stringArrayAdapter.size() == 0) {
            clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
            txt_pStore.setText(stringArrayAdapter.get(0));
        } else {
            txt_pStore.setOnClickListener(this);
            setTextViewDrawableColor(txt_pStore, R.color.app_theme);
        }
        txtHeader = findViewById(R.id.txtHeader);
        txtChooseLanguage = findViewById(R.id.txtChooseLanguage);
        txtChooseLanguage.setOnClickListener(this);
        // The language chooser is shown only when Utility.isSpanishLanguageSupport is set.
        if (Utility.isSpanishLanguageSupport) {
            txtChooseLanguage.setVisibility(View.VISIBLE);
        } else {
            txtChooseLanguage.setVisibility(View.GONE);
        }
        txtHeader.setVisibility(View.GONE);
        txtBack = findViewById(R.id.imgBack);
        txtBack.setOnClickListener(this);
        imgAppLogo = findViewById(R.id.imgAppLogo);
        txt_btn_signUp = findViewById(R.id.txt_btn_signUp);
        txt_btn_signUp.setOnClickListener(this);
        txt_btn_cancel = findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);
        preferredStoreContainer = findViewById(R.id.preferredStoreContainer);
        edt_fname = findViewById(R.id.edt_fname);
        edt_lname = findViewById(R.id.edt_lname);
        edt_zip = findViewById(R.id.edt_zip);
        edt_email = findViewById(R.id.edt_email);
        setTextViewDrawableColor(edt_email, R.color.app_theme);
        edt_confirm_pin = findViewById(R.id.edt_confirm_pin);
        edt_pin = findViewById(R.id.edt_pin);

        // Password mode uses masked free text capped at 12 characters by a length filter. Combined
        // with the minimum from Utility.passwordLengthMin, a valid password has between that
        // minimum and 12 characters. For example, with a minimum of 8, "abc12345" passes and a
        // 13th typed character is dropped by the filter.
        if (Utility.isPasswordValidation) {
            passwordMinLength = Utility.passwordLengthMin;
            edt_pin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_pin.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(12)
            });
            edt_confirm_pin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_confirm_pin.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(12)
            });
            passwordValidationMsg = getString(R.string.key_invalidatePasswordMsgDetails);
        } else {
            edt_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edt_pin.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4)
            });
            edt_confirm_pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edt_confirm_pin.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4)
            });
            passwordValidationMsg = getString(R.string.key_enter4digitPIN);
        }

        edt_mobileNO = findViewById(R.id.edt_mobileNO);
        // The phone field starts hidden and is shown only when Utility.isPhoneNOLookup is set. The
        // label depends separately on Utility.isPhoneNoLinkWithMemberNo, so the label can appear
        // without the field.
        edt_mobileNO.setVisibility(View.GONE);
        lblPhoneNo = findViewById(R.id.lblPhoneNo);
        lblPhoneNo.setVisibility(View.GONE);
        if (Utility.isPhoneNOLookup) {
            edt_mobileNO.setVisibility(View.VISIBLE);
        }

        if (Utility.isPhoneNoLinkWithMemberNo) {
            lblPhoneNo.setVisibility(View.VISIBLE);
        } else {
            lblPhoneNo.setVisibility(View.GONE);
        }

        // Loads the store list immediately. Its onSuccess fills stringArrayAdapter and
        // getClientStoresArrayList and may auto-select the only store.
        GetClientStoreAsync getClientStoreAsync = new GetClientStoreAsync();
        getClientStoreAsync.execute();

        // Pressing Done on the confirm field submits the form just like the Submit button.
        // Returning true consumes the Done action even when validation fails, so the default Done
        // handling does not run and the focused error field stays in front of the shopper.
        edt_confirm_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        registerAsync registerAsync = new registerAsync();
                        registerAsync.execute();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Same Done handling on the Submit view. It fires only if that view receives an IME
        // action.
        txt_btn_signUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        registerAsync registerAsync = new registerAsync();
                        registerAsync.execute();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        lblUserName = findViewById(R.id.lblUserName);

        txt_apply_terms = findViewById(R.id.txt_apply_terms);
        txt_apply_terms.setOnClickListener(this);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires. On RESULT_OK it reads the store id and name extras from
     * the returned Intent. Any other result code leaves the current selection unchanged.
     */
    ActivityResultLauncher<Intent> selectLocationActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        clientStoreId = result.getData().getStringExtra("clientStoreId");
                        String strLocationName = result.getData().getStringExtra("clientStoreName");
                        txt_pStore.setText(strLocationName);
                    }
                }
            });


    @Override
    protected void onResume() {
        // Reapplies the localized texts whenever the screen returns, for example after the
        // language dialog or the support screen. This keeps hints and messages in line with the
        // saved locale.
        super.onResume();
        setLocalization();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Submit validates first and only then builds registerAsync, whose
        // constructor snapshots the field values. Back and Cancel both just close the screen.
        switch (v.getId()) {
            case R.id.txt_apply_terms:
                // Opens the support screen with the "PrivacyPolicy" extra set to true.
                Intent intent = new Intent(RegisterActivity.this, SupportActivity.class);
                intent.putExtra("PrivacyPolicy", true);
                startActivity(intent);
                break;
            case R.id.txtChooseLanguage:
                ChooseLanguageDialog dialog = ChooseLanguageDialog.newInstance(context, 2);
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), "language");
                break;

            case R.id.imgBack:
                finish();
                break;
            case R.id.txt_btn_cancel:
                finish();
                break;
            case R.id.txt_btn_signUp:
                if (checkValidation()) {
                    registerAsync registerAsync = new registerAsync();
                    registerAsync.execute();
                }
                break;
            case R.id.txt_pStore:
                // The store list is offered only once GetClientStoreAsync has produced at least
                // one name. Before that, or when the server returned none, an info dialog says
                // that no store is available.
                if (stringArrayAdapter != null && stringArrayAdapter.size() > 0) {
                    displayPreferredStoreList(stringArrayAdapter, 0);
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_errorPrefreedStoreNotAvailable));
                }
                break;
        }
    }

    /**
     * Shows the store names in a dimmed list dialog with a transparent background. Tapping a row
     * closes the dialog and stores that row's id and name.
     */
    public void displayPreferredStoreList(final ArrayList<String> storeName, int selectedPrefreedStore) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dimAmount of 0.2 together with FLAG_DIM_BEHIND darkens the activity behind the dialog
        // by 20 percent.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custome_dialog_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView txtDialogMessage = dialog
                .findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(R.string.key_SelectPreferredStore);
        ListView listView = dialog.findViewById(R.id.listView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, storeName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String selectedStoreName = storeName.get(position);
                selectedLocationPosition = position;
                // The adapter position also indexes getClientStoresArrayList, because the names
                // were added in the same order. clientStoreId is the value registration sends,
                // while the displayed text is what checkValidation checks.
                clientStoreId = getClientStoresArrayList.get(position).getClientStoreId();
                txt_pStore.setText(selectedStoreName);
            }
        });
        // Showing a dialog on a finishing activity can fail with a bad window token, so the show
        // is skipped in that case.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Fetches the client store list using an empty common request. On error code "1" it caches the
     * whole response in preferences, where loginAsync reads it back, and rebuilds the name list.
     * Any other code shows the server's error details.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetStoreList> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full-screen, untitled, non-cancelable progress dialog with a transparent
            // background. It blocks input until onSuccess or onFailure dismisses it.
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
            // Any Exception or Error thrown by dismiss is logged and ignored, so the error message
            // below still shows. Nulling the field stops a second dismissal.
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
            // Utility.showError turns the Retrofit error into text. A null result means nothing is
            // shown.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseGetStoreList responseGetStoreList) {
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
            // The server reports the outcome in its error block. Code "1", compared ignoring case,
            // is the success path; any other code is treated as a failure.
            String errorMessageCode = responseGetStoreList.getErrorMessage().getErrorCode();
            if (errorMessageCode.equalsIgnoreCase("1")) {
                PrefUtils.setStore(context, responseGetStoreList);
                stringArrayAdapter = new ArrayList<>();
                getClientStoresArrayList = responseGetStoreList.getGetClientStores();
                for (int i = 0; i < responseGetStoreList.getGetClientStores().size(); i++) {
                    stringArrayAdapter.add(responseGetStoreList.getGetClientStores().get(i).getClientStoreName());
                }
                // With exactly one store, that store is selected automatically. With zero or two
                // or more stores, the field is made tappable and its icon tinted; with zero, a tap
                // then reports that no store is available.
                if (stringArrayAdapter != null && stringArrayAdapter.size() == 1) {
                    clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
                    txt_pStore.setText(stringArrayAdapter.get(0));
                } else {
                    txt_pStore.setOnClickListener(RegisterActivity.this);
                    setTextViewDrawableColor(txt_pStore, R.color.app_theme);
                }
            } else {
                try {
                    // Details are shown only when they are present and non-empty. Any exception
                    // while reading them is logged instead of escaping the task.
                    if (responseGetStoreList.getErrorMessage().getErrorDetails() != null && !responseGetStoreList.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseGetStoreList.getErrorMessage().getErrorDetails());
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
     * Creates the account. The constructor runs on the UI thread and copies the current field
     * values into requestRegisterUser, so edits made after submitting do not change the request.
     */
    public class registerAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        RequestRegisterUser requestRegisterUser;
        Dialog progressbarfull;

        public registerAsync() {
            // ANDROID_ID is read from the system secure settings and is sent as the request's
            // device type.
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String firstName = edt_fname.getText().toString().trim();
            String lastName = edt_lname.getText().toString().trim();
            String mobileNo = edt_mobileNO.getText().toString().trim();
            // An empty zip code is sent as "", since checkValidation allows the field to be left
            // blank.
            String zipCode = "";
            if (!TextUtils.isEmpty(edt_zip.getText().toString().trim())) {

                zipCode = edt_zip.getText().toString().trim();

            }
            String emailId = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();
            String confirmPin = edt_confirm_pin.getText().toString().trim();
            requestRegisterUser = new RequestRegisterUser();
            // The e-mail address doubles as the user name. loginAsync later signs in with the same
            // e-mail and PIN read from the form.
            requestRegisterUser.setUserName(emailId);
            requestRegisterUser.setPassword(pin);
            requestRegisterUser.setFirstName(firstName);
            requestRegisterUser.setLastName(lastName);
            // A phone number is set only when phone lookup is enabled; otherwise the request's
            // phone field is left unset.
            if (Utility.isPhoneNOLookup) {
                if (TextUtils.isEmpty(mobileNo)) {
                    requestRegisterUser.setPhoneNumber("");
                } else {
                    requestRegisterUser.setPhoneNumber(mobileNo);
                }
            }
            requestRegisterUser.setDeviceType(deviceID);
            requestRegisterUser.setDeviceId(Utility.device_id);
            requestRegisterUser.setZipCode(zipCode);
            // A constant customer id of "1", the same value loginAsync sends.
            requestRegisterUser.setCustomerId("1");
            requestRegisterUser.setClientStoreId(clientStoreId);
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
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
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
            String errorMessageCode = commonResponse.getErrorMessage().getErrorCode();
            // Only a success code chains into loginAsync, which signs the shopper in with the
            // credentials just registered. Any other code leaves them on this screen with the
            // server's details.
            if (errorMessageCode.equalsIgnoreCase("1")) {
                loginAsync loginAsync = new loginAsync();
                loginAsync.execute();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().createUserRegistration(requestRegisterUser);
        }
    }

    /**
     * Signs in with the e-mail and PIN from the form. On code "1" with a member number, it marks
     * the user as not a guest, saves the login response and passes the cached store list to
     * EcomStoreBasedSetData. A success without a member number shows an error instead.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
        RequestLogin requestLogin;
        Dialog progressbarfull;

        public loginAsync() {
            // When no push token is stored yet, this asks Firebase Messaging for one. The request
            // completes later through its listener, so the login request built below carries
            // whatever token is stored when the constructor runs. The fetched token is written to
            // preferences.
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
                                Log.d("Registration id", token);
                            }
                        });
            }
            String strUserName = edt_email.getText().toString().trim();
            String strPin = edt_pin.getText().toString().trim();
            requestLogin = new RequestLogin();
            requestLogin.setUserName(strUserName);
            requestLogin.setPassword(strPin);
            requestLogin.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            requestLogin.setDeviceId(Utility.device_id);
            requestLogin.setCustomerId("1");
            // The OS version is sent as the os.version property followed by the build's
            // incremental number in parentheses, for example "4.14.190(123456)". The model is sent
            // as "MODEL (PRODUCT)".
            requestLogin.setMobileOS("android");
            requestLogin.setDeviceRegistrationId("1.1.3");
            requestLogin.setMobileOSVersion(System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
            requestLogin.setMobileModel(Build.MODEL + " (" + Build.PRODUCT + ")");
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
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseLogin responseLogin) {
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
            // This response names its error block getErrorMesasge. As in the other tasks, code "1"
            // is the success path.
            String errorMessageCode = responseLogin.getErrorMesasge().getErrorCode();
            if (errorMessageCode.equalsIgnoreCase("1")) {
                // A successful login without a member number is treated as a failure, and the user
                // is not saved.
                if (!TextUtils.isEmpty(responseLogin.getMemberNumber())) {
                    PrefUtils.setPrefIsGuestUser(context, false);
                    PrefUtils.setUser(context, responseLogin);
                    ResponseGetStoreList responseGetStoreList = PrefUtils.getStore(context);
                    // Uses the list cached by GetClientStoreAsync. If none was cached, nothing
                    // further happens and the screen stays open.
                    if (responseGetStoreList != null && responseGetStoreList.getGetClientStores() != null) {
                        ArrayList<ResponseGetStoreList.GetClientStores> getClientStores = responseGetStoreList.getGetClientStores();
                        EcomStoreBasedSetData(getClientStores, responseLogin);
                    }
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_memberNoError));
                }
            } else {
                try {
                    if (responseLogin.getErrorMesasge().getErrorDetails() != null && !responseLogin.getErrorMesasge().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseLogin.getErrorMesasge().getErrorDetails());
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
     * Finds the saved user's store in the cached list and records its name and online features
     * before leaving the screen. Both feature flags are first reset to false, so values already in
     * preferences do not survive when the store lacks those features.
     */
    private void EcomStoreBasedSetData(ArrayList<ResponseGetStoreList.GetClientStores> getClientStores, ResponseLogin responseLogin) {
        PrefUtils.setPrefStoreEcomStatus(context, false);
        PrefUtils.setPrefContinueasguestmealkitenable(context, false);
        ResponseGetStoreList responseGetStoreList = new ResponseGetStoreList();
        // A probe object that carries only the user's store id. indexOf compares it through
        // GetClientStores.equals, so the lookup depends on how that class defines equality. If
        // nothing matches (index -1), the method returns without navigating or showing a message.
        ResponseGetStoreList.GetClientStores getClientStore = responseGetStoreList.new GetClientStores();
        // The store id comes from the login response just saved, not from the clientStoreId chosen
        // on this screen.
        getClientStore.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
        int matchingObjectIndex = getClientStores.indexOf(getClientStore);
        if (matchingObjectIndex != -1) {
            try {
                ResponseGetStoreList.GetClientStores clientStore = getClientStores.get(matchingObjectIndex);
                if (clientStore != null) {
                    PrefUtils.setPrefStoreName(context, clientStore.getClientStoreName());
                    // Stores with ecom or meal kit enabled need the AOG endpoint from the login
                    // response before continuing. Stores with neither feature go straight to
                    // MainActivity. For example, with ecom true and meal kit false, the ecom flag
                    // and label are saved, the meal kit flag stays false, and the endpoint step
                    // follows.
                    if (clientStore.isEcomandroidstatus() || clientStore.isMealkitandroidstatus()) {
                        if (clientStore.isEcomandroidstatus()) {
                            PrefUtils.setPrefStoreEcomStatus(context, true);
                        }
                        PrefUtils.setPrefEcomLabel(context, clientStore.getEcomlabel());
                        if (clientStore.isMealkitandroidstatus()) {
                            PrefUtils.setPrefContinueasguestmealkitenable(context, true);
                            PrefUtils.setPrefMealkitcategoryidsguest(context, clientStore.getMealkitdeptnumber());
                            PrefUtils.setPrefMealkitNameGuest(context, clientStore.getMealkitlabel());
                        }
                        if (!TextUtils.isEmpty(responseLogin.getAOGApiEndPoint())) {
                            Utility.setDefaultValue(context);
                            PrefUtils.setPrefIsReminder(context, false);
                            PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());
                            // The endpoint is read back from the user just saved by loginAsync,
                            // and then AogUpdateCustomerInfoAsync starts. MainActivity opens from
                            // that task's onSuccess.
                            EnvironmentConfig.setEndPointFromLogin(PrefUtils.getUser(context).getAOGApiEndPoint());
                            AogUpdateCustomerInfoAsync aogUpdateCustomerInfoAsync = new AogUpdateCustomerInfoAsync();
                            aogUpdateCustomerInfoAsync.execute();
                        } else {
                            AlertUtil.showInfoDialog(context, getString(R.string.key_aogEndPointError));
                        }
                    } else {
                        Utility.setDefaultValue(context);
                        PrefUtils.setPrefIsReminder(context, false);
                        PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, putting the error on that
     * field and focusing it. It returns true only when every check passes. setLocalization runs
     * first so the messages match the current language.
     */
    private boolean checkValidation() {
        setLocalization();
        String strFirstName = edt_fname.getText().toString().trim();
        String strLastName = edt_lname.getText().toString().trim();
        String strZipCode = edt_zip.getText().toString().trim();
        String strEmail = edt_email.getText().toString().trim();
        String strPin = edt_pin.getText().toString().trim();
        String strConPin = edt_confirm_pin.getText().toString().trim();
        String strMobileNo = edt_mobileNO.getText().toString();
        if (TextUtils.isEmpty(strFirstName)) {
            edt_fname.setError(firstNameEmptyErrorMsg);
            edt_fname.requestFocus();
            return false;
        } else if (strFirstName.length() > 25) {
            edt_fname.setError(firstNameErrorMsg);
            edt_fname.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(strLastName)) {
            edt_lname.setError(lastNameEmptyErrorMsg);
            edt_lname.requestFocus();
            return false;
        } else if (strLastName.length() > 25) {
            edt_lname.setError(lastNameErrorMsg);
            edt_lname.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(strZipCode) && (strZipCode.length() != 5)) {
            edt_zip.setError(zipcodeErrorMsg);
            edt_zip.requestFocus();
            return false;
        } else if (Utility.isPhoneNOLookup && TextUtils.isEmpty(strMobileNo) && Utility.IsPhoneNumberMandatory) {
            edt_mobileNO.setError(phoneNumberEmptyErrorMsg);
            edt_mobileNO.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(strMobileNo) && (strMobileNo.length() != 10)) {
            edt_mobileNO.setError(phoneNumberErrorMsg);
            edt_mobileNO.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(txt_pStore.getText().toString())) {
            AlertUtil.showInfoDialog(context, storeSelectionErrorMsg);
            return false;
        } else if (TextUtils.isEmpty(strEmail)) {
            edt_email.setError(emailEmptyErrorMsg);
            edt_email.requestFocus();
            return false;
        } else if (!strEmail.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            edt_email.setError(emailErrorMsg);
            edt_email.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(strPin)) {
            // Password wording is used when passwordMinLength equals Utility.passwordLengthMin,
            // which setContent arranges in password mode; otherwise PIN wording is used. For
            // example, PIN mode with passwordMinLength 4 and a configured minimum of 8 gives the
            // PIN wording.
            if (passwordMinLength != Utility.passwordLengthMin) {
                edt_pin.setError(pinEmptyErrorMsg);
            } else {
                edt_pin.setError(passwordEmptyErrorMsg);
            }
            edt_pin.requestFocus();
            return false;
        } else if (strPin.length() < passwordMinLength) {
            edt_pin.setError(passwordValidationMsg);
            edt_pin.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(strConPin)) {
            if (passwordMinLength != Utility.passwordLengthMin) {
                edt_confirm_pin.setError(confirmPinEmptyErrorMsg);
            } else {
                edt_confirm_pin.setError(confirmPasswordEmptyErrorMsg);
            }
            edt_confirm_pin.requestFocus();
            return false;
        } else if (!strConPin.equals(strPin)) {
            if (passwordMinLength != Utility.passwordLengthMin) {
                edt_confirm_pin.setError(pinMismatchErrorMsg);
            } else {
                edt_confirm_pin.setError(passwordMismatchErrorMsg);
            }
            edt_confirm_pin.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Tints each non-null compound drawable of the view with the given color resource using
     * SRC_IN, so an icon keeps its shape but takes the color. API 23 and later resolve the color
     * through the Context; older versions use the Resources call.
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
     * Same tinting for an EditText. Java picks this overload for EditText arguments because it is
     * the more specific type.
     */
    private void setTextViewDrawableColor(EditText editText, int color) {
        for (Drawable drawable : editText.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reloads every message, hint and label from the resources of a context set to the saved
     * language, so the screen can change language without being recreated. It touches the views
     * and context, so it must run after setContent.
     */
    public void setLocalization() {
        String strLang = PrefUtils.getPrefLocale(context);
        Context locale = LocaleHelper.setLocale(this, strLang);
        Resources resources = locale.getResources();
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
        // Repeats setContent's choice so the length message still matches the input mode after a
        // language change.
        if (Utility.isPasswordValidation) {
            passwordValidationMsg = resources.getString(R.string.key_invalidatePasswordMsgDetails);
        } else {
            passwordValidationMsg = resources.getString(R.string.key_enter4digitPIN);
        }

        txtChooseLanguage.setText(resources.getString(R.string.key_chooselang));
        edt_fname.setHint(resources.getString(R.string.key_firstName));
        edt_lname.setHint(resources.getString(R.string.key_lastName));
        edt_zip.setHint(resources.getString(R.string.key_zipCode));
        txt_pStore.setHint(resources.getString(R.string.key_preferredStore));
        edt_email.setHint(resources.getString(R.string.key_emailAddress));
        edt_mobileNO.setHint(resources.getString(R.string.key_phoneNo));
        lblPhoneNo.setText(resources.getString(R.string.phone_number_is_used_as_your_loyalty_number));
        lblUserName.setText(resources.getString(R.string.key_thisWillBeYourUsername));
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
        // The agreement text is the lead-in string followed by the terms string, and only the part
        // after the lead-in is colored blue and underlined. For example, a 30-character lead-in
        // and a 20-character terms text give a span from 30 to 50.
        String aggreementText = resources.getString(R.string.key_BytappingSubmitIagree) + resources.getString(R.string.key_TCandPP);
        Spannable spanText = new SpannableString(aggreementText);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBlue)), resources.getString(R.string.key_BytappingSubmitIagree).length(), aggreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new UnderlineSpan(), resources.getString(R.string.key_BytappingSubmitIagree).length(), aggreementText.length(), 0);
        txt_apply_terms.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Sends the member number, the client id from resources, the device type and the app version
     * to the endpoint set by EnvironmentConfig just before this task runs. Any successful reply
     * opens MainActivity and closes this screen without inspecting the response body. On failure
     * the shopper stays here and sees an error.
     */
    public class AogUpdateCustomerInfoAsync extends BaseRestAsyncTask<Void, ResponseAOGUpdateCustomerInfo> {
        RequestAogUpdateCustomerInfo requestAogUpdate;
        Dialog progressbarfull;
        boolean isInBackgroundAPI;

        public AogUpdateCustomerInfoAsync() {
            requestAogUpdate = new RequestAogUpdateCustomerInfo();
            // The member number comes from the user saved by loginAsync, so this task must be
            // built after that save.
            requestAogUpdate.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAogUpdate.setRsa_client_id(getString(R.string.client_id));
            requestAogUpdate.setDevice_type(Utility.device_type);
            requestAogUpdate.setVersion(Utility.getAppVersion());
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
                // The error text is shown only inside the progress-dialog check, so it appears
                // only when the dialog reference was still set.
                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAOGUpdateCustomerInfo responseAOGUpdateCustomerInfo) {
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // finish removes this screen from the back stack, so Back from MainActivity does not
            // return to sign-up.
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected Result<ResponseAOGUpdateCustomerInfo> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogUpdateCustomerInfo(requestAogUpdate);
        }
    }

    /**
     * Callback for keyboard open and close changes, as detected by setKeyboardListener.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    OnKeyboardVisibilityListener onKeyboardVisibilityListener;

    public void setOnKeyboardVisibilityListener(
            OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        this.onKeyboardVisibilityListener = onKeyboardVisibilityListener;
    }

    /**
     * Detects the soft keyboard by watching layout passes on the content root. When the visible
     * window frame shrinks by at least the estimated keyboard height, the keyboard is taken as
     * open. The listener runs only when the state changes, not on every layout.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        try {
            final View activityRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private final int DefaultKeyboardDP = 100;

                // Lollipop includes the button bar in the root, so add its height (48dp)
                private final int EstimatedKeyboardDP =
                        DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
                // Reused on every layout pass to receive the visible frame.
                private final Rect r = new Rect();
                private boolean wasOpened;


                @Override
                public void onGlobalLayout() {
                    // The threshold is 100 dp, plus 48 dp on Lollipop and later, converted to
                    // pixels. For example, 148 dp at a density of 3.0 is 444 px.
                    int estimatedKeyboardHeight = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                    activityRootView.getWindowVisibleDisplayFrame(r);

                    // The height difference between the root view and the visible frame. For
                    // example, a root of 2340 px and a visible frame of 1400 px give 940 px, which
                    // is at least 444, so the keyboard counts as open.
                    int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                    boolean isOpen = heightDiff >= estimatedKeyboardHeight;

                    // Repeated layouts with an unchanged state return early, so the listener gets
                    // one call per open and one per close. Because wasOpened starts false, the
                    // first report happens only once the keyboard opens.
                    if (isOpen == wasOpened) {
                        Log.d("Keyboard state", "Ignoring global layout change...");
                        return;
                    }

                    wasOpened = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
