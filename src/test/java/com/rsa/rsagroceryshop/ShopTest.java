/*
 * Exercises shopping for a signed-in user: departments opened from the home screen, paged product
 * lists, text, voice and barcode search, the filter panel, and product details with options. It
 * also covers cart and wish-list changes made from rows and from details, and checks that a guest
 * is asked to sign in. The static helpers reach screens by tapping views and taking the next
 * started activity from AppRun, and most of them await AppRun.loaded so that the calls a tap
 * starts have finished before anything is asserted. The fake server behind the AppRun rule is read
 * for cart lines, wish-list entries and analytics, and is switched offline to make a page load
 * fail.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shop of a signed-in user: departments from the home screen, product lists, search, filters and details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /**
     * Member number of the user SignInTest signs in; the server keeps that user's cart lines and
     * wish list under it.
     */
    static final String MEMBER = "41000000017";
    @Rule
    public final AppRun run = new AppRun();
    Activity main;

    @Before
    public void setUp() {
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    /** Opens the department with this name from the home screen's "Shop". */
    static Activity department(Activity main, String name) {
        // The department list fills in after the tap, so its children are awaited before the name
        // is looked for.
        AppRun.click(main, R.id.shopCategory);
        ViewGroup departments = main.findViewById(R.id.allCategoriesList);
        AppRun.await(() -> departments.getChildCount() > 0);
        find(departments, name).performClick();
        return AppRun.next();
    }

    /** Opens the first sub-category of a department. */
    static Activity firstSubCategory(Activity department) {
        ((ViewGroup) CheckoutTest.row(department, R.id.productList, 0).findViewById(R.id.linSubCategoryContainer)).getChildAt(0).performClick();
        // Row 0 of a department's product list holds the sub-category strip, and clicking that
        // strip's first child opens the screen returned here.
        return AppRun.next();
    }

    static int rows(Activity activity, int list) {
        // Counts adapter items, which can differ from the number of child views laid out.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** Scrolls the product list to this row and waits for the next page to come in. */
    static void scrollTo(Activity activity, int row, int rowsThen) {
        ((RecyclerView) activity.findViewById(R.id.productList)).scrollToPosition(row);
        CheckoutTest.row(activity, R.id.productList, row);
        // When the page fails, rowsThen is the count before scrolling, so the wait ends with the
        // list unchanged; once the server is back, rowsThen is the count after the next page.
        AppRun.await(() -> rows(activity, R.id.productList) == rowsThen && AppRun.loaded());
    }

    /** Taps the view and waits for the calls it starts. */
    static void tap(Activity activity, int id) {
        AppRun.click(activity, id);
        AppRun.await(AppRun::loaded);
    }

    /** Taps a view of the row at this position of the product list. */
    static void tapRow(Activity list, int row, int id) {
        CheckoutTest.row(list, R.id.productList, row).findViewById(id).performClick();
        AppRun.await(AppRun::loaded);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Searches the typed text as the keyboard's search key does. */
    static void search(Activity activity, String text) {
        AppRun.type(activity, R.id.edtFind, text);
        ((EditText) activity.findViewById(R.id.edtFind)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.await(AppRun::loaded);
    }

    /** The view showing this text inside the group, or null. */
    static View find(View view, String text) {
        // The search is depth-first, checking the view itself before its children, so the first
        // matching view in that order is returned; only exact full-text matches count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The loop condition also guards the cast, since a plain view has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the product of this row of a list. */
    static Activity open(Activity list, int row) {
        CheckoutTest.row(list, R.id.productList, row).performClick();
        return AppRun.next();
    }

    /** Hands the result the finished screen set back to the screen that opened it. */
    static void deliver(Activity opener, Activity finished) {
        // The finished screen's own intent is passed as the request, so the opener treats the
        // result as the reply to the start that opened that screen.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppRun.await(AppRun::loaded);
    }

    /** Taps the option value showing this text. */
    static void option(Activity details, String text) {
        ((View) find(details.findViewById(R.id.linDynamicOptions), text).getParent()).performClick();
    }

    @Test
    public void departmentShowsItsSubCategoriesAndProductsTwentyAPage() {
        Activity produce = department(main, "Produce");
        assertTrue(produce instanceof SubCategoryListActivity);
        assertEquals("Produce", AppRun.text(produce, R.id.txtToolbarTitle));
        // Row 0 of the list is the sub-category strip, so 25 results show as 21 rows: that strip
        // plus the first page of 20.
        assertEquals("25 Results", AppRun.text(produce, R.id.txtTotalResult));
        assertEquals("1", AppRun.text(produce, R.id.txtTotalItems));
        assertEquals(21, rows(produce, R.id.productList));
        // With the server offline the next page fails and the list must stay at 21 rows; a second
        // scroll after going back online must then bring in the last 5, for 26.
        run.offline(true);   // the next page fails on the way
        scrollTo(produce, 20, 21);
        run.offline(false);
        scrollTo(produce, 20, 26);
        assertEquals(26, rows(produce, R.id.productList));
        ViewGroup subCategories = CheckoutTest.row(produce, R.id.productList, 0).findViewById(R.id.linSubCategoryContainer);
        assertEquals("Fruit", ((TextView) subCategories.getChildAt(0)).getText().toString());
        subCategories.getChildAt(0).performClick();
        Activity fruit = AppRun.next();
        assertEquals("Fruit", AppRun.text(fruit, R.id.txtToolbarTitle));
        assertEquals("14 Results", AppRun.text(fruit, R.id.txtTotalResult));
    }

    @Test
    public void subCategorySearchesByTextVoiceAndBarcodeAndFilters() {
        Activity produce = department(main, "Produce");
        ProductListByCategoryActivity fruit = (ProductListByCategoryActivity) firstSubCategory(produce);
        search(fruit, "lem");
        assertEquals("1 Results", AppRun.text(fruit, R.id.txtTotalResult));
        // The keyboard-shown callback is invoked directly to bring up the search history, whose
        // first row is the search just made.
        fruit.onKeyboardVisibilityListener.onVisibilityChanged(true);
        CheckoutTest.row(fruit, R.id.searchHistoryList, 0).performClick();
        // Picking a history entry opens a new list screen with that text searched again.
        Activity again = AppRun.next();
        assertEquals("lem", AppRun.text(again, R.id.edtFind));
        assertEquals("1 Results", AppRun.text(again, R.id.txtTotalResult));

        AppRun.click(fruit, R.id.imgMic);
        ShadowActivity.IntentForResult voice = shadowOf(fruit).getNextStartedActivityForResult();
        // Two recognition alternatives are returned as the recognizer's result, and the list must
        // then show 2 results.
        ArrayList<String> said = new ArrayList<>(List.of("berries", "bear ease"));
        shadowOf(fruit).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        AppRun.await(AppRun::loaded);
        assertEquals("2 Results", AppRun.text(fruit, R.id.txtTotalResult));
        // The scanner is set to hand back this code on its next scan, which must bring the
        // matching product to the first row.
        GmsBarcodeScanning.setNextCode("010200");
        tap(fruit, R.id.imgBarcode);
        assertEquals("Bananas", text(CheckoutTest.row(fruit, R.id.productList, 0), R.id.txtProductName));

        // An empty search brings back the full list before the filters are tried.
        search(fruit, "");
        // Filters are applied in steps to the 14 fruit: featured items give 4, also narrowing the
        // price range gives 2, tapping the price range again gives 4, and tapping featured again
        // while adding items with coupons gives 2.
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.linFeaturedItems);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("4 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        SeekBar price = fruit.findViewById(R.id.seekBarPriceRange);
        price.setProgress(4);
        // Setting the progress in code fires no touch, so the stop-tracking callback is called by
        // hand for the filter to take the new value.
        shadowOf(price).getOnSeekBarChangeListener().onStopTrackingTouch(price);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("2 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.linPriceRange);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("4 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.linFeaturedItems);
        AppRun.click(fruit, R.id.itemWithCouponContainer);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("2 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.txtClearAll);
        View tree = fruit.findViewById(R.id.container);
        View node = (View) find(tree, "Fresh Fruit").getParent();
        // The text view has no click listener of its own, so the walk climbs from its parent to
        // the first view that has one, and clicking that view expands the category.
        while (!node.hasOnClickListeners()) {
            node = (View) node.getParent();
        }
        node.performClick();
        // The child categories appear after the expand, so the child is awaited before it is
        // clicked; that single category then gives 3 results.
        AppRun.await(() -> find(tree, "Citrus") != null);
        find(tree, "Citrus").performClick();
        tap(fruit, R.id.txtDialogApply);
        assertEquals("3 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.txtClearAll);
        // After Clear All, going back from the filter panel leaves no filter applied, and all 14
        // results return.
        tap(fruit, R.id.imgFilterBack);
        assertEquals("14 Results", AppRun.text(fruit, R.id.txtTotalResult));
    }

    @Test
    public void productDetailsOptionsAndWishList() {
        Activity sandwich = open(department(main, "Deli"), 1);
        // The base price of the product at row 1 of the deli list.
        assertEquals("$6.99", AppRun.text(sandwich, R.id.txtProductAmount));
        // Adding before the required bread is chosen stops with a message.
        tap(sandwich, R.id.relAddToCartContainer);
        assertEquals("Please select Bread", AppRun.dialogText());
        AppRun.clickDialog(R.id.btnOk);
        AppRun.click(sandwich, R.id.relSpinnerContainer);
        CheckoutTest.choose(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 1);
        option(sandwich, "Bacon - $1.00");
        option(sandwich, "Large - $8.99");
        // The large size sets the price to 8.99 and bacon adds 1.00, so 8.99 + 1.00 = 9.99, which
        // is also the cart line's row total.
        assertEquals("$9.99", AppRun.text(sandwich, R.id.txtProductAmount));
        tap(sandwich, R.id.relAddToCartContainer);
        assertEquals("Turkey Sandwich successfully added into cart.", AppRun.dialogText());
        assertEquals("9.99", run.server.cartLine(MEMBER, "301").get("row_total").getAsString());
        AppRun.clickDialog(R.id.btnOk);
        assertTrue(AppRun.next() instanceof MyCartActivity);

        Activity produce = department(main, "Produce");
        Activity bananas = open(produce, 2);
        assertEquals(13, rows(bananas, R.id.similarProductList));
        tap(bananas, R.id.imgAddWishList);
        assertTrue(run.server.inWishList(MEMBER, "102"));
        // A second tap on the heart takes the product off the wish list again.
        tap(bananas, R.id.imgAddWishList);
        assertFalse(run.server.inWishList(MEMBER, "102"));
        tap(bananas, R.id.relAddToCartContainer);
        // The details screen finished after the add, and handing its result back makes the list
        // row switch to its quantity controls.
        deliver(produce, bananas);
        View row = CheckoutTest.row(produce, R.id.productList, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.relAddQtyContainer).getVisibility());
        bananas = open(produce, 2);
        // Raising the quantity only reaches the server on save, where it then reads 2.
        tap(bananas, R.id.imgAddQty);
        tap(bananas, R.id.relSaveContainer);
        assertEquals("2", run.server.cartLine(MEMBER, "102").get("qty").getAsString());
        bananas = open(produce, 2);
        // Two decrements take the line from 2 to 0, which removes it from the server cart.
        tap(bananas, R.id.imgRemoveQty);
        tap(bananas, R.id.imgRemoveQty);
        assertNull(run.server.cartLine(MEMBER, "102"));
        tap(bananas, R.id.relShoppingCart);
        assertTrue(AppRun.next() instanceof MyCartActivity);
        // Opening the cart from the details screen also finishes the details screen.
        assertTrue(bananas.isFinishing());
    }

    @Test
    public void listRowsChangeTheCartAndWishListAndAGuestIsAskedToSignIn() {
        Activity fruit = firstSubCategory(department(main, "Produce"));
        // From a list row, add puts one unit in the cart, and the plus and minus then change the
        // server line straight away, with no save step.
        tapRow(fruit, 1, R.id.relAddToCartContainer);
        assertEquals("1", run.server.cartLine(MEMBER, "102").get("qty").getAsString());
        tapRow(fruit, 1, R.id.imgAddQty);
        assertEquals("2", text(CheckoutTest.row(fruit, R.id.productList, 1), R.id.txtQty));
        assertEquals("2", run.server.cartLine(MEMBER, "102").get("qty").getAsString());
        tapRow(fruit, 1, R.id.imgRemoveQty);
        tapRow(fruit, 1, R.id.imgRemoveQty);
        assertNull(run.server.cartLine(MEMBER, "102"));
        // At zero the row shows its add button again.
        assertEquals(View.VISIBLE, CheckoutTest.row(fruit, R.id.productList, 1).findViewById(R.id.relAddToCartContainer).getVisibility());
        tapRow(fruit, 1, R.id.imgAddWishList);
        assertTrue(run.server.inWishList(MEMBER, "102"));
        tapRow(fruit, 1, R.id.imgAddWishList);
        assertFalse(run.server.inWishList(MEMBER, "102"));

        // A guest session is started from a new sign-in screen; an add from a list row then has to
        // show the login-required fragment.
        AppRun.click(SignInTest.login(), R.id.txtContinueAsGuest);
        FragmentActivity guestFruit = (FragmentActivity) firstSubCategory(department(AppRun.next(), "Produce"));
        tapRow(guestFruit, 1, R.id.relAddToCartContainer);
        assertTrue(guestFruit.getSupportFragmentManager().findFragmentByTag("login_required") != null);
    }

    @Test
    public void aFailedSearchDoesNotStopLaterPagingAndTheListsSurviveAResultlessReturn() {
        // The search setting is changed on the server before a second sign-in, and the later
        // checks expect the analytics event that comes with it.
        run.server.setSetting("EnableKlevuSearch", "true");
        Activity home = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
        RequestAddToWishList wish = new RequestAddToWishList();
        wish.setMember_number(MEMBER);
        wish.setProduct_id("124");
        // A wish for product 124 is added directly through the API service, so a list row later
        // has to show the filled heart without any tap.
        PetesFreshApiService.getInstance().aogAddToWishlist(wish);
        Activity produce = department(home, "Produce");
        // A search with no hits opens a results screen that reports nothing was found; clearing
        // the search on that screen then loads all 25 products.
        search(produce, "zzz");
        Activity found = AppRun.next();
        assertEquals("No products found.", AppRun.dialogText());
        AppRun.clickDialog(R.id.btnOk);
        search(found, "");
        assertEquals("25 Results", AppRun.text(found, R.id.txtTotalResult));
        assertTrue(AppRun.await(() -> run.server.analytics().contains("\"klevu_totalResults\":\"25\"")));
        run.offline(true);
        // This list has no sub-category row, so a page is exactly 20 rows: offline the count stays
        // at 20, and online the remaining 5 make 25.
        scrollTo(found, 19, 20);
        run.offline(false);
        scrollTo(found, 19, 25);
        ImageView heart = CheckoutTest.row(found, R.id.productList, 23).findViewById(R.id.imgAddWishList);
        // Row 23 must show the filled icon for the wish added above, even though its page came in
        // after a failed load.
        assertEquals(R.mipmap.ic_heart_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());

        Activity bananas = open(produce, 2);
        // The cart tap finishes the details screen, and delivering its result must not close the
        // department list.
        tap(bananas, R.id.relShoppingCart);
        deliver(produce, bananas);
        assertFalse(produce.isFinishing());
    }
}
