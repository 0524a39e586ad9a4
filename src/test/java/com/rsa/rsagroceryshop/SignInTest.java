/*
 * Drives LoginActivity under Robolectric against the AppRun fake server. It covers sign-in as a
 * known customer and as a newly registered one, guest entry, field checks made before any request,
 * remember-me, the language switch, the register button set by server settings, and the screen
 * links. The static helpers login, typeAndSignIn and signIn are also used by ShoppingListTest to
 * reach a signed-in main screen. The assertions read back what sign-in stores through PrefUtils:
 * user, token, store and locale.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sign-in, guest entry and the Login screen's settings, language and links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    /**
     * The customer the fake server accepts. ShoppingListTest reads its server list under this
     * email.
     */
    static final String EMAIL = "jane.doe@example.com", PASSWORD = "Market24";
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();

    static Activity login() {
        // setup takes the activity through create, start and resume. The wait lets its startup
        // calls settle, so views that depend on server settings, such as txt_btn_register, are in
        // their final state.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.await(AppRun::loaded);
        return login;
    }

    /**
     * Fills both fields and taps sign-in without waiting. Callers expecting a refusal use it
     * directly, since no screen starts.
     */
    static void typeAndSignIn(Activity login, String email, String password) {
        AppRun.type(login, R.id.edtUserName, email);
        AppRun.type(login, R.id.edt_password, password);
        AppRun.click(login, R.id.btnSignIn);
    }

    /**
     * Returns the screen started after a successful sign-in.
     */
    static Activity signIn(Activity login, String email, String password) {
        typeAndSignIn(login, email, password);
        return AppRun.next();
    }

    @Test
    public void signInAtAnEcomStoreUpdatesTheShopCustomerAndOpensMain() {
        Activity main = signIn(login(), EMAIL, PASSWORD);
        assertTrue(main instanceof MainActivity);
        ResponseLogin user = PrefUtils.getUser(context);
        // After sign-in the stored user has the member number, the shop endpoint at the fake
        // server's URL, and the same token that is also kept on its own.
        assertEquals("41000000017", user.getMemberNumber());
        assertEquals(run.server.aogUrl(), user.getAOGApiEndPoint());
        assertEquals(user.getUserToken(), PrefUtils.getPrefUserToken(context));
        assertNotNull(PrefUtils.getStore(context));
        assertEquals("Main Street Market", ((TextView) main.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    @Test
    public void signInAtAPlainStoreOpensMain() {
        // Registers a new user at store 2 straight through the API service. The test expects error
        // code "1" back before signing in with that account.
        RequestRegisterUser request = new RequestRegisterUser();
        request.setUserName("sam@example.com");
        request.setPassword("Secret12");
        request.setFirstName("Sam");
        request.setLastName("Lee");
        request.setClientStoreId("2");
        assertEquals("1", PetesFreshApiService.getInstance().createUserRegistration(request).getValue().getErrorMessage().getErrorCode());
        Activity main = signIn(login(), "sam@example.com", "Secret12");
        assertTrue(main instanceof MainActivity);
        // Store 2's name is what sign-in stores as the store name.
        assertEquals("Riverside Market", PrefUtils.getPrefStoreName(context));
    }

    @Test
    public void badInputIsCaughtBeforeTheServerAndRefusalsShowItsMessage() {
        Activity login = login();
        EditText email = login.findViewById(R.id.edtUserName), password = login.findViewById(R.id.edt_password);
        // Each case holds the email, the password, the field that should carry the error, and the
        // expected message. For example, "jane.doe@" fails the email format check.
        String[][] cases = {
                {"", PASSWORD, "email", context.getString(R.string.key_enterMailAddress)},
                {"jane.doe@", PASSWORD, "email", context.getString(R.string.key_enterValidMailAddress)},
                {EMAIL, "", "password", context.getString(R.string.key_enterPassword)},
                {EMAIL, "abc", "password", context.getString(R.string.key_invalidatePasswordMsg)}};
        for (String[] c : cases) {
            // Errors are cleared first, so a message left from the previous case can't make this
            // one pass.
            email.setError(null);
            password.setError(null);
            typeAndSignIn(login, c[0], c[1]);
            assertEquals(c[3], String.valueOf((c[2].equals("email") ? email : password).getError()));
        }
        // A well-formed but wrong password reaches the server. Its refusal text is shown, and no
        // user is stored.
        typeAndSignIn(login, EMAIL, "Wrong123");
        assertTrue(AppRun.await(() -> "The e-mail address or password is incorrect.".equals(AppRun.dialogText())));
        assertNull(PrefUtils.getUser(context));
    }

    @Test
    public void guestGetsTheDefaultStoresShopUrlAndOpensMain() {
        Activity login = login();
        AppRun.click(login, R.id.txtContinueAsGuest);
        assertTrue(AppRun.next() instanceof MainActivity);
        // A guest gets the fixed token "mobileguest" and the default store "1", with the shop
        // endpoint at the fake server.
        assertEquals("mobileguest", PrefUtils.getPrefUserToken(context));
        ResponseLogin guest = PrefUtils.getUser(context);
        assertEquals("1", guest.getClientStoreId());
        assertEquals(run.server.aogUrl(), guest.getAOGApiEndPoint());
    }

    @Test
    public void rememberMeKeepsTheCredentialsForTheNextVisit() {
        Activity login = login();
        // Remember-me is ticked before signing in. After a successful sign-in, a new LoginActivity
        // starts with both fields filled.
        AppRun.click(login, R.id.linCheckRememberMe);
        signIn(login, EMAIL, PASSWORD);
        Activity again = login();
        assertEquals(EMAIL, ((EditText) again.findViewById(R.id.edtUserName)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.edt_password)).getText().toString());
    }

    @Test
    public void spanishIsChosenFromTheLoginScreen() {
        Activity login = login();
        AppRun.click(login, R.id.txtChooseLanguage);
        assertTrue(AppRun.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null));
        // Choosing Spanish stores the locale "es" and relabels the open screen at once.
        AppRun.clickDialog(R.id.txtChooseSpanish);
        assertEquals("es", PrefUtils.getPrefLocale(context));
        assertEquals("Iniciar sesión", ((TextView) login.findViewById(R.id.lblLogin)).getText().toString());
        assertEquals("Regístrese", ((TextView) login.findViewById(R.id.lblNewUser)).getText().toString());
        assertEquals("Inicie sesión para continuar", AppRun.text(login, R.id.txtWelcome));
        assertEquals("¿No tiene una cuenta?", AppRun.text(login, R.id.lblDontHaveAccount));
    }

    @Test
    public void serverSettingsDecideTheRegisterButton() {
        // Settings are changed before login() so the screen reads them at start. With registration
        // off the button is gone. With link-card registration off, the button opens
        // RegisterActivity directly.
        run.server.setSetting("AllowNewRegistration", "false");
        assertEquals(View.GONE, login().findViewById(R.id.txt_btn_register).getVisibility());
        run.server.setSetting("AllowNewRegistration", "true");
        run.server.setSetting("AllowLinkCardRegistration", "false");
        Activity login = login();
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_btn_register).getVisibility());
        AppRun.click(login, R.id.txt_btn_register);
        assertTrue(AppRun.next() instanceof RegisterActivity);
    }

    @Test
    public void linksOpenTheirScreens() {
        Activity login = login();
        // Pairs of a view id and the screen class its tap must start. Contact Us and About Us open
        // the same class.
        Object[][] links = {{R.id.txt_btn_forgot_pin, ForgotPinActivity.class}, {R.id.txtContactUs, DynimicContactActivity.class},
                {R.id.txtAboutUs, DynimicContactActivity.class}, {R.id.txtCoupons, GetDepartmentWiseProductListActivity.class},
                {R.id.txtWeeklyAds, WeeklyAdActivity.class}, {R.id.txtTerms, SupportActivity.class}};
        for (Object[] link : links) {
            AppRun.click(login, (Integer) link[0]);
            assertEquals(link[1], AppRun.next().getClass());
        }
        // With the default settings, register first shows the server's LinkCardRegistrationText.
        // Confirming opens the card-linking form, and login stays open underneath.
        AppRun.click(login, R.id.txt_btn_register);
        assertEquals(run.server.setting("LinkCardRegistrationText"), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        assertEquals(RegisterWithMyCardActivity.class, AppRun.next().getClass());
        assertFalse(login.isFinishing());
    }
}
