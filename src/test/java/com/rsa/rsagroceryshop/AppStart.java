package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the server from stubs/server: the splash screen hands
 * on, and each screen reached is printed with its texts and saved as target/screens/NAME.png. On the
 * first start the language screen comes first; choosing English leads to the Login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        screen = AppRun.next();
        show(screen);
        if (screen instanceof ChooseLanguageActivity) {
            System.out.println("-- choosing English");
            AppRun.click(screen, R.id.txtChooseEnglish);
            screen = AppRun.next();
            show(screen);
        }
        assertTrue(screen instanceof LoginActivity);
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        for (String text : AppRun.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        System.out.println("   saved " + AppRun.screenshot(screen, screen.getClass().getSimpleName()));
    }
}
