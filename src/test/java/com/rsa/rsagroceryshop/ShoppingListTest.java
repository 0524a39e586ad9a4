/*
 * Drives the shopping list screen of a signed-in user under Robolectric against the fake server
 * held by the AppRun rule. Each test checks both the rows the screen shows and the list the server
 * keeps for SignInTest.EMAIL. setUp signs in through SignInTest and opens the list from the main
 * screen, so every test starts with fresh main and list activities and the same four entries. The
 * helpers read rows through the RecyclerView's view holders, tap controls inside a row and then
 * wait, and pass a child screen's result to its caller by hand with receiveResult. Server strings
 * carry suffixes such as " x2" or " (ticked)" that the rows do not show.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.utils.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shopping list of a signed-in user, opened from the home screen: its offers, products, search, coupons and member card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShoppingListTest {
    /**
     * Names of the four entries every test starts with, in the order rows() returns them. On the
     * server, BREAD and TOWELS also carry quantity suffixes.
     */
    static final String OFFER = "$1.00 off Whole Milk", SPECIAL = "Fresh Strawberries", BREAD = "Wheat Bread", TOWELS = "Paper towels";
    /**
     * A new AppRun for each test. Its server field is the fake backend whose state the assertions
     * read, and its offline switch makes calls fail.
     */
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();
    Activity main, list;

    @Before
    public void setUp() {
        // The signed-in user is needed here, because a guest opening the list gets the guest
        // layout instead of data.
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
        AppRun.click(main, R.id.txtShoppingList);
        list = AppRun.next();
    }

    /**
     * Reads the server's copy anew on each call. It keeps suffixes such as " x2" and " (ticked)"
     * that the rows leave out.
     */
    List<String> server() {
        return run.server.shoppingList(SignInTest.EMAIL);
    }

    View row(int position) {
        // Awaits a condition that holds at once, so whatever AppRun.await runs before checking
        // happens before the lookup. findViewHolderForAdapterPosition returns null for a position
        // with no bound holder, and this line would then throw a NullPointerException.
        AppRun.await(() -> true);
        return ((RecyclerView) list.findViewById(R.id.shoppingList)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of the list's rows, as shown. */
    List<String> rows() {
        RecyclerView view = list.findViewById(R.id.shoppingList);
        List<String> names = new ArrayList<>();
        // The count comes from the adapter, so a row that is not bound fails inside row() instead
        // of being skipped.
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.txtProductName)).getText().toString());
        }
        return names;
    }

    void clickRow(int position, int id) {
        // Taps one control inside the row, such as imgCheck or imgDelete. It then waits until
        // AppRun reports the app loaded, so the call the tap starts has finished before server()
        // is read.
        row(position).findViewById(id).performClick();
        AppRun.await(AppRun::loaded);
    }

    /** Hands the result of a screen that was started for one back to its caller. */
    static void returnResult(Activity caller, Activity screen) {
        // The result code and data the screen set are delivered to the caller as an answer to the
        // screen's own starting intent. The caller then refreshes, and the wait covers that
        // refresh.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppRun.await(AppRun::loaded);
    }

    /**
     * Typing and then tapping the search icon starts the results screen, which AppRun.next
     * returns.
     */
    Activity search(String text) {
        AppRun.type(list, R.id.edt_search_product, text);
        AppRun.click(list, R.id.imgSearchProduct);
        return AppRun.next();
    }

    static Activity openFound(Activity found, int position) {
        ListView products = found.findViewById(R.id.productSearchList);
        // performItemClick needs the row's view, so the adapter builds one for that position. The
        // position is passed again as the row id.
        products.performItemClick(products.getAdapter().getView(position, null, products), position, position);
        return AppRun.next();
    }

    static String couponButton(Activity details, int position) {
        RecyclerView coupons = details.findViewById(R.id.couponList);
        // The label shows the coupon's state: key_removeFromWallet when it is already on the card,
        // key_addToWallet when it is not.
        return ((TextView) coupons.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtAddRemoveCoupon)).getText().toString();
    }

    @Test
    public void listShowsOffersAndProductsAndKeepsTicksDeletesAndClearing() {
        // Rows show bare names, and txtTotalCart counts the rows, here 4.
        assertEquals(Arrays.asList(OFFER, SPECIAL, BREAD, TOWELS), rows());
        assertEquals("4", AppRun.text(list, R.id.txtTotalCart));
        // Bread (row 2) is ticked, then the offer (row 0). On the server only those two gain "
        // (ticked)". The special has no quantity suffix, while products keep theirs, for example
        // towels " x1".
        clickRow(2, R.id.imgCheck);
        clickRow(0, R.id.imgCheck);
        assertEquals(Arrays.asList(OFFER + " (ticked)", SPECIAL, BREAD + " x2 (ticked)", TOWELS + " x1"), server());
        // A second tick on the same row clears the mark and keeps the quantity " x2".
        clickRow(2, R.id.imgCheck);
        assertEquals(BREAD + " x2", server().get(2));
        // Deleting row 1 removes the special, and towels move up to position 2. The second delete
        // of row 2 therefore removes towels, not bread.
        clickRow(1, R.id.imgDelete);
        clickRow(2, R.id.imgDelete);
        assertEquals(Arrays.asList(OFFER + " (ticked)", BREAD + " x2"), server());
        assertEquals(Arrays.asList(OFFER, BREAD), rows());
        // Clear-all first asks for confirmation. btnSave confirms, and afterwards the server list
        // is empty and txtNoData shows.
        AppRun.click(list, R.id.txtAllProductClearList2);
        assertEquals(list.getString(R.string.confirmation_clear_list), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        assertTrue(AppRun.await(() -> server().isEmpty() && list.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aClearAllCutShortByAFailedDeleteLeavesALaterDeleteToItsOwnRow() {
        // Offline from the start, so the clear's first delete fails and its error dialog stops the
        // clear before anything is removed.
        run.offline(true);
        AppRun.click(list, R.id.txtAllProductClearList2);
        AppRun.clickDialog(R.id.btnSave);
        assertTrue(AppRun.await(() -> context.getString(R.string.internal_server_error).equals(AppRun.dialogText())));
        // Going back online before dismissing the dialog lets the next delete reach the server.
        run.offline(false);
        AppRun.clickDialog(R.id.btnOk);
        // The later delete of row 1 removes only the special. The offer, bread and towels stay, so
        // nothing left over from the failed clear is applied with it.
        clickRow(1, R.id.imgDelete);
        assertEquals(Arrays.asList(OFFER, BREAD + " x2", TOWELS + " x1"), server());
    }

    @Test
    public void anItemTypedIntoAListThatFailedToLoadIsAddedAndTheListLoads() {
        // A second list screen is opened while offline, so its load fails and its adapter may stay
        // unset. That is why the last wait checks for null before reading rows.
        run.offline(true);
        AppRun.click(main, R.id.txtShoppingList);
        list = AppRun.next();
        assertEquals(context.getString(R.string.internal_server_error), AppRun.dialogText());
        run.offline(false);
        AppRun.clickDialog(R.id.btnOk);
        // Adding free text on the list that failed to load still reaches the server, and the list
        // then loads with the new item.
        AppRun.type(list, R.id.edt_search_product, "Apples");
        AppRun.click(list, R.id.imgAddProduct);
        assertTrue(AppRun.await(() -> ((RecyclerView) list.findViewById(R.id.shoppingList)).getAdapter() != null && rows().contains("Apples")));
    }

    @Test
    public void freeTextItemIsAddedThenCountedUpAndNeedsThreeCharacters() {
        // "Apples" goes to the end of the server list, at index 4 after the four starting entries.
        // Adding it again raises its count to " x2" instead of adding a second entry.
        AppRun.type(list, R.id.edt_search_product, "Apples");
        AppRun.click(list, R.id.imgAddProduct);
        AppRun.await(() -> rows().contains("Apples"));
        AppRun.type(list, R.id.edt_search_product, "Apples");
        AppRun.click(list, R.id.imgAddProduct);
        AppRun.await(AppRun::loaded);
        assertEquals("Apples x2", server().get(4));
        // Two characters are refused with an error on the field and no server call, so the size
        // stays 5.
        AppRun.type(list, R.id.edt_search_product, "ab");
        AppRun.click(list, R.id.imgAddProduct);
        assertEquals(list.getString(R.string.enter_minimum_3_character),
                String.valueOf(((TextView) list.findViewById(R.id.edt_search_product)).getError()));
        assertEquals(5, server().size());
    }

    @Test
    public void searchedProductIsSavedWithItsQuantityAndCoupons() {
        // "milk" finds two products. The first is whole milk: its first coupon is already on the
        // card, and its second is not.
        Activity found = search("milk");
        assertTrue(found instanceof ProductSearchActivity);
        assertEquals(2, ((ListView) found.findViewById(R.id.productSearchList)).getAdapter().getCount());
        Activity details = openFound(found, 0);
        assertEquals("Whole Milk, 1 Gallon", AppRun.text(details, R.id.txtProductTitle));
        assertEquals(details.getString(R.string.key_removeFromWallet), couponButton(details, 0));
        assertEquals(details.getString(R.string.key_addToWallet), couponButton(details, 1));
        // Quantity starts at 1 and does not go below it. Minus, then plus twice, gives 1, 1, 2, 3.
        AppRun.click(details, R.id.imgRemoveProductQuantity);
        AppRun.click(details, R.id.imgAddProductQuantity);
        AppRun.click(details, R.id.imgAddProductQuantity);
        assertEquals("3", AppRun.text(details, R.id.txtQuantity));
        // Saving closes both the details and the search screens. The server gains the product "
        // x3" at its end and the coupon that was not yet on the card, "Buy 2 get 1 free", placed
        // after the special.
        AppRun.click(details, R.id.txt_btn_save);
        assertTrue(AppRun.await(() -> details.isFinishing() && found.isFinishing()));
        assertEquals(Arrays.asList(OFFER, SPECIAL, "Buy 2 get 1 free", BREAD + " x2", TOWELS + " x1", "Whole Milk, 1 Gallon x3"), server());
    }

    @Test
    public void aCouponAddThatFailsAfterSaveEndsTheChainedAdd() throws InterruptedException {
        Activity details = openFound(search("milk"), 0);
        // performClick is used here instead of AppRun.click, so no wait runs before going offline.
        details.findViewById(R.id.txt_btn_save).performClick();
        // the product is saved; the app has not had the answer yet, and its coupons then find no server
        AppRun.awaitServer(() -> server().contains("Whole Milk, 1 Gallon x1"));
        // Going offline now makes the coupon call that follows the save fail. The error dialog
        // ends the chain, and the details screen stays open.
        run.offline(true);
        assertTrue(AppRun.await(() -> context.getString(R.string.internal_server_error).equals(AppRun.dialogText())));
        run.offline(false);
        AppRun.clickDialog(R.id.btnOk);
        RecyclerView coupons = details.findViewById(R.id.couponList);
        // Once back online, tapping the second coupon by hand adds it. The failed chain left it
        // addable.
        coupons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtAddRemoveCoupon).performClick();
        AppRun.await(AppRun::loaded);
        assertTrue(server().contains("Buy 2 get 1 free"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void scannedProductsCouponIsAddedAndRemovedInItsDetails() {
        // The fake scanner hands out this code on the next scan. Its results screen lists the
        // matching product, and that product's second coupon is opened in its own screen.
        GmsBarcodeScanning.setNextCode("011110000011");
        AppRun.click(list, R.id.ic_scan);
        Activity details = openFound(AppRun.next(), 0);
        RecyclerView coupons = details.findViewById(R.id.couponList);
        coupons.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity coupon = AppRun.next();
        assertEquals("Buy two gallons of whole milk, get one free.", AppRun.text(coupon, R.id.txtProductDetails));
        assertEquals("Limit one per visit.", AppRun.text(coupon, R.id.disclaimersdetails));
        // Adding from the coupon screen puts the coupon on the server and turns the label to
        // remove. Tapping again removes it, leaving the starting four entries.
        AppRun.click(coupon, R.id.txtAddRemoveCoupon);
        AppRun.await(AppRun::loaded);
        assertTrue(server().contains("Buy 2 get 1 free"));
        assertEquals(coupon.getString(R.string.key_removeFromWallet), AppRun.text(coupon, R.id.txtAddRemoveCoupon));
        AppRun.click(coupon, R.id.txtAddRemoveCoupon);
        AppRun.await(AppRun::loaded);
        assertEquals(Arrays.asList(OFFER, SPECIAL, BREAD + " x2", TOWELS + " x1"), server());
        // Back finishes the coupon screen. Its result, handed to details, refreshes the coupon
        // rows, so row 1 offers add again.
        coupon.onBackPressed();
        returnResult(details, coupon);
        assertEquals(details.getString(R.string.key_addToWallet), couponButton(details, 1));
    }

    @Test
    public void listedProductsDetailsRemoveItAndTheListReloads() {
        // Row 2 is bread, kept with quantity 2, so its details show 2. Remove finishes the details
        // screen, and the returned result reloads the list without bread.
        row(2).performClick();
        Activity details = AppRun.next();
        assertEquals("2", AppRun.text(details, R.id.txtQuantity));
        AppRun.click(details, R.id.txt_btn_remove);
        assertTrue(AppRun.await(details::isFinishing));
        returnResult(list, details);
        assertEquals(Arrays.asList(OFFER, SPECIAL, TOWELS), rows());
        assertEquals(Arrays.asList(OFFER, SPECIAL, TOWELS + " x1"), server());
    }

    @Test
    public void offerDetailsRemoveItFromTheCardAndTheList() {
        // Row 0 is the offer, which opens coupon details. Removing it from the card also drops it
        // from the list, and txtTotalCart falls from 4 to 3.
        row(0).performClick();
        Activity details = AppRun.next();
        assertEquals(details.getString(R.string.key_CouponDetails), AppRun.text(details, R.id.txtToolbarTitle));
        assertEquals(OFFER, AppRun.text(details, R.id.txtProductTitle));
        AppRun.click(details, R.id.txtAddRemoveCoupon);
        assertTrue(AppRun.await(details::isFinishing));
        returnResult(list, details);
        assertEquals(Arrays.asList(SPECIAL, BREAD, TOWELS), rows());
        assertEquals("3", AppRun.text(list, R.id.txtTotalCart));
        assertEquals(Arrays.asList(SPECIAL, BREAD + " x2", TOWELS + " x1"), server());
        // Deleting row 1 twice removes bread and then towels, leaving only the special at row 0.
        // Removing that coupon empties the list, so txtNoData shows and the clear button is
        // hidden.
        clickRow(1, R.id.imgDelete);
        clickRow(1, R.id.imgDelete);
        row(0).performClick();
        Activity last = AppRun.next();
        AppRun.click(last, R.id.txtAddRemoveCoupon);
        assertTrue(AppRun.await(last::isFinishing));
        returnResult(list, last);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.txtAllProductClearList2).getVisibility());
    }

    @Test
    public void memberCardTabCartIconAndBackToLogOut() {
        // txtProducts switches to the member card tab. Its barcode is drawn for the member number,
        // and a width over 100 shows it was rendered.
        AppRun.click(list, R.id.txtProducts);
        AppRun.await(() -> ((ImageView) list.findViewById(R.id.imgBarcode)).getDrawable() != null);
        assertEquals("41000000017", AppRun.text(list, R.id.txtMemberNo));
        assertTrue(((ImageView) list.findViewById(R.id.imgBarcode)).getDrawable().getIntrinsicWidth() > 100);
        assertEquals("3", AppRun.text(list, R.id.txtTotalItems));   // 1 shop line and 2 meal kits
        // The cart icon opens MyCartActivity. The latest popup window holds the meal-kit part of
        // the total: 2 of the 3 items.
        assertEquals(MyCartActivity.class, MealKitPaymentTest.openCart(list, R.id.layGrocery).getClass());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("2", ((TextView) popup.findViewById(R.id.txtTotalItemsMealOnGO)).getText().toString());
        // Back on the list asks to log out. Confirming opens LoginActivity and stores the logout
        // flag.
        list.onBackPressed();
        assertEquals(list.getString(R.string.key_logoutAlertMsg), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        assertEquals(LoginActivity.class, AppRun.next().getClass());
        assertTrue(PrefUtils.getPrefIsLogout(context));
    }

    @Test
    public void refusalsAndMissesAreShownAndChangeNothing() {
        // Search refuses fewer than three characters, the same way adding does. A search with no
        // hits shows the server's message.
        AppRun.type(list, R.id.edt_search_product, "ab");
        AppRun.click(list, R.id.imgSearchProduct);
        assertEquals(list.getString(R.string.enter_minimum_3_character),
                String.valueOf(((TextView) list.findViewById(R.id.edt_search_product)).getError()));
        AppRun.type(list, R.id.edt_search_product, "cereal");
        AppRun.click(list, R.id.imgSearchProduct);
        assertTrue(AppRun.await(() -> "No products found for \"cereal\".".equals(AppRun.dialogText())));
        // The stored token is replaced with one the server answers with a session message. The
        // tick then changes nothing, and bread keeps " x2" unticked.
        PrefUtils.setPrefUserToken(context, "ended");
        clickRow(2, R.id.imgCheck);
        assertEquals("Your session has ended. Please sign in again.", AppRun.dialogText());
        assertEquals(BREAD + " x2", server().get(2));
        // Drains every started intent and checks that none names a component, so the session
        // failure opened no screen of the app.
        for (android.content.Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());   // the notification permission request is no screen of the app
        }
    }

    @Test
    public void aGuestIsAskedToSignInAndBackGoesToLogin() {
        // A guest reaches the list from the main screen. The list shows layGuestUser instead of
        // data, and txtLogin shows a fragment tagged login_required.
        Activity login = SignInTest.login();
        AppRun.click(login, R.id.txtContinueAsGuest);
        AppRun.click(AppRun.next(), R.id.txtShoppingList);
        androidx.appcompat.app.AppCompatActivity guestList = (androidx.appcompat.app.AppCompatActivity) AppRun.next();
        assertEquals(View.VISIBLE, guestList.findViewById(R.id.layGuestUser).getVisibility());
        assertEquals(View.GONE, guestList.findViewById(R.id.linDataContainer).getVisibility());
        AppRun.click(guestList, R.id.txtLogin);
        assertTrue(guestList.getSupportFragmentManager().findFragmentByTag("login_required") != null);
        // Back from the guest list goes straight to LoginActivity, without the logout dialog a
        // signed-in user gets.
        guestList.onBackPressed();
        assertEquals(LoginActivity.class, AppRun.next().getClass());
    }
}
