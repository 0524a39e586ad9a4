/*
 * Shows and edits the signed-in user's profile: first and last name, phone number, email, assigned
 * store and the total-savings figure. Setup first fills the fields from the user cached in
 * PrefUtils, then starts two requests: one for the savings total and one for the full profile,
 * whose values replace the cached ones. Saving and changing store both go through
 * UpdateUserProfileAsync; a store change also clears any open carts and re-reads the store's
 * feature flags from the cached store list. If the savings call fails, loginAsync logs in again
 * and takes the total from that response. Static flags in Utility are shared with other screens
 * and reset here in onResume.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.RequestDeleteUser;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetMealKitClearList;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseGetUserProfile;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * A single onClick handles every view that registers this activity as its listener, choosing the
 * action by view id.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    LinearLayout linPhoneNoContainer;
    /**
     * Phone number used to set up a family member. GetUserProfileAsync fills it, a
     * ChangePhoneNoActivity result replaces it, and the setup-family-member click passes it on as
     * an extra.
     */
    String familyMemberPhoneNo;
    EditText edt_firstname, edt_lastname, edtContact;
    TextView txt_change, txtTotalSaving, txt_change_phoneno, txtCongratsLbl, txtSavingLbl, txtPhoneNo, txtBtnAddPhoneNo, txtManageNotification, txtSetupFamilyMember, txtChangePin;
    TextView txt_email, txt_store;
    /**
     * Name of the store picked in LocationActivity. onActivityResult sets it before the update
     * task starts, because that task's onSuccess writes it into the cached user and the store-name
     * pref.
     */
    String clientStoreName = "";
    TextView txt_btn_save, txtChangeStore;
    ImageView imgAppLogo, imgBack;
    RelativeLayout relChangePhoneNoContainer, bottomContainer;
    LinearLayout storeContainer;
    CustomTextView deleteUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initializeUIControl();
    }

    /**
     * Binds the views and sets their visibility from the Utility flags, then starts the savings
     * and profile requests. context is assigned first because PrefUtils and every async task here
     * read it.
     */
    private void initializeUIControl() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgAppLogo = findViewById(R.id.imgAppLogo);
        edt_firstname = findViewById(R.id.edtFname);
        edt_lastname = findViewById(R.id.edtLastName);
        edtContact = findViewById(R.id.edtContact);
        // With the new phone UI the number appears as read-only text with a change link, so the
        // editable field is hidden.
        if (Utility.isProvidePhoneNewUI) {
            edtContact.setVisibility(View.GONE);
        } else {
            edtContact.setVisibility(View.VISIBLE);
        }
        deleteUser = findViewById(R.id.deleteUser);
        deleteUser.setOnClickListener(this);
        txtSavingLbl = findViewById(R.id.txtSavingLbl);
        txt_change_phoneno = findViewById(R.id.txt_change_phoneno);
        txt_change_phoneno.setOnClickListener(this);
        txt_change = findViewById(R.id.txt_change);
        txtPhoneNo = findViewById(R.id.txtPhoneNo);
        txtBtnAddPhoneNo = findViewById(R.id.txtBtnAddPhoneNo);
        txtBtnAddPhoneNo.setOnClickListener(this);
        txtBtnAddPhoneNo.setVisibility(View.GONE);
        txtSetupFamilyMember = findViewById(R.id.txtSetupFamilyMember);
        txtSetupFamilyMember.setOnClickListener(this);
        txtSetupFamilyMember.setVisibility(View.GONE);
        relChangePhoneNoContainer = findViewById(R.id.relChangePhoneNoContainer);
        relChangePhoneNoContainer.setVisibility(View.GONE);
        // The email-change link is shown, and its listener attached, only when the pref allows
        // email updates.
        if (PrefUtils.getPrefEnableEmailAddressUpdate(context)) {
            txt_change.setVisibility(View.VISIBLE);
            txt_change.setOnClickListener(this);
        } else {
            txt_change.setVisibility(View.GONE);
        }
        txtCongratsLbl = findViewById(R.id.txtCongratsLbl);
        txtTotalSaving = findViewById(R.id.txtTotalSaving);
        txt_btn_save = findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottomContainer);
        bottomContainer.setVisibility(View.VISIBLE);
        // execute() runs onPreExecute at once, so the progress dialog appears here. The result
        // callbacks run later on the main thread, and by then txtTotalSaving is already bound.
        new GetMyCardAndSaveAmountInfoAsync().execute();
        txt_email = findViewById(R.id.txtEmail);
        txt_store = findViewById(R.id.txtStore);
        txtManageNotification = findViewById(R.id.txtManageNotification);
        txtManageNotification.setOnClickListener(this);
        linPhoneNoContainer = findViewById(R.id.linPhoneNoContainer);
        linPhoneNoContainer.setVisibility(View.GONE);
        // The phone row appears only when phone lookup is on. Otherwise it stays hidden from the
        // line above.
        if (Utility.isPhoneNOLookup) {
            linPhoneNoContainer.setVisibility(View.VISIBLE);
        }
        txtChangePin = findViewById(R.id.txtChangePin);
        txtChangePin.setOnClickListener(this);
        // When password validation is on, the same control is relabelled from PIN to password; its
        // click target does not change.
        if(Utility.isPasswordValidation){
            txtChangePin.setText(getString(R.string.key_ChangePassword));
        }

        // Copies the persisted cart counts into the static counters. The change-store click reads
        // these counters to decide whether the user must first confirm that the carts will be
        // lost.
        Utility.TOTAL_CART_ITEMS = PrefUtils.getPrefTotalCartItems(context);
        Utility.TOTAL_MEALKIT_CART_ITEMS = PrefUtils.getPrefTotalMealkitCartItems(context);

        txtChangeStore = findViewById(R.id.txtChangeStore);
        txtChangeStore.setOnClickListener(this);
        storeContainer = findViewById(R.id.storeContainer);
        storeContainer.setOnClickListener(this);
        storeContainer.setOnClickListener(this);

        // The cached user fills the fields straight away, so the screen is not blank while
        // GetUserProfileAsync is still running.
        ResponseLogin user = PrefUtils.getUser(context);
        edt_firstname.setText(user.getFirstName());
        edt_lastname.setText(user.getLastName());
        // Phone display: with lookup off, nothing is set. New UI with a number shows the text row,
        // and its change link is hidden if editing is not allowed. New UI without a number shows
        // the add button instead. The old UI puts the number in the editable field and locks it if
        // editing is not allowed.
        if (Utility.isPhoneNOLookup) {
            if (Utility.isProvidePhoneNewUI) {
                if (!TextUtils.isEmpty(user.getMobileNumber())) {
                    relChangePhoneNoContainer.setVisibility(View.VISIBLE);
                    txtBtnAddPhoneNo.setVisibility(View.GONE);
                    txtPhoneNo.setText(user.getMobileNumber());
                    if (!Utility.isAllowEditPhoneNo) {
                        txt_change_phoneno.setVisibility(View.GONE);
                    }
                } else {
                    relChangePhoneNoContainer.setVisibility(View.GONE);
                    txtBtnAddPhoneNo.setVisibility(View.VISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(user.getMobileNumber())) {
                    edtContact.setText(user.getMobileNumber());
                    if (!Utility.isAllowEditPhoneNo) {
                        edtContact.setEnabled(false);
                        edtContact.setFocusable(false);
                        edtContact.setClickable(false);
                        edtContact.setKeyListener(null);
                        // Removing the key listener and background makes the field look and act
                        // like plain text, not a disabled input.
                        edtContact.setBackground(null);
                    }
                }
            }
        }

        // Uses the store name from prefs, or the no-store string when that name is null or empty.
        if (!TextUtils.isEmpty(PrefUtils.getPrefStoreName(context))) {
            txt_store.setText(PrefUtils.getPrefStoreName(context));
        } else {
            txt_store.setText(R.string.no_store_assigned);
        }
        txt_email.setText(user.getUsername());
        // Runs after the cached values are set, so the server's profile overwrites them when it
        // succeeds.
        new GetUserProfileAsync().execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtChangePin:
                Intent intentChangePin = new Intent(context, ChangePinActivity.class);
                startActivity(intentChangePin);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.deleteUser:
                showConfirmDialogForAccountDeleteActivity(context, getString(R.string.key_DeleteAccountMsg));
                break;
            case R.id.txt_change:
                createConfirmDialog(context, getString(R.string.change_username_confirmation));
                break;
            case R.id.txt_btn_save:
                // A save goes out only when validation passes. A null store id keeps the user's
                // current store, and type 1 sends names and phone to the full-profile endpoint.
                if (checkValidation()) {
                    new UpdateUserProfileAsync(null, 1).execute();
                }
                break;
            case R.id.txtManageNotification:
                openNotificationSettings();
                break;
            case R.id.txt_change_phoneno:
                Intent intent = new Intent(context, ChangePhoneNoActivity.class);
                startActivity(intent);
                break;
            case R.id.txtBtnAddPhoneNo:
                Intent intentAddPhoneNo = new Intent(context, ChangePhoneNoActivity.class);
                startActivity(intentAddPhoneNo);
                break;
            case R.id.txtChangeStore:
                // A successful store change clears both carts, so a confirmation dialog comes
                // first if either counter is above zero. Both paths open LocationActivity with the
                // same request code, which onActivityResult handles.
                if (Utility.TOTAL_CART_ITEMS > 0 || Utility.TOTAL_MEALKIT_CART_ITEMS > 0) {
                    showConfirmDialogWhileChangeStore(context, getString(R.string.key_changeStoreMessage));
                } else {
                    Intent intentChangeStore = new Intent(context, LocationActivity.class);
                    intentChangeStore.putExtra("requestCode", Utility.KEY_CHANGE_STORE_PROFILE);
                    startActivityForResult(intentChangeStore, Utility.KEY_CHANGE_STORE_PROFILE);
                }
                break;
            case R.id.storeContainer:
                Intent intentMyStore = new Intent(context, MyStoreActivity.class);
                startActivity(intentMyStore);
                break;
            case R.id.txtSetupFamilyMember:
                // Reuses the phone-change screen in family-member mode, passing the current family
                // number. The returned number is read in onActivityResult.
                Intent intentFamilyMember = new Intent(context, ChangePhoneNoActivity.class);
                intentFamilyMember.putExtra("isSetupFamilyMember", true);
                intentFamilyMember.putExtra("familyMemberPhoneNo", familyMemberPhoneNo);
                startActivityForResult(intentFamilyMember, Utility.KEY_CHANGE_PROFILE_PHONENO);
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, setting that field's error and
     * focusing it. Names are trimmed only for checking: "  Ann " becomes "Ann", length 3, and
     * passes, while a 26-character name fails the limit of 25. Phone checks apply only to the old
     * UI's editable field.
     */
    private boolean checkValidation() {
        String firstName = edt_firstname.getText().toString().trim();
        String lastName = edt_lastname.getText().toString().trim();
        String contact = edtContact.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            edt_firstname.setError(getString(R.string.key_enterFirstName));
            edt_firstname.requestFocus();
            return false;
        } else if (firstName.length() > 25) {
            edt_firstname.setError(getString(R.string.key_validMsgWithin50));
            edt_firstname.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(lastName)) {
            edt_lastname.setError(getString(R.string.key_enterLastName));
            edt_lastname.requestFocus();
            return false;
        } else if (lastName.length() > 25) {
            edt_lastname.setError(getString(R.string.key_validMsgWithin15));
            edt_lastname.requestFocus();
            return false;
        } else if (!Utility.isProvidePhoneNewUI && Utility.isPhoneNOLookup && TextUtils.isEmpty(contact) && Utility.IsPhoneNumberMandatory) {
            edtContact.setError(getString(R.string.error_phone));
            edtContact.requestFocus();
            return false;
        } else if (!Utility.isProvidePhoneNewUI && !TextUtils.isEmpty(contact) && contact.length() != 10) {
            edtContact.setError(getString(R.string.key_enter10DigitPhonno));
            edtContact.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utility.KEY_CHANGE_STORE_PROFILE && resultCode == Utility.KEY_CHANGE_STORE_PROFILE) {
            String clientStoreId = data.getStringExtra("clientStoreId");
            // Stored in the field before the task starts, because UpdateUserProfileAsync.onSuccess
            // reads it after the request returns.
            clientStoreName = data.getStringExtra("clientStoreName");
            // The new UI uses type 2, which calls the store-only endpoint. The old UI uses type 1,
            // which sends the names and phone again together with the new store.
            if (Utility.isProvidePhoneNewUI) {
                new UpdateUserProfileAsync(clientStoreId, 2).execute();
            } else {
                new UpdateUserProfileAsync(clientStoreId, 1).execute();
            }
        }
        if (requestCode == Utility.KEY_CHANGE_PROFILE_PHONENO && resultCode == Utility.KEY_CHANGE_PROFILE_PHONENO) {
            familyMemberPhoneNo = data.getStringExtra("familyMemberPhoneNoFromChange");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utility.isProvidePhoneNewUI && Utility.isPhoneNoChangeFromUser) {
            Utility.isPhoneNoChangeFromUser = false;
            // If the user had no number, the add button was showing; now that a number exists, the
            // text row takes its place.
            if (relChangePhoneNoContainer.getVisibility() == View.GONE) {
                relChangePhoneNoContainer.setVisibility(View.VISIBLE);
                txtBtnAddPhoneNo.setVisibility(View.GONE);
            }
            // Reads the number from the cached user, which the phone-change screen is expected to
            // have updated before setting the flag.
            txtPhoneNo.setText(PrefUtils.getUser(context).getMobileNumber());
        }

        if (Utility.isMakeMyStoreChange) {
            Utility.isMakeMyStoreChange = false;
            if (!TextUtils.isEmpty(PrefUtils.getPrefStoreName(context))) {
                txt_store.setText(PrefUtils.getPrefStoreName(context));
            } else {
                txt_store.setText(R.string.no_store_assigned);
            }
        }
    }

    /**
     * Scales by the screen's horizontal dpi against the 160-dpi baseline and rounds. For example,
     * 10 dp at an xdpi of 320 gives 10 × 2 = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private void openNotificationSettings() {
        // Android 8.0 (API 26) and later can open the app's own notification page. Older versions
        // get the general app-details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Open the app's notification settings page:
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else {
            // Open the app's details page:
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Confirms a store change when the carts are not empty. OK dismisses the dialog and opens
     * LocationActivity for a result, just as the direct path in onClick does. The dialog cannot be
     * cancelled with back or an outside tap, so the user must choose a button.
     */
    public void showConfirmDialogWhileChangeStore(final Context context, String msg) {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

        // The animation, dim level and dim flag go on the dialog's window before the content is
        // set. All three confirmation dialogs here share this setup and the same
        // custom_dialog_confirmation layout.
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        dialog.getWindow().setAttributes(wlmp);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);

        // A transparent window background lets the layout's own shape show, without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialog.setCancelable(false);

        TextView btnSave, btnCancel;
        TextView txtdialogmsg;

        btnSave = dialog.findViewById(R.id.btnSave);
        btnCancel = dialog.findViewById(R.id.btnCancel);

        txtdialogmsg = dialog.findViewById(R.id.txtDialogMessage);

        txtdialogmsg.setText(msg);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, LocationActivity.class);
                intent.putExtra("requestCode", Utility.KEY_CHANGE_STORE_PROFILE);
                startActivityForResult(intent, Utility.KEY_CHANGE_STORE_PROFILE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The cast needs an Activity context. Showing a dialog on a finishing activity can fail,
        // so it is skipped in that case.
        if (!(dialog.isShowing())) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Confirms account deletion. OK dismisses the dialog and starts DeleteUser with the given
     * context. Unlike the other two dialogs, this one is shown without checking whether the
     * activity is finishing.
     */
    public void showConfirmDialogForAccountDeleteActivity(final Context context, String msg) {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        dialog.getWindow().setAttributes(wlmp);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialog.setCancelable(false);

        TextView btnSave, btnCancel;
        TextView txtdialogmsg;

        btnSave = dialog.findViewById(R.id.btnSave);
        btnCancel = dialog.findViewById(R.id.btnCancel);

        txtdialogmsg = dialog.findViewById(R.id.txtDialogMessage);

        txtdialogmsg.setText(msg);

        btnSave.setOnClickListener((View v) -> {
            dialog.dismiss();
            new DeleteUser(context).execute();
        });

        btnCancel.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        if (!(dialog.isShowing())) {
            dialog.show();
        }
    }

    /**
     * Confirms before opening the username-change screen. setCancelable(false) is not called, so
     * the Dialog keeps its default and can be dismissed with back or an outside tap.
     */
    private void createConfirmDialog(final Context context, String msg) {

        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        dialog.getWindow().setAttributes(wlmp);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        TextView btnSave, btnCancel;
        TextView txtdialogmsg;

        btnSave = dialog.findViewById(R.id.btnSave);
        btnCancel = dialog.findViewById(R.id.btnCancel);

        txtdialogmsg = dialog.findViewById(R.id.txtDialogMessage);

        txtdialogmsg.setText(msg);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ChangeUserNameActivity.class);
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!(dialog.isShowing())) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Builds its request in the constructor, on the UI thread, from the view contents at that
     * moment, so later edits are not sent. Type 1 calls the full profile update with names and
     * phone; any other type calls the store update. A non-null clientStoreId marks a store change,
     * and onSuccess uses it to decide which follow-up work to do.
     */
    public class UpdateUserProfileAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        RequestUpdateProfile requestUpdateProfile;
        String clientStoreId, phoneNo;
        Dialog progressbarfull;
        int type;

        public UpdateUserProfileAsync(String clientStoreId, int type) {
            this.clientStoreId = clientStoreId;
            this.type = type;
            // The new UI reads the number from the text row unless it shows "N/A" in any case.
            // Otherwise it falls back to edtContact, which GetUserProfileAsync fills even while
            // that field is hidden.
            if (Utility.isProvidePhoneNewUI && !txtPhoneNo.getText().toString().equalsIgnoreCase("N/A")) {
                phoneNo = txtPhoneNo.getText().toString().trim();
            } else {
                phoneNo = edtContact.getText().toString().trim();
            }
            RequestUpdateProfile request = new RequestUpdateProfile();
            // A null id means no store change, so the request carries the user's current store
            // from the cached user.
            if (clientStoreId == null) {
                request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            } else {
                request.setClientStoreId(clientStoreId);
            }

            request.setUserToken(PrefUtils.getUser(context).getUserToken());
            if (type == 1) {
                request.setFirstName(edt_firstname.getText().toString());
                request.setLastName(edt_lastname.getText().toString());
                // With lookup on, a blank phone is sent as an empty string instead of being left
                // unset. With lookup off, no phone is set at all.
                if (Utility.isPhoneNOLookup) {
                    if (!TextUtils.isEmpty(phoneNo))
                        request.setPhoneNumber(phoneNo);
                    else
                        request.setPhoneNumber("");
                }
            }
            requestUpdateProfile = request;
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            String msg = Utility.showError(retrofitError, context);
            if (msg != null) {
                AlertUtil.showInfoDialog(context, msg);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            // The server reports success with the string code "1". Anything else goes to the error
            // branch below.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                try {
                    ResponseLogin user = PrefUtils.getUser(context);

                    // On a store change the ecom and guest meal-kit flags are set to false first,
                    // then back to true only if the cached entry for the new store enables them.
                    // If the store is not found in the cache, both stay false.
                    if (clientStoreId != null) {
                        //Change Store then ecom status should be update
                        PrefUtils.setPrefStoreEcomStatus(context, false);
                        PrefUtils.setPrefContinueasguestmealkitenable(context, false);

                        // Each cart clear starts only when a cart id exists, and runs alongside
                        // the rest of this method. Their constructors run here, before setUser
                        // below, so they send the store id that was cached before this change.
                        if (!TextUtils.isEmpty(PrefUtils.getPrefUserCartId(context))) {
                            new ClearCartAsync().execute();
                        }
                        if (!TextUtils.isEmpty(PrefUtils.getPrefMealKitCartId(context))) {
                            new ClearMealKitCartAsync().execute();
                        }

                        user.setClientStoreId(clientStoreId);
                        user.setClientStoreName(clientStoreName);
                        PrefUtils.setPrefStoreName(context, clientStoreName);
                        ResponseGetStoreList cachedStoreList = PrefUtils.getStore(context);
                        ResponseGetStoreList responseGetStoreList = new ResponseGetStoreList();
                        // A probe holding only the new store id. indexOf uses GetClientStores'
                        // equals to find the matching cached entry.
                        ResponseGetStoreList.GetClientStores storeProbe = responseGetStoreList.new GetClientStores();
                        storeProbe.setClientStoreId(clientStoreId);
                        int index = cachedStoreList.getGetClientStores().indexOf(storeProbe);

                        // A result of -1 means the store is not in the cached list, so its labels
                        // and meal-kit settings are not applied.
                        if (index != -1) {
                            try {
                                ResponseGetStoreList.GetClientStores clientStore = cachedStoreList.getGetClientStores().get(index);
                                if (clientStore != null) {
                                    if (clientStore.isEcomandroidstatus()) {
                                        Utility.isChangeStoreAndEcomStatus = true;
                                        PrefUtils.setPrefStoreEcomStatus(context, true);
                                    }
                                    // The ecom label is saved whenever the entry is found, even if
                                    // ecom is disabled for that store.
                                    PrefUtils.setPrefEcomLabel(context, clientStore.getEcomlabel());

                                    if (clientStore.isMealkitandroidstatus()) {
                                        PrefUtils.setPrefContinueasguestmealkitenable(context, true);
                                        PrefUtils.setPrefMealkitcategoryidsguest(context, clientStore.getMealkitdeptnumber());
                                        PrefUtils.setPrefMealkitNameGuest(context, clientStore.getMealkitlabel());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Names are stored exactly as typed, untrimmed, to match what the request
                    // sent (a store change alone, type 2, sends none). checkValidation trims only
                    // for its own checks.
                    if (type == 1) {
                        user.setFirstName(edt_firstname.getText().toString());
                        user.setLastName(edt_lastname.getText().toString());
                    }
                    // The phone is saved for both types, using the value chosen in the
                    // constructor. A blank number is stored as an empty string.
                    if (!TextUtils.isEmpty(phoneNo)) {
                        user.setMobileNumber(phoneNo);
                    } else {
                        user.setMobileNumber("");
                    }
                    // Saves the changed user once, after all fields are set. The store label below
                    // is read back from this saved copy.
                    PrefUtils.setUser(context, user);

                    // A store change only updates the store label. A profile save instead shows
                    // the server's message in a dialog.
                    if (clientStoreId != null) {
                        if (PrefUtils.getUser(context).getClientStoreName() != null && !PrefUtils.getUser(context).getClientStoreName().equalsIgnoreCase("")) {
                            txt_store.setText(PrefUtils.getUser(context).getClientStoreName());
                        } else {
                            txt_store.setText(getString(R.string.no_store_assigned));
                        }
                    } else {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }

                    // After a save, if phone editing is not allowed, the phone controls are locked
                    // the same way setup locks an existing number.
                    if (!Utility.isAllowEditPhoneNo) {
                        if (Utility.isProvidePhoneNewUI) {
                            txt_change_phoneno.setVisibility(View.GONE);
                        } else {
                            edtContact.setEnabled(false);
                            edtContact.setFocusable(false);
                            edtContact.setClickable(false);
                            edtContact.setKeyListener(null);
                            edtContact.setBackground(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Shows the server's details only when they are present. The try/catch keeps a
                // missing error object from crashing the callback.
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
        protected Result<CommonResponse> doInBackground(Void... voids) {
            if (type == 1) {
                return PetesFreshApiService.getInstance().UpdateUserProfile(requestUpdateProfile);
            } else {
                return PetesFreshApiService.getInstance().updateUserStore(requestUpdateProfile);
            }
        }
    }

    /**
     * Fetches the savings total with the stored user token. Both a network failure and a non-"1"
     * code start loginAsync, which signs in again and reads the total from the login response.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            new loginAsync().execute();
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails getMyCardAndSaveAmountDetails) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            if (getMyCardAndSaveAmountDetails.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // Null, empty or "0" shows "$0.00". Any other value is parsed and formatted with
                // US separators, exactly two decimals and HALF_UP rounding; for example, "1234.5"
                // becomes "$1,234.50". Locale.US keeps the format the same whatever locale the app
                // uses.
                if (getMyCardAndSaveAmountDetails.getTotalSavingsAmount() != null && !getMyCardAndSaveAmountDetails.getTotalSavingsAmount().equalsIgnoreCase("") && !getMyCardAndSaveAmountDetails.getTotalSavingsAmount().equalsIgnoreCase("0")) {
                    Double lTotalSaving = Double.parseDouble(getMyCardAndSaveAmountDetails.getTotalSavingsAmount());
                    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                    formatter.setRoundingMode(RoundingMode.HALF_UP);
                    formatter.setMaximumFractionDigits(2);
                    formatter.setMinimumFractionDigits(2);
                    txtTotalSaving.setText("$" + formatter.format(lTotalSaving));
                } else {
                    txtTotalSaving.setText("$0.00");
                }
            } else {
                new loginAsync().execute();
            }
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));
        }
    }

    /**
     * Builds a login request from the stored email, PIN and device token, plus this device's id.
     * Customer id, OS name and registration id are fixed values. On success it replaces the cached
     * user and token, and in every case it sets the savings total.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
        RequestLogin requestLogin;
        Dialog progressbarfull;

        public loginAsync() {
            requestLogin = new RequestLogin();
            requestLogin.setUserName(PrefUtils.getPrefUserEmail(context));
            requestLogin.setPassword(PrefUtils.getPrefUserPIN(context));
            requestLogin.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            requestLogin.setDeviceId(Utility.device_id);
            requestLogin.setCustomerId("1");
            requestLogin.setMobileOS("android");
            requestLogin.setDeviceRegistrationId("1.1.3");
            // The os.version system property is combined with the build's incremental id. For
            // example, "4.14.1" and "123" give "4.14.1(123)". The model is sent as "MODEL
            // (PRODUCT)".
            String os_version = System.getProperty("os.version");
            os_version = os_version + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
            requestLogin.setMobileOSVersion(os_version);
            requestLogin.setMobileModel(Build.MODEL + " (" + Build.PRODUCT + ")");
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
         * A failed login shows no error dialog; it only falls back to "$0.00".
         */
        @Override
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            txtTotalSaving.setText("$0.00");
        }

        @Override
        public void onSuccess(ResponseLogin responseLogin) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            // On success the whole login response is saved as the current user. Savings formatting
            // follows the same rules as GetMyCardAndSaveAmountInfoAsync; any other code shows
            // "$0.00".
            if (responseLogin.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setUser(context, responseLogin);
                PrefUtils.setPrefUserToken(context, responseLogin.getUserToken());   // the new session's, which the later calls send
                if (responseLogin.getTotalSavingsAmount() != null && !responseLogin.getTotalSavingsAmount().equalsIgnoreCase("") && !responseLogin.getTotalSavingsAmount().equalsIgnoreCase("0")) {
                    Double lTotalSaving = Double.parseDouble(responseLogin.getTotalSavingsAmount());
                    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                    formatter.setRoundingMode(RoundingMode.HALF_UP);
                    formatter.setMaximumFractionDigits(2);
                    formatter.setMinimumFractionDigits(2);
                    txtTotalSaving.setText("$" + formatter.format(lTotalSaving));
                } else {
                    txtTotalSaving.setText("$0.00");
                }
            } else {
                txtTotalSaving.setText("$0.00");
            }
        }

        @Override
        protected Result<ResponseLogin> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().createUserLogin(requestLogin);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Deletes the account using the cached user's member number and detail id and the stored
     * token. Its own context field hides the activity's field, and success casts it to Activity,
     * so it must be given an Activity.
     */
    public class DeleteUser extends BaseRestAsyncTask<Void, CommonResponse> {
        RequestDeleteUser requestDeleteUser;
        Dialog progressbarfull;
        boolean isInBackgroundAPI;
        Context context;

        public DeleteUser(Context context) {
            this.context = context;

            RequestDeleteUser requestModel = new RequestDeleteUser();
            requestModel.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
            requestModel.setUserToken(PrefUtils.getPrefUserToken(context));
            requestModel.setUserDetailId(PrefUtils.getUser(context).getUserDetailId());

            requestDeleteUser = requestModel;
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
                String msg = Utility.showError(retrofitError, context);
                if (msg != null) {
                    AlertUtil.showInfoDialog(context, msg);
                }
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            // On success this activity finishes, then LoginActivity starts with NEW_TASK,
            // CLEAR_TOP and CLEAR_TASK, which empties the task's back stack so back cannot return
            // to the deleted account's screens.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                ((Activity) context).finish();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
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
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogDeleteUser(requestDeleteUser);
        }
    }

    /**
     * Loads the server's profile with the stored token. An offline message takes priority: it is
     * shown, and the method returns without touching the fields. On success it overwrites the
     * names, the phone field, the email and the family-member number.
     */
    public class GetUserProfileAsync extends BaseRestAsyncTask<Void, ResponseGetUserProfile> {
        Dialog progressbarfull;

        public GetUserProfileAsync() {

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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            String msg = Utility.showError(retrofitError, context);
            if (msg != null) {
                AlertUtil.showInfoDialog(context, msg);
            }
        }

        @Override
        public void onSuccess(ResponseGetUserProfile responseGetUserProfile) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            // Empty strings and the literal text "null" both count as no offline message.
            if (responseGetUserProfile.getErrorMessage().getOfflineMessage() != null && !responseGetUserProfile.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !responseGetUserProfile.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, responseGetUserProfile.getErrorMessage().getOfflineMessage());
                return;
            }
            if (responseGetUserProfile.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                familyMemberPhoneNo = responseGetUserProfile.getUserDetails().getFMPhoneNumber();
                edt_firstname.setText(responseGetUserProfile.getUserDetails().getFirstName());
                edt_lastname.setText(responseGetUserProfile.getUserDetails().getLastName());
                // Set even when the new UI hides this field. UpdateUserProfileAsync reads it when
                // the text row shows "N/A".
                edtContact.setText(responseGetUserProfile.getUserDetails().getPhoneNumber());

                txt_email.setText(responseGetUserProfile.getUserDetails().getEmail());
                // The family-member setup button is shown only when isEmployee equals "true",
                // ignoring case.
                if (responseGetUserProfile.getUserDetails().getIsEmployee().equalsIgnoreCase("true")) {
                    txtSetupFamilyMember.setVisibility(View.VISIBLE);
                } else {
                    txtSetupFamilyMember.setVisibility(View.GONE);
                }
            } else {
                try {
                    if (responseGetUserProfile.getErrorMessage().getErrorDetails() != null && !responseGetUserProfile.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseGetUserProfile.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetUserProfile> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().GetUserProfile(PrefUtils.getPrefUserToken(context));
        }
    }

    /**
     * Clears the grocery cart, reading the cart id, store and member number from prefs when
     * constructed. A "success" status resets the static counter, the persisted count and the cart
     * id, and sets the meal-kit store-change flag. Any other status shows the server's message if
     * it has one.
     */
    public class ClearCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        RequestGetClearList requestProductsDetails;
        Dialog progressbarfull;

        public ClearCartAsync() {
            requestProductsDetails = new RequestGetClearList();
            requestProductsDetails.setCart_id(PrefUtils.getPrefUserCartId(context));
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            String msg = Utility.showError(retrofitError, context);
            if (msg != null) {
                AlertUtil.showInfoDialog(context, msg);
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
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            // Status is compared as the text "success", ignoring case, not as a numeric code like
            // the other responses here.
            if (response.getStatus().equalsIgnoreCase("success")) {
                Utility.TOTAL_CART_ITEMS = 0;
                PrefUtils.setPrefTotalCartItems(context, 0);
                PrefUtils.setPrefUserCartId(context, "");
                Utility.isChangeStoreFORMEALKIT = true;
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogClearCart(requestProductsDetails);
        }
    }

    /**
     * Works like ClearCartAsync for the meal-kit cart: it sends the meal-kit cart id, and on
     * "success" resets the meal-kit counter, the persisted count and the cart id, and sets the
     * same store-change flag.
     */
    public class ClearMealKitCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        RequestGetMealKitClearList requestProductsDetails;
        Dialog progressbarfull;

        public ClearMealKitCartAsync() {
            requestProductsDetails = new RequestGetMealKitClearList();
            requestProductsDetails.setMeal_cart_id(PrefUtils.getPrefMealKitCartId(context));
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            String msg = Utility.showError(retrofitError, context);
            if (msg != null) {
                AlertUtil.showInfoDialog(context, msg);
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
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                Utility.TOTAL_MEALKIT_CART_ITEMS = 0;
                PrefUtils.setPrefMealKitCartId(context, "");
                PrefUtils.setPrefTotalMealkitCartItems(context, 0);
                Utility.isChangeStoreFORMEALKIT = true;
            } else if (!TextUtils.isEmpty(response.getMessage())) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().AogClearMealKitCart(requestProductsDetails);
        }
    }
}
