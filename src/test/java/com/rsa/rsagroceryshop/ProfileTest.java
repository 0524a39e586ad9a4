/*
 * Drives the signed-in user's profile screen end to end under Robolectric, against the fake server
 * held by the AppRun rule. Each test signs in through SignInTest, opens the profile from the home
 * screen, acts on its views, and then checks the screen, the server's stored user and carts, or
 * the shared preferences. openProfile has to run before a test touches profile, since that call is
 * what sets the field. changeStoreTo walks the confirm dialog and the store picker by hand,
 * because the picker is started for a result and its answer has to be handed back to the profile
 * screen.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rsa.rsagroceryshop.utils.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The profile of a signed-in user, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * The rule's server field is read to check what a save, a store change or a deletion left on
     * the server side.
     */
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();
    Activity main, profile;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the home screen of a freshly signed-in user; main is later used
        // to reach the profile and, in the store test, to check the toolbar after a resume.
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    Activity openProfile() {
        AppRun.click(main, R.id.lblEditProfile);
        // The new screen is kept in the profile field as well as returned, so the tests and
        // changeStoreTo can use it without passing it on.
        return profile = AppRun.next();
    }

    @Test
    public void showsTheUserAndTheSavingsFromTheServer() {
        openProfile();
        assertTrue(profile instanceof ProfileActivity);
        assertEquals("Jane", AppRun.text(profile, R.id.edtFname));
        assertEquals(SignInTest.EMAIL, AppRun.text(profile, R.id.txtEmail));
        assertEquals("Main Street Market", AppRun.text(profile, R.id.txtStore));
        assertEquals("$1,234.57", AppRun.text(profile, R.id.txtTotalSaving));
    }

    @Test
    public void savesNamesAndPhone() {
        openProfile();
        AppRun.type(profile, R.id.edtFname, "Janet");
        AppRun.type(profile, R.id.edtContact, "5559876543");
        AppRun.click(profile, R.id.txt_btn_save);
        // The success dialog is awaited before the server is read, so the update call has finished
        // by then.
        assertTrue(AppRun.await(() -> "Your profile has been updated.".equals(AppRun.dialogText())));
        assertEquals("Janet", run.server.userField(SignInTest.EMAIL, "FirstName"));
        assertEquals("5559876543", run.server.userField(SignInTest.EMAIL, "PhoneNumber"));
        // The user cached in preferences must carry the new name as well as the server.
        assertEquals("Janet", PrefUtils.getUser(context).getFirstName());
    }

    @Test
    public void savingsFallBackToAFreshSignIn() {
        // A token the server never issued makes the first savings call fail, so the savings can
        // only show after the app signs in again.
        PrefUtils.setPrefUserToken(context, "ended");
        openProfile();
        assertTrue(AppRun.await(() -> "$1,234.57".equals(AppRun.text(profile, R.id.txtTotalSaving))));
        assertEquals("41000000017", PrefUtils.getUser(context).getMemberNumber());
        assertEquals(PrefUtils.getUser(context).getUserToken(), PrefUtils.getPrefUserToken(context));   // later calls send the new session
    }

    @Test
    public void badNamesAndPhoneAreCaughtBeforeTheServer() {
        openProfile();
        String longName = "abcdefghijklmnopqrstuvwxyz";
        // Each case is a field, the value put in it and the message that field must then show; the
        // 26-letter name is used for both name fields and must trigger the length message of each.
        Object[][] cases = {{R.id.edtFname, "", R.string.key_enterFirstName}, {R.id.edtFname, longName, R.string.key_validMsgWithin50},
                {R.id.edtLastName, "", R.string.key_enterLastName}, {R.id.edtLastName, longName, R.string.key_validMsgWithin15},
                {R.id.edtContact, "555", R.string.key_enter10DigitPhonno}};
        for (Object[] c : cases) {
            // All three fields are first reset to values that pass, with the phone left empty, so
            // only the case's own value can fail and the error checked belongs to it.
            AppRun.type(profile, R.id.edtFname, "Jane");
            AppRun.type(profile, R.id.edtLastName, "Doe");
            AppRun.type(profile, R.id.edtContact, "");
            AppRun.type(profile, (Integer) c[0], (String) c[1]);
            AppRun.click(profile, R.id.txt_btn_save);
            assertEquals(profile.getString((Integer) c[2]), String.valueOf(((EditText) profile.findViewById((Integer) c[0])).getError()));
        }
        // The first name on the server is still the seeded one, so no failing case sent an update.
        assertEquals("Jane", run.server.userField(SignInTest.EMAIL, "FirstName"));
    }

    /** Changes the store through the picker, confirming first as the carts hold items. */
    private void changeStoreTo(int position) {
        // With items in the carts the tap asks for confirmation first, and the Save button of that
        // dialog lets the change go on.
        AppRun.click(profile, R.id.txtChangeStore);
        assertEquals(profile.getString(R.string.key_changeStoreMessage), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        // Robolectric only records the picker's start, so its intent is taken here, the picker is
        // started from it and a row is clicked. The picker's result code and intent are then
        // handed back to the profile as the reply to that same request.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity picker = AppRun.start(request);
        ListView list = picker.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(profile).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void changingTheStoreClearsTheCarts() {
        // as a user: a cart line's quantity changed and the meal-kit cart looked at, so the app knows both carts
        AppRun.click(main, R.id.txtCartText);
        // Tapping add in row 0 of the cart screen and opening the meal-kit cart leave both cart
        // ids in preferences, so the store change has two carts to clear.
        CheckoutTest.tap(AppRun.next(), 0, R.id.txt_btn_add);
        AppRun.click(main, R.id.txtShoppingList);
        MealKitPaymentTest.openCart(AppRun.next(), R.id.layMealOnGO);
        openProfile();   // from Main, whose count of the shop cart is kept in prefs
        changeStoreTo(1);
        // The store name and both emptied cart ids are awaited together, because the clearing
        // calls finish after the picker's result is handled.
        assertTrue(AppRun.await(() -> "Riverside Market".equals(AppRun.text(profile, R.id.txtStore))
                && PrefUtils.getPrefUserCartId(context).isEmpty() && PrefUtils.getPrefMealKitCartId(context).isEmpty()));
        // Position 1 of the picker is the store with id 2 on the server, and both seeded carts
        // hold nothing afterwards.
        assertEquals("2", run.server.userField(SignInTest.EMAIL, "ClientStoreId"));
        assertEquals(0, run.server.cartSize("C-1001", false));
        assertEquals(0, run.server.cartSize("M-2001", true));
        assertEquals("Riverside Market", PrefUtils.getPrefStoreName(context));
        // back to Main: it shows again with the new store
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the home screen makes it read the store again, which its toolbar
        // title then shows.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertEquals("Riverside Market", AppRun.text(main, R.id.txtToolbarTitle));
    }

    @Test
    public void aMealKitCartTheServerCannotClearIsReported() {
        // A meal-kit cart id the server does not know, plus an item count of 1, make the app treat
        // a meal-kit cart as needing to be cleared, so the store change calls the server for it.
        PrefUtils.setPrefMealKitCartId(context, "M-9999");
        PrefUtils.setPrefTotalMealkitCartItems(context, 1);
        openProfile();
        changeStoreTo(1);
        assertTrue(AppRun.await(() -> "No cart M-9999 for this customer.".equals(AppRun.dialogText())));
        // After the failure the id stays in preferences.
        assertEquals("M-9999", PrefUtils.getPrefMealKitCartId(context));
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() {
        openProfile();
        // Deleting is confirmed through the dialog's Save button; after that the sign-in screen
        // must open and the server must no longer hold the user.
        AppRun.click(profile, R.id.deleteUser);
        assertEquals(profile.getString(R.string.key_DeleteAccountMsg), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        Activity login = AppRun.next();
        assertTrue(login instanceof LoginActivity);
        assertFalse(run.server.hasUser(SignInTest.EMAIL));
        // Signing in again with the same details must end in the server's wrong-credentials
        // message.
        SignInTest.typeAndSignIn(login, SignInTest.EMAIL, SignInTest.PASSWORD);
        assertTrue(AppRun.await(() -> "The e-mail address or password is incorrect.".equals(AppRun.dialogText())));
    }

    @Test
    public void linksOpenTheirScreens() {
        openProfile();
        AppRun.click(profile, R.id.txtChangePin);
        assertEquals(ChangePinActivity.class, AppRun.next().getClass());
        AppRun.click(profile, R.id.storeContainer);
        assertEquals(MyStoreActivity.class, AppRun.next().getClass());
        // Changing the user name goes through a confirm dialog first, unlike the PIN and store
        // links.
        AppRun.click(profile, R.id.txt_change);
        AppRun.clickDialog(R.id.btnSave);
        assertEquals(ChangeUserNameActivity.class, AppRun.next().getClass());
        AppRun.click(profile, R.id.txtManageNotification);
        // The notification link starts the system's app notification settings, so its intent is
        // read from the application's started activities instead of from AppRun.next.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
