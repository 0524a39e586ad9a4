/*
 * Covers sign-up without a card on RegisterActivity. Opening the form waits out the store-list
 * load, the store is chosen from a dialog list, and a sign-up tap then either registers and signs
 * in, marks a field in error, or shows a server or info dialog. open, pickStore and fillForm are
 * static so that other tests can drive sign-up screens the same way. fillForm leaves the store
 * unset, so pickStore must follow it before a sign-up can get past the store check.
 * Utility.IsPhoneNumberMandatory is a static flag the form reads, so each test sets it back to
 * false before opening the screen.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-up without a card: the store picker, the form's checks, registration and the sign-in after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    /**
     * The seeded server does not know this e-mail, so a sign-up with it creates a new user.
     */
    static final String EMAIL = "new.shopper@example.com", PASSWORD = "Fresh123";
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();
    Activity register;

    @Before
    public void setUp() throws Exception {
        // A static flag outlives a single test, so it is reset before each screen is opened.
        Utility.IsPhoneNumberMandatory = false;             // as the seed's settings leave it
        register = open(RegisterActivity.class);
    }

    /** Opens a sign-up screen and waits until its store list has loaded (the progress dialog is gone). */
    static Activity open(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        // The form loads its store list behind a progress dialog; once that dialog is gone, the
        // list is ready for pickStore.
        assertTrue(AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return screen;
    }

    /** Taps the store field and picks the store at this place of the list; gives the names offered. */
    static List<String> pickStore(Activity screen, int position) {
        AppRun.click(screen, R.id.txt_pStore);
        // The store list sits in the latest dialog, which the tap just opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        // The names are read before the click, while the dialog's list is still the one on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.await(() -> true);
        return names;
    }

    /** Fills every field of the form but the store with valid values. */
    static void fillForm(Activity screen, String email) {
        Object[][] fields = {{R.id.edt_fname, "Ana"}, {R.id.edt_lname, "Ruiz"}, {R.id.edt_zip, "10001"},
                {R.id.edt_mobileNO, "5557654321"}, {R.id.edt_email, email}, {R.id.edt_pin, PASSWORD},
                {R.id.edt_confirm_pin, PASSWORD}};
        for (Object[] field : fields) {
            AppRun.type(screen, (Integer) field[0], (String) field[1]);
        }
    }

    @Test
    public void signUpRegistersAtThePickedStoreAndSignsIn() {
        fillForm(register, EMAIL);
        // The seeded server offers three stores. Position 1 picks the second, which then shows in
        // the field and is stored as client store id 2 after sign-up.
        assertEquals(Arrays.asList("Main Street Market", "Riverside Market", "Harbor Market"), pickStore(register, 1));
        assertEquals("Riverside Market", AppRun.text(register, R.id.txt_pStore));
        AppRun.click(register, R.id.txt_btn_signUp);
        assertTrue(AppRun.next() instanceof MainActivity);
        assertTrue(run.server.hasUser(EMAIL));
        // The member number in preferences must be the one the server gave the new user, showing
        // that the sign-in after registration used the new account.
        assertEquals(run.server.userField(EMAIL, "MemberNumber"), PrefUtils.getUser(context).getMemberNumber());
        assertEquals("2", PrefUtils.getUser(context).getClientStoreId());
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessageAndNothingReachesTheServer() {
        fillForm(register, EMAIL);                          // the store is left for its own case
        // Twenty-six letters, longer than both name limits the messages speak of.
        String tooLong = "A".repeat(26);
        Object[][] cases = {                                 // in the order the screen checks them
                {R.id.edt_fname, "", R.string.key_enterFirstName},
                {R.id.edt_fname, tooLong, R.string.key_validMsgWithin50},
                {R.id.edt_lname, "", R.string.key_enterLastName},
                {R.id.edt_lname, tooLong, R.string.key_validMsgWithin15},
                {R.id.edt_zip, "123", R.string.key_validMsgZipCode},
                {R.id.edt_mobileNO, "", R.string.error_phone},  // only when the phone is mandatory
                {R.id.edt_mobileNO, "555", R.string.key_enter10DigitPhonno},
                {R.id.txt_pStore, "", R.string.key_chooseStoreValidation},
                {R.id.edt_email, "", R.string.key_enterMailAddress},
                {R.id.edt_email, "ana@", R.string.key_enterValidMailAddress},
                {R.id.edt_pin, "", R.string.key_enterPassword},
                {R.id.edt_pin, "Fre12", R.string.key_invalidatePasswordMsgDetails},
                {R.id.edt_confirm_pin, "", R.string.key_enterConfirmPassword},
                {R.id.edt_confirm_pin, "Fresh124", R.string.key_matchPasswordValidation}};
        // The cases follow the screen's check order and every other field holds a good value, so
        // each sign-up tap fails only on the field under test.
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            String expected = register.getString((Integer) c[2]);
            // The store stays unset until this case, so the earlier cases never reach the store
            // check. Here the tap shows an info dialog, and a store is then picked so that the
            // later cases pass it.
            if (id == R.id.txt_pStore) {                     // no store picked yet: an info dialog
                AppRun.click(register, R.id.txt_btn_signUp);
                assertEquals(expected, AppRun.dialogText());
                AppRun.clickDialog(R.id.btnOk);
                pickStore(register, 1);
                continue;
            }
            TextView field = register.findViewById(id);
            // The field's good value is kept so it can be typed back after the case, and its old
            // error is cleared so a stale message cannot satisfy the check.
            String good = field.getText().toString();
            field.setError(null);
            AppRun.type(register, id, (String) c[1]);
            // The empty phone only fails when the flag is on, so the flag is turned on for that
            // one tap and off again right after, before other cases or tests see it.
            Utility.IsPhoneNumberMandatory = id == R.id.edt_mobileNO && c[1].equals("");
            AppRun.click(register, R.id.txt_btn_signUp);
            Utility.IsPhoneNumberMandatory = false;
            assertEquals(expected, String.valueOf(field.getError()));
            AppRun.type(register, id, good);
        }
        // No case reached the server with a sign-up, so it still has no user with this e-mail.
        assertFalse(run.server.hasUser(EMAIL));
    }

    @Test
    public void aTakenEmailShowsTheServersMessageAndStays() {
        // The e-mail of the user SignInTest signs in with already exists on the server, so
        // registering it must fail there.
        fillForm(register, SignInTest.EMAIL);
        pickStore(register, 0);
        AppRun.click(register, R.id.txt_btn_signUp);
        assertTrue(AppRun.await(() -> "An account with this e-mail address already exists.".equals(AppRun.dialogText())));
        // After the failure nothing new is started, the form stays open and no user is stored in
        // preferences.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(register.isFinishing());
        assertNull(PrefUtils.getUser(context));
    }
}
