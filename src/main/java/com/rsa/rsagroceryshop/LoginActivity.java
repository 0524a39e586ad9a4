/*
 * Runs the sign-in screen of the shop app. It builds the form, loads company settings that turn
 * registration and feature flags on or off, and starts the network tasks that sign a member in or
 * let a visitor continue as a guest. A member sign-in goes from checkValidation to loginAsync. On
 * success it takes the store list from preferences, or fetches it with GetClientStoreAsync, and
 * hands it to EcomStoreBasedSetData. That method picks the store and opens MainActivity or
 * LocationActivity, or starts one of the AOG tasks. State moves through PrefUtils and static
 * Utility fields rather than through parameters, so the user and store list must be saved before
 * EcomStoreBasedSetData reads them.
 */
package com.rsa.rsagroceryshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseAogGetApiUrl;
import com.rsa.rsagroceryshop.models.ResponseContactList;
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
 * The activity is its own click listener, so every view given setOnClickListener(this) ends up in
 * the single switch in onClick, keyed by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public static int LocationWhenNoStoreAssigned = 1018;
    /**
     * Holds this activity. It is assigned at the start of InitializeUI and used by every dialog
     * and inner task, so it must be set before any of them is created.
     */
    Context context;
    EditText edtUserName, edt_password;
    CustomTextView txtWelcomeLabelNot, txtHeader, txtWelcomeLabel,lblDontHaveAccount;
    TextView txtChooseLanguage, lblRememberMe, lblNewUser, lblLogin, txtTerms, txtContactUs, txtCoupons, txtWeeklyAds, txtAboutUs, txtContinueAsGuest, txtWelcome,txt_btn_forgot_pin;
    LinearLayout bottomBar, btnSignIn, linActivityBG, forgot_Password, linCheckRememberMe;
    ImageView loginImg, imgShowPassword, imgRememberMe, imgRSALogo;
    /**
     * Remember-me state, toggled by linCheckRememberMe. It is written to preferences only once
     * EcomStoreBasedSetData finds the user's store, so toggling it without finishing a sign-in
     * stores nothing.
     */
    boolean isCheckRememberMe;
    /**
     * True while the password field shows plain text; flipped in the imgShowPassword case of
     * onClick.
     */
    boolean showPassword;
    /**
     * Set from the company settings response. When true, the register link opens the link-card
     * dialog instead of RegisterActivity.
     */
    boolean isvisible_btn_registerwith_card;
    /**
     * Localized validation texts filled by setLocalization on each resume and read by
     * checkValidation. They differ between password mode and PIN mode, chosen by
     * Utility.isPasswordValidation.
     */
    String emailValidationstr, emailPatternValidationMsg, passwordValidationMsg, currentPSWEmpty;
    CustomTextView txtForgotPin;
    LinearLayout  txt_btn_register;
    NestedScrollView scrollView;

    /**
     * Sets the layout and window background, then calls InitializeUI, then asks for notification
     * permission. InitializeUI must come first because askNotificationPermission passes the
     * context field that InitializeUI assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setBackgroundDrawableResource(R.mipmap.login_bg);
        InitializeUI();
        askNotificationPermission();
    }
    /**
     * Requests microphone access only when it is not yet granted, with request code 5.
     * onRequestPermissionsResult matches that code to report the outcome and then runs the
     * notification permission flow again.
     */
    private void checkAudioPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            // Request Audio permission:
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 5); // Request code 5
        }
    }

    /**
     * Resets guest state, finds and wires the views, and sets up the password field for the active
     * credential mode. It then refills remembered credentials, fetches a push token when none is
     * stored, and finally requests the company settings that control registration.
     */
    private void InitializeUI() {
        context = this;
        // Starts from a non-guest state; the next check brings guest mode back only when a stored
        // user carries the guest token.
        PrefUtils.setPrefIsGuestUser(LoginActivity.this, false);
        Utility.currentSelectTab = 0;
        linActivityBG = findViewById(R.id.linActivityBG);
        // A stored user whose token is mobileguest was written by the guest flow in this class, so
        // the session is treated as a guest one.
        if (PrefUtils.getUser(context) != null && PrefUtils.getPrefUserToken(context).equals("mobileguest"))
            PrefUtils.setPrefIsGuestUser(context, true);
        // Only member sessions set the logout preference when this screen is built.
        if (!PrefUtils.getPrefIsGuestUser(context)) {
            PrefUtils.setPrefIsLogout(context, true);
        }
        PrefUtils.getPrefIsGuestUser(context);

        txtWelcomeLabelNot = findViewById(R.id.txtWelcomeLabelNot);
        lblDontHaveAccount = findViewById(R.id.lblDontHaveAccount);
        txtWelcome = findViewById(R.id.txtWelcome);
        txtHeader = findViewById(R.id.txtHeader);
        txtWelcomeLabel = findViewById(R.id.txtWelcomeLabel);
        forgot_Password = findViewById(R.id.forgot_Password);
        imgRememberMe = findViewById(R.id.imgRememberMe);
        imgRSALogo = findViewById(R.id.imgRSALogo);
        imgShowPassword = findViewById(R.id.imgShowPassword);

        linCheckRememberMe = findViewById(R.id.linCheckRememberMe);
        linCheckRememberMe.setOnClickListener(this);
        imgShowPassword.setVisibility(View.GONE);

        bottomBar = findViewById(R.id.bottomBar);
        btnSignIn = findViewById(R.id.btnSignIn);
        txt_btn_forgot_pin = findViewById(R.id.txt_btn_forgot_pin);
        txt_btn_forgot_pin.setOnClickListener(this);
        txtChooseLanguage = findViewById(R.id.txtChooseLanguage);
        txtChooseLanguage.setOnClickListener(this);
        // The language picker is shown only when Spanish support is enabled.
        if (Utility.isSpanishLanguageSupport) {
            txtChooseLanguage.setVisibility(View.VISIBLE);
        } else {
            txtChooseLanguage.setVisibility(View.GONE);
        }
        lblRememberMe = findViewById(R.id.lblRememberMe);
        lblNewUser = findViewById(R.id.lblNewUser);
        lblLogin = findViewById(R.id.lblLogin);
        loginImg = findViewById(R.id.loginImg);
        txtContinueAsGuest = findViewById(R.id.txtContinueAsGuest);
        txtContinueAsGuest.setOnClickListener(this);
        txtTerms = findViewById(R.id.txtTerms);
        txtTerms.setOnClickListener(this);
        txtContactUs = findViewById(R.id.txtContactUs);
        txtCoupons = findViewById(R.id.txtCoupons);
        txtWeeklyAds = findViewById(R.id.txtWeeklyAds);
        txtAboutUs = findViewById(R.id.txtAboutUs);
        txtForgotPin = findViewById(R.id.txtForgotPin);
        txtContactUs.setOnClickListener(this);
        txtAboutUs.setOnClickListener(this);
        txtForgotPin.setOnClickListener(this);
        txtCoupons.setOnClickListener(this);
        txtWeeklyAds.setOnClickListener(this);
        edt_password = findViewById(R.id.edt_password);

        // Password mode takes any text up to 12 characters; PIN mode takes numeric keypad input of
        // at most 4 digits. The minimum length is checked separately in checkValidation against
        // Utility.passwordLengthMinValidation.
        if (Utility.isPasswordValidation) {
            edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else {
            edt_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edt_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        }
        edtUserName = findViewById(R.id.edtUserName);
        txtHeader.setVisibility(View.GONE);
        txt_btn_forgot_pin.setVisibility(View.VISIBLE);

        forgot_Password.setVisibility(View.GONE);
        txtWelcomeLabelNot.setVisibility(View.GONE);

        txt_btn_register = findViewById(R.id.txt_btn_register);
        txt_btn_register.setOnClickListener(this);



        // Pressing Done on the keyboard submits the form the same way as the sign-in button.
        // Returning true marks the action as handled, so the default Done handling is skipped;
        // other actions return false and keep their default handling.
        edt_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        new loginAsync().execute();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // With remember-me saved, both the email and the stored PIN are refilled and the box is
        // shown ticked. Otherwise only the email is refilled and the checkbox image is left as the
        // layout set it.
        if (PrefUtils.getPrefIsReminder(context)) {
            isCheckRememberMe = true;
            imgRememberMe.setImageResource(R.mipmap.ic_check_category);
            edtUserName.setText(PrefUtils.getPrefUserEmail(context));
            edt_password.setText(PrefUtils.getPrefUserPIN(context));
        } else {
            isCheckRememberMe = false;
            edtUserName.setText(PrefUtils.getPrefUserEmail(context));
        }
        // A push token is fetched only when the stored one is empty. The result arrives later on a
        // callback, so a sign-in started before it lands sends whatever token is stored at that
        // moment.
        if (PrefUtils.getPrefDeviceToken(context).equalsIgnoreCase("")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure nothing is stored, so the next time this screen is built
                            // the fetch is tried again.
                            if (!task.isSuccessful()) {
                                Log.w("Login Page", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            PrefUtils.setPrefDeviceToken(context, token);
                            Log.d("Login page - token", "FCM registration token received");
                        }
                    });
        }

        btnSignIn.setOnClickListener(this);
        // The underline comes from HTML markup; setLocalization rebuilds the same text on resume
        // from locale-specific resources.
        String ForgotPinText = "";
        if (Utility.isPasswordValidation) {
            ForgotPinText = "<u>" + getString(R.string.key_ForgotPasswordTitle) + "</u>";
        } else {
            ForgotPinText = "<u>" + getString(R.string.key_ForgotPIN) + "</u>";
        }
        txt_btn_forgot_pin.setText(Html.fromHtml(ForgotPinText));
        // Requests the registration and feature settings. Its result sets txt_btn_register
        // visibility and isvisible_btn_registerwith_card, so until it succeeds the register button
        // keeps its earlier state.
        new GetGlobalContactSettingsAsync().execute();
    }

    /**
     * On API 33 and later this does nothing if notifications are already allowed. It shows an
     * explanation dialog first when the system says a rationale is due, and otherwise launches the
     * system prompt directly. Below API 33 notifications need no runtime permission, so nothing
     * happens.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // Clearing the flag lets the launcher callback show the denial notice once for
                // this request.
                Utility.isPermissionDialogDisplay = false;
                AlertUtil.showConfirmDialogForPermission(context,requestPermissionLauncher);

            } else {
                // Directly ask for the permission
                Utility.isPermissionDialogDisplay = false;
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Created in a field initializer so it is registered before the activity starts, as the
     * activity result API requires. On denial it shows an info dialog only while
     * isPermissionDialogDisplay is false, then sets the flag so repeated denials do not stack
     * dialogs. A grant does nothing.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    if (!Utility.isPermissionDialogDisplay) {
                        AlertUtil.showInfoDialog(context, getString(R.string.keyPermissionNotificationMessage));
                    }
                    Utility.isPermissionDialogDisplay = true;
                }
            });


    /**
     * Dispatches taps by view id; only views registered with setOnClickListener(this) reach this
     * method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_btn_register:
                // When link-card registration is enabled, a confirm dialog is shown with the
                // server-supplied text, or with the local loyalty card string when that text is
                // empty. Otherwise the plain registration screen opens.
                if(isvisible_btn_registerwith_card){
                    if(!TextUtils.isEmpty(Utility.LinkCardRegistrationText)){
                        AlertUtil.createConfirmDialogForLinkCard(context,Utility.LinkCardRegistrationText);
                    }else {
                        AlertUtil.createConfirmDialogForLinkCard(context,getString(R.string.loyalty_card));

                    }
                }else {
                    startActivity(new Intent(context, RegisterActivity.class));
                }
                break;
            case R.id.imgShowPassword:
                // Switches between plain and masked text and swaps the eye icon. Each branch then
                // puts the cursor back at the end of the entered text.
                if (!showPassword) {
                    showPassword = true;
                    imgShowPassword.setImageResource(R.mipmap.ic_open_eye);
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    edt_password.setSelection(edt_password.length());
                } else {
                    showPassword = false;
                    imgShowPassword.setImageResource(R.mipmap.ic_close_eye);
                    edt_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    edt_password.setSelection(edt_password.length());
                }
                break;

            case R.id.linCheckRememberMe:
                // Only the in-memory flag and the icon change here; the preference is written
                // later in EcomStoreBasedSetData.
                if (isCheckRememberMe) {
                    isCheckRememberMe = false;
                    imgRememberMe.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgRememberMe.setImageResource(R.mipmap.ic_check_category);
                    isCheckRememberMe = true;
                }
                break;
            case R.id.txtChooseLanguage:
                // The language dialog is shown through the fragment manager under the tag language
                // and can be dismissed by the user.
                ChooseLanguageDialog newFragment = ChooseLanguageDialog.newInstance(context, 1);
                newFragment.setCancelable(true);
                newFragment.show(getSupportFragmentManager(), "language");
                break;

            // Contact and About open the same activity with the WithoutLogin extra set; only the
            // localized toolbar title tells them apart.
            case R.id.txtContactUs:
                Intent intentContactUs = new Intent(context, DynimicContactActivity.class);
                intentContactUs.putExtra("WithoutLogin", true);
                intentContactUs.putExtra("toolTitle", getString(R.string.key_contactUs));
                startActivity(intentContactUs);
                break;
            case R.id.txtAboutUs:
                Intent intentAboutUs = new Intent(context, DynimicContactActivity.class);
                intentAboutUs.putExtra("WithoutLogin", true);
                intentAboutUs.putExtra("toolTitle", getString(R.string.key_aboutus));
                startActivity(intentAboutUs);
                break;
            // txtForgotPin, labeled by setLocalization with the change-PIN text, opens a different
            // screen from the forgot link handled at the end of this switch.
            case R.id.txtForgotPin:
                Intent intent = new Intent(context,FoodBazaarForgotActivity.class);
                startActivity(intent);
                break;
            // Coupons and weekly ads can be browsed before sign-in; each screen gets the
            // WithoutLogin extra.
            case R.id.txtCoupons:
                Intent intentCoupon = new Intent(context, GetDepartmentWiseProductListActivity.class);
                intentCoupon.putExtra("WithoutLogin", true);
                startActivity(intentCoupon);
                break;
            case R.id.txtWeeklyAds:
                Intent intentWeeklyAds = new Intent(context, WeeklyAdActivity.class);
                intentWeeklyAds.putExtra("WithoutLogin", true);
                startActivity(intentWeeklyAds);
                break;
            // Same submit path as the keyboard Done action: the login task starts only after every
            // field passes validation.
            case R.id.btnSignIn:
                if (checkValidation()) {
                    new loginAsync().execute();
                }
                break;
            // Marks the session as guest. If no user is stored, it saves a minimal user holding
            // the default client store from EnvironmentConfig, because EcomStoreBasedSetData reads
            // the store id from the stored user. The store list comes from preferences when
            // cached, otherwise from GetClientStoreAsync. responseLogin is null here, which is
            // fine because only the member branch reads it.
            case R.id.txtContinueAsGuest:
                PrefUtils.setPrefIsGuestUser(context, true);
                if (PrefUtils.getUser(context) == null) {
                    // Records that the default store was assigned; EcomStoreBasedSetData then
                    // sends a guest who has several stores to LocationActivity to choose one.
                    Utility.isDefaultStoreForGuestUser = true;
                    ResponseLogin loginGuest = new ResponseLogin();
                    loginGuest.setClientStoreId(EnvironmentConfig.GetClientStore());
                    PrefUtils.setUser(context, loginGuest);
                }
                ResponseGetStoreList responsGetData = PrefUtils.getStore(context);
                if (responsGetData != null && responsGetData.getGetClientStores() != null) {
                    ArrayList<ResponseGetStoreList.GetClientStores> stores = responsGetData
                            .getGetClientStores();
                    // Copies the cached list into the static Utility field, as GetClientStoreAsync
                    // does for a freshly fetched list.
                    Utility.GetClientStores = responsGetData.getGetClientStores();

                    EcomStoreBasedSetData(stores, null);
                } else {
                    new GetClientStoreAsync(null).execute();
                }
                break;
            // Opens the support screen with the PrivacyPolicy extra set, from the terms text built
            // in setLocalization.
            case R.id.txtTerms:
                Intent intentTerms = new Intent(context,SupportActivity.class);
                intentTerms.putExtra("PrivacyPolicy",true);
                startActivity(intentTerms);
                break;
            // The forgot link opens the reset screen with the email extra set to true.
            case R.id.txt_btn_forgot_pin:
                Intent intentForgot = new Intent(context, ForgotPinActivity.class);
                intentForgot.putExtra("email",true);
                startActivity(intentForgot);
                break;
        }
    }



    /**
     * Shows a two-state dialog: screen 0 asks for an email, screen 1 says a link was sent. Send
     * dismisses the dialog and reopens it on screen 1, and the resend link reopens it on screen 0,
     * so each step builds a new Dialog instead of updating the old one. Any other showScreen value
     * leaves the layout's default visibility.
     */
    public void createDialogForForgotPSW(int showScreen) {
        Context context1 = LocaleHelper.setLocale(context, PrefUtils.getPrefLocale(context));
        Resources resources = context1.getResources();
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_forgot_psw);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        TextView btnSend = dialog.findViewById(R.id.btnSend);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView lblMessageDetails = dialog.findViewById(R.id.lblMessageDetails);
        EditText ed_for_got_email = dialog.findViewById(R.id.ed_for_got_email);
        TextView txtResendLink = dialog.findViewById(R.id.txtResendLink);
        /**
         * screen = 0  user can able to send email for forgot the password
         * screen = 1 user have already sent the email
         */
        if (showScreen == 0) {
            btnSend.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            txtDialogMessage.setText("Forgot Your Password");
            lblMessageDetails.setText("Please enter your e-mail address below to receive a password rest link.");
            ed_for_got_email.setVisibility(View.VISIBLE);
            txtResendLink.setVisibility(View.GONE);
        } else if (showScreen == 1) {
            btnSend.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            txtDialogMessage.setText("We have sent a verification link to your e-mail address");
            lblMessageDetails.setText("Just click on the link in your e-mail and follow the instructions to reset your password. If you don't see it, you may need to check your spam folder.");
            ed_for_got_email.setVisibility(View.GONE);
            txtResendLink.setVisibility(View.VISIBLE);
        }
        txtResendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                createDialogForForgotPSW(0);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                createDialogForForgotPSW(1);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity can throw a bad-token window error, so it is
        // shown only while the activity is still alive.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Finds the user's store in the list and routes the user. The e-commerce and guest meal-kit
     * flags are cleared first, so they end true only when the chosen store enables them. If the
     * store is not found, LocationActivity opens, and its OK result calls this method again. If
     * found, the method saves remember-me, the store name and the meal-kit flag, then branches on
     * the store's services and on guest versus member.
     */
    private void EcomStoreBasedSetData(ArrayList<ResponseGetStoreList.GetClientStores> stores, ResponseLogin responseLogin) {
        PrefUtils.setPrefStoreEcomStatus(context, false);
        PrefUtils.setPrefContinueasguestmealkitenable(context, false);
        ResponseGetStoreList responseGetStoreList = new ResponseGetStoreList();
        ResponseGetStoreList.GetClientStores getClientStores = responseGetStoreList.new GetClientStores();
        // A guest with exactly one store is tied to it. For example, a single store with id 7
        // rewrites the stored user to store 7 before the lookup below.
        if (PrefUtils.getPrefIsGuestUser(context) && stores.size() == 1) {
            ResponseLogin loginGuest;
            if (PrefUtils.getUser(context) == null) {
                loginGuest = new ResponseLogin();
            } else {
                loginGuest = PrefUtils.getUser(context);
            }
            loginGuest.setClientStoreId(stores.get(0).getClientStoreId());
            loginGuest.setClientStoreName(stores.get(0).getClientStoreName());
            PrefUtils.setUser(context, loginGuest);
        }
        // Requires a stored user. Every caller saves one first: the guest click, loginAsync, and
        // the location result. indexOf then returns the first element equal to this probe under
        // GetClientStores.equals, and the probe holds only the stored store id.
        getClientStores.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
        int position = stores.indexOf(getClientStores);
        if (position != -1) {
            try {
                PrefUtils.setPrefIsReminder(context, isCheckRememberMe);
                ResponseGetStoreList.GetClientStores clientStore = stores.get(position);
                if (clientStore != null) {
                    PrefUtils.setPrefStoreName(context, clientStore.getClientStoreName());
                    // The static meal-kit flag is stored as 1 or 0.
                    Utility.IS_MEAL_KIT_ENABLE = clientStore.isMealkitandroidstatus() ? 1 : 0;
                    // Either service makes this an ordering store. The e-commerce preference is
                    // set only for e-commerce itself, while meal kits get their own guest
                    // preferences and the e-commerce label is saved in both cases.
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
                        // A guest whose stored user already has a usable AOG endpoint goes
                        // straight to MainActivity with the guest token. An empty endpoint, or one
                        // equal to the fixed string compared here, starts AogGetApiUrlAsync to
                        // fetch the endpoint for this store first.
                        if (PrefUtils.getPrefIsGuestUser(context)) {
                            if (PrefUtils.getUser(context) != null && !TextUtils.isEmpty(PrefUtils.getUser(context).getAOGApiEndPoint()) && !PrefUtils.getUser(context).getAOGApiEndPoint().equals("https://service-host.example/endpoint")) {
                                Utility.setDefaultValue(context);
                                PrefUtils.setPrefUserToken(context, "mobileguest");
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                new AogGetApiUrlAsync(clientStore.getClientStoreId(), clientStore.getClientStoreName()).execute();
                            }
                        } else {
                            // A member needs an AOG endpoint from the login response. The stored
                            // user's endpoint is set in EnvironmentConfig before
                            // AogUpdateCustomerInfoAsync is started. The entered PIN is saved
                            // whatever the remember-me state; refilling it at startup depends only
                            // on the reminder flag. A missing endpoint stops sign-in with an
                            // error.
                            if (!TextUtils.isEmpty(responseLogin.getAOGApiEndPoint())) {
                                Utility.setDefaultValue(context);
                                PrefUtils.setPrefIsReminder(context, isCheckRememberMe);
                                PrefUtils.setPrefUserPIN(context, edt_password.getText().toString());
                                EnvironmentConfig.setEndPointFromLogin(PrefUtils.getUser(context).getAOGApiEndPoint());
                                new AogUpdateCustomerInfoAsync().execute();
                            } else {
                                AlertUtil.showInfoDialog(context, getString(R.string.key_aogEndPointError));
                            }
                        }
                    } else {
                        // The store offers neither service. A guest who was given the default
                        // store and has several stores goes to LocationActivity with AsGuest; this
                        // screen stays open and that launch returns no result. Any other guest is
                        // saved on this store with the guest token and opens MainActivity.
                        if (PrefUtils.getPrefIsGuestUser(context)) {
                            // As Guest User Click then Next Location Visit Based on Location Count

                            if (stores.size() != 1 && Utility.isDefaultStoreForGuestUser) {
                                if (Utility.isDefaultStoreForGuestUser) {
                                    Intent intent = new Intent(LoginActivity.this, LocationActivity.class);
                                    intent.putExtra("AsGuest", true);
                                    startActivity(intent);
                                }
                            } else {
                                PrefUtils.setPrefUserToken(context, "mobileguest");
                                ResponseLogin loginGuest;
                                if (PrefUtils.getUser(context) == null) {
                                    loginGuest = new ResponseLogin();
                                } else {
                                    loginGuest = PrefUtils.getUser(context);
                                }
                                loginGuest.setClientStoreId(clientStore.getClientStoreId());
                                loginGuest.setClientStoreName(clientStore.getClientStoreName());
                                PrefUtils.setUser(context, loginGuest);
                                Utility.setDefaultValue(context);
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A member at a store without online services goes straight to
                            // MainActivity, saving remember-me and the PIN first.
                            Utility.setDefaultValue(context);
                            PrefUtils.setPrefIsReminder(context, isCheckRememberMe);
                            PrefUtils.setPrefUserPIN(context, edt_password.getText().toString());
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // The stored store id is not in the list, so the user picks a store. The extra tells
            // LocationActivity which flow started it, and the outcome comes back to
            // locationActivityResultLauncher.
            Intent intent = new Intent(LoginActivity.this, LocationActivity.class);

            if(PrefUtils.getPrefIsGuestUser(context)) {
                intent.putExtra("AsGuest", true);
            }else {
                intent.putExtra("AsNormalLogin", true);
            }
            locationActivityResultLauncher.launch(intent);
        }
    }

    /**
     * On RESULT_OK, re-reads the stored user and store list and routes again, fetching the list
     * first when none is cached. Passing the stored user as responseLogin lets the member branch
     * read its AOG endpoint. Any other result leaves the user on this screen.
     */
    ActivityResultLauncher<Intent> locationActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        ResponseGetStoreList responsGetData = PrefUtils.getStore(context);
                        if (responsGetData != null && responsGetData.getGetClientStores() != null) {
                            ArrayList<ResponseGetStoreList.GetClientStores> stores = responsGetData
                                    .getGetClientStores();

                            EcomStoreBasedSetData(stores, PrefUtils.getUser(context));
                        } else {
                            new GetClientStoreAsync(PrefUtils.getUser(context)).execute();
                        }
                    }
                }
            }
    );

    /**
     * Runs four checks in order: email empty, email format, password empty, password too short. It
     * stops at the first failure by setting an error on that field and focusing it. Inputs are
     * trimmed first, so whitespace-only entries count as empty. Returns true only when all four
     * pass.
     */
    private boolean checkValidation() {
        Context context1 = LocaleHelper.setLocale(context, PrefUtils.getPrefLocale(context));
        Resources resources = context1.getResources();
        String str_email = edtUserName.getText().toString().trim();
        String str_password = edt_password.getText().toString().trim();

        if (TextUtils.isEmpty(str_email)){
            // Set error message
            edtUserName.setError(emailValidationstr);
            edtUserName.requestFocus();
            return false;
        }
        // Check pattern for Email
        else if (!str_email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")){
            // Set error message
            edtUserName.setError(emailPatternValidationMsg);
            edtUserName.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(str_password)){
            edt_password.setError(currentPSWEmpty);
            edt_password.requestFocus();
            return false;
        }
        else if(str_password.length() < Utility.passwordLengthMinValidation){
            edt_password.setError(passwordValidationMsg);
            edt_password.requestFocus();
            return false;
    }
        return true;


    }

    /**
     * Handles only request code 5, the microphone request. A grant is logged; a denial is toasted
     * and logged. Either way the notification permission flow then runs. An empty result array,
     * which Android delivers when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) { if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission is granted
            Log.i("TAG", "Permission has been granted by user");
        } else {
            Toast.makeText(context, "Permission has been denied.", Toast.LENGTH_SHORT).show();
            Log.i("TAG", "Permission has been denied by user");
        }
            askNotificationPermission();
        }
    }
    /**
     * Non-cancelable explanation dialog. OK dismisses it and launches the system notification
     * prompt through requestPermissionLauncher; No thanks only dismisses it.
     */
    public void showConfirmDialogForPermission() {
        final android.app.Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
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
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(getString(R.string.so_allow_permission_to_send_a_notification));
        // The OK label comes from the saved locale's resources, while the message and the No
        // thanks label use the activity's own getString.
        Context context1 = LocaleHelper.setLocale(context, PrefUtils.getPrefLocale(context));
        Resources resources = context1.getResources();
        btnSave.setText(resources.getString(R.string.key_ok));
        btnCancel.setText(getString(R.string.no_thanks));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same guard as the forgot-password dialog: the dialog is never shown on a finishing
        // activity.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }


    }

    /**
     * Calls mutate before tinting so the color filter does not reach other views that share the
     * same drawable state. SRC_IN keeps the drawable's shape and alpha and fills it with the given
     * color.
     */
    public Drawable changeDrawableColor(Context context, int resource, int color) {
        Drawable mDrawable = ContextCompat.getDrawable(context, resource).mutate();
        mDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return mDrawable;
    }

    /**
     * Wraps the base context with LocaleHelper.onAttach so resources this activity resolves follow
     * its result from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Texts are refreshed on each resume, so coming back from another screen after a language
     * change shows the new language and updates the validation messages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLocalization();
    }

    /**
     * Resolves every label and validation message through a context that LocaleHelper builds from
     * the saved locale preference, not through the activity's own resources.
     */
    public void setLocalization() {

        Context context1 = LocaleHelper.setLocale(context, PrefUtils.getPrefLocale(context));
        Resources resources = context1.getResources();
        emailValidationstr = resources.getString(R.string.key_enterMailAddress);
        emailPatternValidationMsg = resources.getString(R.string.key_enterValidMailAddress);
        if (Utility.isPasswordValidation) {
            passwordValidationMsg = resources.getString(R.string.key_invalidatePasswordMsg);
            currentPSWEmpty = resources.getString(R.string.key_enterPassword);
        } else {
            passwordValidationMsg = resources.getString(R.string.key_enter4digitPIN);
            currentPSWEmpty = resources.getString(R.string.key_enterPIN);
        }
        txtChooseLanguage.setText(resources.getString(R.string.key_chooselang));
        txtForgotPin.setText(resources.getString(R.string.change_pin));

        txtWelcomeLabel.setText(resources.getString(R.string.key_welcome));
        txtWelcome.setText(resources.getString(R.string.key_signInToContinue));
        edtUserName.setHint(resources.getString(R.string.key_emailAddress));
        // The PIN hint is set first and replaced by the password hint in password mode.
        edt_password.setHint(resources.getString(R.string.key_PIN));
        if (Utility.isPasswordValidation) {
            edt_password.setHint(resources.getString(R.string.key_Password));
        }
        lblRememberMe.setText(resources.getString(R.string.key_rememberMe));

        String ForgotPinText = "";
        if (Utility.isPasswordValidation) {
            ForgotPinText = "<u>" + resources.getString(R.string.key_ForgotPasswordTitle) + "</u>";
        } else {
            ForgotPinText = "<u>" + resources.getString(R.string.key_ForgotPIN) + "</u>";
        }
        txt_btn_forgot_pin.setText(Html.fromHtml(ForgotPinText));
        lblLogin.setText(resources.getString(R.string.key_Login));
        lblNewUser.setText(resources.getString(R.string.key_NewUser));
        lblDontHaveAccount.setText(resources.getString(R.string.key_dontHaveAccount));
        txtCoupons.setText(resources.getString(R.string.key_coupons));

        txtWeeklyAds.setText(resources.getString(R.string.key_viewWeeklyAd));
        txtContactUs.setText(resources.getString(R.string.key_contactUs));
        txtAboutUs.setText(resources.getString(R.string.key_aboutus));
        txtContinueAsGuest.setText(resources.getString(R.string.continue_as_guest));
        // Only the part after the prefix is colored and underlined. For example, with a
        // 20-character prefix and a 50-character total, characters 20 to 49 get both spans and the
        // prefix stays plain.
        String TermsAndPrivacyPolicyDescription = resources.getString(R.string.key_by_tapping_continue) + resources.getString(R.string.key_loginTCandPP);
        Spannable wordtoSpan = new SpannableString(TermsAndPrivacyPolicyDescription);
        wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.direction_color_code)), resources.getString(R.string.key_by_tapping_continue).length(), TermsAndPrivacyPolicyDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new UnderlineSpan(), resources.getString(R.string.key_by_tapping_continue).length(), TermsAndPrivacyPolicyDescription.length(), 0);
        txtTerms.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
    }


    /**
     * Finishes this screen and starts SuperSaveInitialActivity as the root of a new task. The
     * clear flags remove every activity left in the current task, so pressing back from there
     * leaves the app.
     */
    public void onBackImageClick(View v) {
        ((Activity) context).finish();
        Intent intent = new Intent(context, SuperSaveInitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((Activity) context).startActivity(intent);

    }

    /**
     * Guest-only request that fetches the AOG endpoint for the chosen store. The constructor runs
     * on the caller's thread and builds the request with member number 0 and the store id.
     * onPreExecute shows a full-screen, non-cancelable spinner, doInBackground calls the API, and
     * onSuccess or onFailure dismisses the spinner.
     */
    public class AogGetApiUrlAsync extends BaseRestAsyncTask<Void, ResponseAogGetApiUrl> {
        String clientStoreId;
        String clientStoreName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature must run before setContentView, so the title is removed before
            // the layout is set.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        public AogGetApiUrlAsync(String clientStoreId, String clientStoreName) {
            this.clientStoreId = clientStoreId;
            this.clientStoreName = clientStoreName;
            RequestAogUpdateCustomerInfo requestLogin = new RequestAogUpdateCustomerInfo();
            requestLogin.setMember_number("0");
            requestLogin.setRsa_client_id(getString(R.string.client_id));
            requestLogin.setClientStoreId(clientStoreId);
            requestLogin.setDevice_type(Utility.device_type);
            requestLogin.setVersion(Utility.getAppVersion());
            requestGetProductList = requestLogin;
        }

        RequestAogUpdateCustomerInfo requestGetProductList;
        Dialog progressbarfull;

        /**
         * Dismissal is guarded so any Exception or Error from it is only printed. The error alert
         * sits inside the same null check, so it appears only while the spinner was still set. A
         * null message from Utility.showError means no alert.
         */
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
            String errooMsg=  Utility.showError(error,context);
            if(errooMsg!=null){
                AlertUtil.showInfoDialog(context,errooMsg);
            }
            }
        }

        /**
         * The status is compared case-insensitively with success. On success with a non-empty
         * endpoint, the stored user is reused or created and given the endpoint plus the store id
         * and name from the constructor. It is saved with the guest token, and MainActivity
         * replaces this screen. A success without an endpoint shows the endpoint error.
         */
        @Override
        public void onSuccess(ResponseAogGetApiUrl responseLogin) {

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
            if (responseLogin.getStatus().equalsIgnoreCase("success")) {
                if (!TextUtils.isEmpty(responseLogin.getData().getApiEndPointAOG())) {
                    Utility.setDefaultValue(context);
                    PrefUtils.setPrefUserToken(context, "mobileguest");
                    ResponseLogin loginGuest;
                    if (PrefUtils.getUser(context) == null) {
                        loginGuest = new ResponseLogin();
                    } else {
                        loginGuest = PrefUtils.getUser(context);
                    }
                    loginGuest.setAOGApiEndPoint(responseLogin.getData().getApiEndPointAOG());
                    loginGuest.setClientStoreId(clientStoreId);
                    loginGuest.setClientStoreName(clientStoreName);
                    PrefUtils.setUser(context, loginGuest);
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_aogEndPointError));
                }
            } else {
                // For other statuses the server message is shown, except the text No new orders
                // available., which is skipped; any exception while reading it is only logged.
                String errorDeatils = null;
                try {
                    errorDeatils = responseLogin.getMessage();
                    if (errorDeatils != null && !errorDeatils.equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, errorDeatils);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Result<ResponseAogGetApiUrl> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetApiUrl(requestGetProductList);
        }
    }

    /**
     * Member-side call made after the AOG endpoint has been set in EnvironmentConfig. The
     * constructor reads the member number from the stored user, so the task must be created after
     * PrefUtils.setUser. Any success response opens MainActivity and closes this screen without
     * looking at its content.
     */
    public class AogUpdateCustomerInfoAsync extends BaseRestAsyncTask<Void, ResponseAOGUpdateCustomerInfo> {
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

        public AogUpdateCustomerInfoAsync() {
            RequestAogUpdateCustomerInfo requestLogin = new RequestAogUpdateCustomerInfo();
            requestLogin.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestLogin.setRsa_client_id(getString(R.string.client_id));
            requestLogin.setDevice_type(Utility.device_type);
            requestLogin.setVersion(Utility.getAppVersion());
            requestGetProductList = requestLogin;
        }

        RequestAogUpdateCustomerInfo requestGetProductList;
        Dialog progressbarfull;

        /**
         * A failure leaves the user on this screen; as in the other tasks, the alert shows only
         * inside the spinner null check.
         */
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
            String errooMsg=  Utility.showError(error,context);
            if(errooMsg!=null){
                AlertUtil.showInfoDialog(context,errooMsg);
            }
            }
        }

        @Override
        public void onSuccess(ResponseAOGUpdateCustomerInfo responseLogin) {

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

            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected Result<ResponseAOGUpdateCustomerInfo> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogUpdateCustomerInfo(requestGetProductList);
        }
    }


    /**
     * Fetches the client store list when none is cached. It keeps the login response it was
     * created with, null on the guest path, and passes it to EcomStoreBasedSetData once the list
     * is saved.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetStoreList> {
        ResponseLogin responseLogin;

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

        public GetClientStoreAsync(ResponseLogin responseLogin) {
            this.responseLogin = responseLogin;
        }

        Dialog progressbarfull;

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
            String errooMsg=  Utility.showError(error,context);
            if(errooMsg!=null){
                AlertUtil.showInfoDialog(context,errooMsg);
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

            String errorDeatils = null;
            // Error code 1 means success. The list is saved to preferences and to Utility before
            // routing, so later sign-ins on this device take the cached path. Other codes show the
            // server's details when they are not empty.
            if (responseGetStoreList.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setStore(context, responseGetStoreList);
                Utility.GetClientStores = responseGetStoreList.getGetClientStores();
                EcomStoreBasedSetData(responseGetStoreList.getGetClientStores(), responseLogin);
            } else {
                try {
                    errorDeatils = responseGetStoreList.getErrorMessage().getErrorDetails();
                    if (errorDeatils != null && !errorDeatils.equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, errorDeatils);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Result<ResponseGetStoreList> doInBackground(Void... voids) {
            // No field of the request is set here.
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getClientStore(commonPostRequest);
        }
    }

    /**
     * Performs the member sign-in. The constructor runs on the UI thread and takes a copy of the
     * trimmed email, password and device details, so edits made after pressing sign in are not
     * sent.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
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

        public loginAsync() {
            String userName = edtUserName.getText().toString().trim();
            String password = edt_password.getText().toString().trim();

            RequestLogin requestLogin = new RequestLogin();
            requestLogin.setUserName(userName);
            requestLogin.setPassword(password);
            // Device info is the stored push token, which is still empty if the fetch in
            // InitializeUI has not yet stored one.
            requestLogin.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            requestLogin.setDeviceId(Utility.device_id);

            requestLogin.setCustomerId("1");
            requestLogin.setMobileOS("android");
            requestLogin.setDeviceRegistrationId("1.1.3");
            // Kernel version with the build incremental in parentheses; for example, 4.19.113 and
            // 8421 give 4.19.113(8421).
            requestLogin.setMobileOSVersion(System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")");
            requestLogin.setMobileModel(android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")");
            requestGetProductList = requestLogin;
            // The logout preference is set as soon as the task is created, before any response
            // arrives.
            PrefUtils.setPrefIsLogout(context, true);

        }

        RequestLogin requestGetProductList;
        Dialog progressbarfull;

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
            String errooMsg=  Utility.showError(error,context);
            if(errooMsg!=null){
                AlertUtil.showInfoDialog(context,errooMsg);
            }
        }

        /**
         * Error code 1 means the credentials were accepted, but a member number is still required;
         * a blank one shows the member-number error and saves nothing. Otherwise guest mode is
         * cleared and the response becomes the stored user, which EcomStoreBasedSetData depends
         * on. Routing then uses the cached store list or fetches it first.
         */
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

            String errorDeatils = null;
            if (responseLogin.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setPrefIsGuestUser(context, false);
                if (!TextUtils.isEmpty(responseLogin.getMemberNumber().trim())) {
                    if (!PrefUtils.getPrefIsGuestUser(context)) {
                        PrefUtils.setPrefIsLogout(context, true);
                    }
                    PrefUtils.getPrefIsGuestUser(context);
                    PrefUtils.setUser(context, responseLogin);
                    ResponseGetStoreList responsGetData = PrefUtils.getStore(context);
                    if (responsGetData != null && responsGetData.getGetClientStores() != null) {
                        ArrayList<ResponseGetStoreList.GetClientStores> stores = responsGetData
                                .getGetClientStores();
                        EcomStoreBasedSetData(stores, responseLogin);
                    } else {
                        new GetClientStoreAsync(responseLogin).execute();
                    }
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_memberNoError));
                }
            } else {
                // Other codes show the server's error details when they are not empty; any
                // exception while reading them is only logged.
                try {
                    errorDeatils = responseLogin.getErrorMesasge().getErrorDetails();
                    if (errorDeatils != null && !errorDeatils.equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, errorDeatils);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Result<ResponseLogin> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().createUserLogin(requestGetProductList);
        }
    }

    /**
     * Input filter that accepts an edit only when the resulting number lies between the two
     * bounds, given in either order. It builds the candidate by appending the new text to the
     * current text, whatever position in the field the edit targets.
     */
    public class MinMaxFilter implements InputFilter {

        private int mIntMin, mIntMax;

        public MinMaxFilter(int minValue, int maxValue) {
            this.mIntMin = minValue;
            this.mIntMax = maxValue;
        }

        /**
         * String bounds are parsed at once, so a non-numeric bound throws NumberFormatException
         * from the constructor.
         */
        public MinMaxFilter(String minValue, String maxValue) {
            this.mIntMin = Integer.parseInt(minValue);
            this.mIntMax = Integer.parseInt(maxValue);
        }

        /**
         * Returning null keeps the edit and returning empty text drops it. With bounds 1 and 20,
         * current 1 plus typed 5 gives 15 and is kept, while current 3 plus 5 gives 35 and is
         * dropped. A deletion passes empty source, so current text 12 stays 12 and is kept. Text
         * that is not a number, such as a lone minus sign, hits the catch and is rejected.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(mIntMin, mIntMax, input))
                    return null;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            return "";
        }

        /**
         * Orders the bounds before comparing. For example, isInRange(10, 1, 5) takes the second
         * branch because 1 is not above 10, and 5 lies within 1 to 10, so it returns true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Loads company settings before sign-in and copies them into this screen's views, preferences
     * and static Utility fields read elsewhere. It runs once from InitializeUI and uses the same
     * spinner handling as the other tasks.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, ResponseContactList> {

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

        Dialog progressbarfull;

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
            String errooMsg=  Utility.showError(error,context);
            if(errooMsg!=null){
                AlertUtil.showInfoDialog(context,errooMsg);
            }
        }

        @Override
        public void onSuccess(ResponseContactList responseContactList) {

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
            // Error code 1 means success. General info is used when present, with company settings
            // as the fallback, matching the endpoint doInBackground chose. Each boolean setting is
            // true only for the text true, in any case. Everything runs in one try, so a missing
            // field or a non-numeric card length stops the remaining settings while earlier ones
            // stay applied.
            if (responseContactList.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                try {
                    ResponseContactList.CompanySettings clientGeneralInfo;
                    if (responseContactList.getClientGeneralInfo() != null) {
                        Log.v("TAG", "getClientGeneralInfo");
                        clientGeneralInfo = responseContactList.getClientGeneralInfo();
                    } else {
                        Log.v("TAG", "getCompanySettings");
                        clientGeneralInfo = responseContactList.getCompanySettings();
                    }
                    // Registration visibility and the link-card choice are both reset from the
                    // response each time, so neither keeps a value from an earlier run.
                    if (clientGeneralInfo.getAllowNewRegistration().equalsIgnoreCase("true")) {
                        txt_btn_register.setVisibility(View.VISIBLE);
                    } else {
                        txt_btn_register.setVisibility(View.GONE);
                    }
                    if (clientGeneralInfo.getAllowLinkCardRegistration().equalsIgnoreCase("true")) {
                        isvisible_btn_registerwith_card = true;
                    } else {
                        isvisible_btn_registerwith_card = false;
                    }
                    clientGeneralInfo.getAllowLinkCardRegistration().equalsIgnoreCase("true");
                    forgot_Password.setVisibility(View.GONE);
                    // Card length bounds become -1 when the setting is empty; for example, 16
                    // gives 16 and an empty value gives -1.
                    if (!TextUtils.isEmpty(clientGeneralInfo.getMemberCardMinLength())) {
                        Utility.MemberCardMinLength = Integer.parseInt(clientGeneralInfo.getMemberCardMinLength());
                    } else {
                        Utility.MemberCardMinLength = -1;
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getMemberCardMaxLength())) {
                        Utility.MemberCardMaxLength = Integer.parseInt(clientGeneralInfo.getMemberCardMaxLength());
                    } else {
                        Utility.MemberCardMaxLength = -1;
                    }
                    if (clientGeneralInfo.getIsPhoneNumberMandatory().equalsIgnoreCase("true")) {
                        Utility.IsPhoneNumberMandatory = true;
                    } else {
                        Utility.IsPhoneNumberMandatory = false;
                    }
                    if (clientGeneralInfo.getEnableEmailAddressUpdate().equalsIgnoreCase("true")) {
                        PrefUtils.setPrefEnableEmailAddressUpdate(context, true);
                    } else {
                        PrefUtils.setPrefEnableEmailAddressUpdate(context, false);
                    }
                    if (clientGeneralInfo.getEnableShopMenu().equalsIgnoreCase("true")) {
                        Utility.EnableShopMenu = true;
                        if (!TextUtils.isEmpty(clientGeneralInfo.getEnableShopMenuWebSiteUrl())) {
                            Utility.EnableShopMenuWebSiteUrl = clientGeneralInfo.getEnableShopMenuWebSiteUrl();
                        }
                    } else {
                        Utility.EnableShopMenu = false;
                    }
                    // Disclosure and terms texts, and the shop and catering URLs, are overwritten
                    // only when the response gives a non-empty value, so an empty value keeps
                    // whatever Utility held before.
                    if (!TextUtils.isEmpty(clientGeneralInfo.getPrivacyDisclosure_Financial())) {
                        Utility.SuperiorPrivacyDisclosure_Financial = clientGeneralInfo.getPrivacyDisclosure_Financial();
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getPrivacyDisclosure_DonotSell())) {
                        Utility.SuperiorPrivacyDisclosure_DonotSell = clientGeneralInfo.getPrivacyDisclosure_DonotSell();
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getAboutUs_TermsOfUse())) {
                        Utility.SuperiorAboutUs_TermsOfUse = clientGeneralInfo.getAboutUs_TermsOfUse();
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getCalifornia_Consumer_Privacy_CCPA())) {
                        Utility.SuperiorCalifornia_Consumer_Privacy_CCPA = clientGeneralInfo.getCalifornia_Consumer_Privacy_CCPA();
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getNotice_Of_Financial_Incentive())) {
                        Utility.SuperiorNotice_Of_Financial_Incentive = clientGeneralInfo.getNotice_Of_Financial_Incentive();
                    }
                    if (clientGeneralInfo.getEnableCateringMenu().equalsIgnoreCase("true")) {
                        Utility.EnableCateringMenu = true;
                        if (!TextUtils.isEmpty(clientGeneralInfo.getEnableCateringMenuWebsiteUrl())) {
                            Utility.EnableCateringMenuWebsiteUrl = clientGeneralInfo.getEnableCateringMenuWebsiteUrl();
                        }
                    } else {
                        Utility.EnableCateringMenu = false;
                    }
                    if (!TextUtils.isEmpty(clientGeneralInfo.getLinkCardRegistrationText())) {
                        Utility.LinkCardRegistrationText = clientGeneralInfo.getLinkCardRegistrationText();
                    }
                    // The search flag is set either way, while the search endpoint changes only
                    // when the response provides one.
                    if(clientGeneralInfo.getEnableKlevuSearch().equalsIgnoreCase("true")){
                        Utility.isEnableKlevuSearch = true;
                    }else {
                        Utility.isEnableKlevuSearch = false;
                    }
                    if(!TextUtils.isEmpty(clientGeneralInfo.getSearchApiEndPoint())){
                        EnvironmentConfig.setKlevuURL(clientGeneralInfo.getSearchApiEndPoint());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Picks the endpoint by Utility.isPhoneNOLookup. One branch calls the general-info service
         * with a fixed identifier. The other calls the company settings service keyed by app name,
         * client id, the default store group and the pre-login store id.
         */
        @Override
        protected Result<ResponseContactList> doInBackground(Void... voids) {
            if (Utility.isPhoneNOLookup) {
                return PetesFreshApiService.getInstance().GetClientGeneralInfo("1385525211");
            }else {
                RequestGetCompanySettingsByStoreGroup request = new RequestGetCompanySettingsByStoreGroup();
                request.setClientAppName(getString(R.string.app_name));
                request.setClientId(getString(R.string.client_id));
                request.setStoreGroupId(EnvironmentConfig.GetClientStore());
                request.setStoreId(Utility.getStoreIdForContactBeforeLogin());
                return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfo(request);
            }
        }

    }




}
