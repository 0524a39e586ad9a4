/*
 * Checks where the splash screen sends the app. On first start it goes to the language chooser,
 * where picking Spanish saves the locale "es" and then opens Login. On later starts it goes to
 * Login or Main, depending on the saved sign-out flag, user token and user. Each check builds
 * SplashActivity and takes the screen AppRun.next gives after it.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.rsa.rsagroceryshop.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screen routes as the saved state says. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();

    private Activity afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRun.next();
    }

    @Test
    public void firstStartChoosesTheLanguageThenSignsIn() {
        Activity screen = afterSplash();
        assertTrue(screen instanceof ChooseLanguageActivity);
        AppRun.click(screen, R.id.txtChooseSpanish);
        assertEquals("es", PrefUtils.getPrefLocale(context));
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    @Test
    public void laterStartsRouteBySignInState() {
        // This call comes before the splash here and not in the first test, and the splash then
        // opens Login rather than the language chooser.
        PrefUtils.checkISAppFirstTimeInstall(context);
        PrefUtils.setPrefIsLogout(context, true);          // left so by every sign-in
        assertTrue(afterSplash() instanceof LoginActivity);

        PrefUtils.setPrefIsLogout(context, false);
        // The "mobileguest" token still leads to Login, even with the sign-out flag cleared.
        PrefUtils.setPrefUserToken(context, "mobileguest");
        assertTrue(afterSplash() instanceof LoginActivity);

        PrefUtils.setPrefIsLogout(context, false);         // Login, reached above, sets it again
        PrefUtils.setPrefUserToken(context, "token");
        PrefUtils.setUser(context, new com.rsa.rsagroceryshop.models.ResponseLogin());   // saved, as by every sign-in
        // Main is reached only once all three are in place: the flag is false, a real token is set
        // and a user is saved.
        assertTrue(afterSplash() instanceof MainActivity);
    }
}
