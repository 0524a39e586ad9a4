package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The shop of a signed-in user: departments from the home screen, product lists, search, filters and details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    static final String MEMBER = "41000000017";
    @Rule
    public final AppRun run = new AppRun();
    Activity main;

    @Before
    public void setUp() {
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    /** Opens the department with this name from the home screen's "Shop". */
    Activity department(String name) {
        AppRun.click(main, R.id.shopCategory);
        ViewGroup departments = main.findViewById(R.id.allCategoriesList);
        AppRun.await(() -> departments.getChildCount() > 0);
        for (int i = 0; i < departments.getChildCount(); i++) {
            if (((TextView) departments.getChildAt(i)).getText().toString().equals(name)) {
                departments.getChildAt(i).performClick();
            }
        }
        return AppRun.next();
    }

    static int rows(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void departmentShowsItsSubCategoriesAndProductsTwentyAPage() {
        Activity produce = department("Produce");
        assertTrue(produce instanceof SubCategoryListActivity);
        assertEquals("Produce", AppRun.text(produce, R.id.txtToolbarTitle));
        assertEquals("25 Results", AppRun.text(produce, R.id.txtTotalResult));
        assertEquals(21, rows(produce, R.id.productList));
        RecyclerView list = produce.findViewById(R.id.productList);
        list.scrollToPosition(20);
        CheckoutTest.row(produce, R.id.productList, 20);
        AppRun.await(() -> rows(produce, R.id.productList) == 26);
        assertEquals(26, rows(produce, R.id.productList));
        ViewGroup subCategories = CheckoutTest.row(produce, R.id.productList, 0).findViewById(R.id.linSubCategoryContainer);
        assertEquals("Fruit", ((TextView) subCategories.getChildAt(0)).getText().toString());
        subCategories.getChildAt(0).performClick();
        Activity fruit = AppRun.next();
        assertEquals("Fruit", AppRun.text(fruit, R.id.txtToolbarTitle));
        assertEquals("14 Results", AppRun.text(fruit, R.id.txtTotalResult));
    }

    /** Taps the view and waits for the calls it starts. */
    static void tap(Activity activity, int id) {
        AppRun.click(activity, id);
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
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void subCategorySearchesByTextVoiceAndBarcodeAndFilters() {
        Activity produce = department("Produce");
        ((ViewGroup) CheckoutTest.row(produce, R.id.productList, 0).findViewById(R.id.linSubCategoryContainer)).getChildAt(0).performClick();
        ProductListByCategoryActivity fruit = (ProductListByCategoryActivity) AppRun.next();
        search(fruit, "lem");
        assertEquals("1 Results", AppRun.text(fruit, R.id.txtTotalResult));
        fruit.onKeyboardVisibilityListener.onVisibilityChanged(true);
        CheckoutTest.row(fruit, R.id.searchHistoryList, 0).performClick();
        Activity again = AppRun.next();
        assertEquals("lem", AppRun.text(again, R.id.edtFind));
        assertEquals("1 Results", AppRun.text(again, R.id.txtTotalResult));

        AppRun.click(fruit, R.id.imgMic);
        ShadowActivity.IntentForResult voice = shadowOf(fruit).getNextStartedActivityForResult();
        ArrayList<String> said = new ArrayList<>(List.of("berries", "bear ease"));
        shadowOf(fruit).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        AppRun.await(AppRun::loaded);
        assertEquals("2 Results", AppRun.text(fruit, R.id.txtTotalResult));
        GmsBarcodeScanning.setNextCode("010200");
        tap(fruit, R.id.imgBarcode);
        assertEquals("Bananas", text(CheckoutTest.row(fruit, R.id.productList, 0), R.id.txtProductName));

        search(fruit, "");
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.linFeaturedItems);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("4 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        SeekBar price = fruit.findViewById(R.id.seekBarPriceRange);
        price.setProgress(4);
        shadowOf(price).getOnSeekBarChangeListener().onStopTrackingTouch(price);
        tap(fruit, R.id.txtDialogApply);
        assertEquals("2 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.txtClearAll);
        View tree = fruit.findViewById(R.id.container);
        View node = (View) find(tree, "Fresh Fruit").getParent();
        while (!node.hasOnClickListeners()) {
            node = (View) node.getParent();
        }
        node.performClick();
        AppRun.await(() -> find(tree, "Citrus") != null);
        find(tree, "Citrus").performClick();
        tap(fruit, R.id.txtDialogApply);
        assertEquals("3 Results", AppRun.text(fruit, R.id.txtTotalResult));
        AppRun.click(fruit, R.id.txtFilter);
        AppRun.click(fruit, R.id.txtClearAll);
        tap(fruit, R.id.imgFilterBack);
        assertEquals("14 Results", AppRun.text(fruit, R.id.txtTotalResult));
    }
}
