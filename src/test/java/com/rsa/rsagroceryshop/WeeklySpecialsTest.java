/*
 * Checks the weekly specials list, reached in two ways. Signed in through Main, rows show an add
 * or remove control, and tapping one moves a special on or off the shopping list kept by the test
 * server. Opened from Login's Weekly Ads before sign-in, the add control brings up the
 * "login_required" fragment and leaves the row as it was. The static helpers read and tap a row by
 * building its view from the list's adapter. loaded waits until the adapter holds three specials.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The weekly specials, from Main (signed in) and from Login's "Weekly Ads" (before sign-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeeklySpecialsTest {
    @Rule
    public final AppRun run = new AppRun();

    /** A special's row as shown: its title and which controls it shows ("add", "remove", or none). */
    static String row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.dealOfTheWeekList);
        // The view is built fresh, with no recycled view, so it reflects the adapter's current
        // data. For example, a row with only its add control visible reads "Ground Beef add".
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtProductMainTitle)).getText()
                + (row.findViewById(R.id.relAddToCartContainer).getVisibility() == View.VISIBLE ? " add" : "")
                + (row.findViewById(R.id.relRemoveToCartContainer).getVisibility() == View.VISIBLE ? " remove" : "");
    }

    static void click(Activity screen, int position, int control) {
        ListView list = screen.findViewById(R.id.dealOfTheWeekList);
        list.getAdapter().getView(position, null, list).findViewById(control).performClick();
        AppRun.await(() -> true);
    }

    static Activity loaded(Activity screen) {
        // Both tests expect exactly three specials: Fresh Strawberries, Ground Beef and Ripe
        // Bananas.
        AppRun.await(() -> ((ListView) screen.findViewById(R.id.dealOfTheWeekList)).getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void mainsSpecialsGoOnAndOffTheCardAndARedeemedOneHasNoControl() {
        Activity main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
        AppRun.click(main, R.id.txtDealsOfWeek);
        Activity specials = loaded(AppRun.next());
        // Ripe Bananas shows neither control in Main; by the test's name, it is the redeemed
        // special.
        assertEquals(Arrays.asList("Fresh Strawberries remove", "Ground Beef add", "Ripe Bananas"),
                Arrays.asList(row(specials, 0), row(specials, 1), row(specials, 2)));
        click(specials, 1, R.id.relAddToCartContainer);
        assertTrue(AppRun.await(() -> row(specials, 1).equals("Ground Beef remove")));
        click(specials, 0, R.id.relRemoveToCartContainer);
        assertTrue(AppRun.await(() -> row(specials, 0).equals("Fresh Strawberries add")));
        // After Strawberries is taken off and Ground Beef put on, the server's list starts with
        // these two entries.
        List<String> list = run.server.shoppingList(SignInTest.EMAIL);
        assertEquals(Arrays.asList("$1.00 off Whole Milk", "Ground Beef"), list.subList(0, 2));
    }

    @Test
    public void loginsWeeklyAdsListTheSpecialsAndAskToSignInToAdd() {
        AppRun.click(SignInTest.login(), R.id.txtWeeklyAds);
        AppCompatActivity weekly = (AppCompatActivity) loaded(AppRun.next());
        // Before sign-in, Ripe Bananas shows add, although Main shows it with no control.
        assertEquals("Ripe Bananas add", row(weekly, 2));
        click(weekly, 1, R.id.relAddToCartContainer);
        assertNotNull(weekly.getSupportFragmentManager().findFragmentByTag("login_required"));
        // The tapped row still reads add, because the tap only asked the user to sign in.
        assertEquals("Ground Beef add", row(weekly, 1));
    }
}
