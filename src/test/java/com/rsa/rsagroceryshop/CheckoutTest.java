/*
 * Drives a signed-in user's grocery checkout under Robolectric, from the cart through time slots
 * and order review to card payment, and checks both the screens and what reached the rule's
 * server. Each test reaches its screen through the same chain of taps: setUp signs in, cart() taps
 * the home screen's cart text, slots() taps the cart's checkout, review() picks the first pickup
 * slot, and payment() confirms the review. Store details are set on the server before a screen
 * opens, which decides the methods and minimums the app offers. The server is then read back for
 * cart sizes, line totals and placed orders. MealKitPaymentTest also calls saveAddress.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestMealKitAddToCart;
import com.rsa.rsagroceryshop.models.RequestRegisterUser;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The cart, the time slots and the order review of a signed-in user, from the home screen's "My cart". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {
    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own AppRun; its server field is what every server-side assertion here reads and what
     * setStoreDetail changes.
     */
    @Rule
    public final AppRun run = new AppRun();
    /**
     * The home screen that signing in returned.
     * aNewUserAddsADeliveryAddressPicksItAndTheReviewGetsIt replaces it with the new user's home
     * screen, so cart() and slots() then open that user's cart.
     */
    Activity main;

    @Before
    public void setUp() {
        // Signs in with SignInTest's account before each test. Its cart, C-1001 on the server,
        // already holds the apple line (2 x 0.99 = $1.98) that the totals below build on.
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    /**
     * Taps the cart text of whichever home screen main holds at the moment, and returns the cart
     * screen that opens.
     */
    Activity cart() {
        AppRun.click(main, R.id.txtCartText);
        return AppRun.next();
    }

    /**
     * Opens a fresh cart screen on each call and taps its checkout, returning the time-slot
     * screen. storesOfferOnlyTheMethodsTheyAllow calls it twice, so the second screen is built
     * from the store details changed in between.
     */
    Activity slots() {
        Activity cart = cart();
        AppRun.click(cart, R.id.relCheckoutContainer);
        return AppRun.next();
    }

    /** The row at this position of a list, laid out as on a phone screen. */
    static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // The RecyclerView has not been laid out, so its layout manager holds no child views and
        // findViewByPosition would give null. Measuring it at 1080 wide and up to 4000 high, then
        // laying it out at the measured height, binds the rows first.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Clicks the item at this position of a ListView once the list has its items, then waits for
     * AppRun.loaded, so whatever the click sets off has finished before the caller reads the
     * screen.
     */
    static void choose(ListView list, int position) {
        AppRun.await(() -> list.getAdapter() != null);   // the list comes with the server's answer
        // performItemClick needs the item's view, so one is built from the adapter for that
        // position; the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.await(AppRun::loaded);
    }

    /** Chooses a method (its view) and, unless slot is -1, that slot of the first day. */
    static void chooseSlot(Activity slots, int method, int slot) {
        AppRun.click(slots, method);
        // A slot of -1 skips the slot tap.
        // minimumsHoldBackCheckoutAndTheMethodBelowThemBeforeTheSlot uses it to see what Continue
        // does when no slot is chosen.
        if (slot >= 0) {
            ((ViewGroup) row(slots, R.id.recHomeDeliveryList, 0).findViewById(R.id.linDataContainer)).getChildAt(slot).performClick();
        }
        // Continue is tapped even when no slot was chosen, so the screen's own checks (minimum
        // amount, missing slot) get the chance to show their dialogs.
        AppRun.click(slots, R.id.relContinue);
    }

    /**
     * Picks pickup slot 0 of the first day, which opens the order review straight away, with no
     * address step.
     */
    Activity review() {
        Activity slots = slots();
        chooseSlot(slots, R.id.relStorePickup, 0);
        return AppRun.next();
    }

    @Test
    public void cartChangesQuantityNoteOptionsAndLinesOnTheServer() {
        addToCart("301", "11", "31");   // a turkey sandwich: wheat bread, regular size
        Activity cart = cart();
        assertEquals("Main Street Market", AppRun.text(cart, R.id.txtStoreName));
        assertEquals("Min: $1.00 (pickup) $25.00 (delivery)", AppRun.text(cart, R.id.txtPickupDetails));
        // The title's first line is the total: apples 1.98 plus the regular sandwich 6.99 gives
        // $8.97. Its second line is the line count, 2.
        assertEquals("$8.97\n2" + cart.getString(R.string.key_items), AppRun.text(cart, R.id.txtProductMainTitle));
        // One more apple makes 3 x 0.99 + 6.99 = $9.96, and the remove tap brings it back to
        // $8.97.
        tap(cart, 0, R.id.txt_btn_add);
        assertEquals("$9.96", title(cart));
        tap(cart, 0, R.id.txt_btn_remove);
        assertEquals("$8.97", title(cart));
        ((EditText) row(cart, R.id.cartList, 0).findViewById(R.id.edtNotes)).setText("Ripe ones");
        tap(cart, 0, R.id.txtSave);
        assertEquals("Ripe ones", ((EditText) row(cart, R.id.cartList, 0).findViewById(R.id.edtNotes)).getText().toString());
        // the sandwich's bread option has one value: choosing it keeps the line
        assertEquals(View.GONE, row(cart, R.id.cartList, 1).findViewById(R.id.txt_btn_add).getVisibility());
        ViewGroup options = row(cart, R.id.cartList, 1).findViewById(R.id.linDynamicDropDown);
        options.getChildAt(0).performClick();
        // The option's values come up in a dialog with a list of one entry, so choosing it changes
        // neither the total nor the number of lines on the server.
        ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(1, values.getCount());
        choose(values, 0);
        assertEquals("$8.97", title(cart));
        // cartSize is called with false for these C- carts and with true for the M- meal carts in
        // MealKitPaymentTest.
        assertEquals(2, run.server.cartSize("C-1001", false));
        // the sandwich's options edited on its product page: large (8.99) instead of regular
        tap(cart, 1, R.id.imgMyCartEdit);
        // The edit icon starts the product page for a result. The test starts that intent itself
        // and later passes the page's result code and intent back to the cart with receiveResult.
        Intent edit = shadowOf(cart).getNextStartedActivityForResult().intent;
        Activity details = AppRun.start(edit);
        ((View) details.findViewById(32).getParent()).performClick();
        AppRun.click(details, R.id.relAddToCartContainer);
        assertTrue(AppRun.await(details::isFinishing));
        shadowOf(cart).receiveResult(edit, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // The cart reloads after the result arrives, so the test waits for 1.98 + 8.99 = $10.97
        // rather than reading the title at once.
        assertTrue(AppRun.await(() -> "$10.97".equals(title(cart))));
        // The line is looked up by member number and product id, and its row_total of 8.99 shows
        // the server now holds the large price.
        assertEquals("8.99", run.server.cartLine("41000000017", "301").get("row_total").getAsString());

        tap(cart, 1, R.id.imgDelete);
        assertEquals(cart.getString(R.string.do_u_want_to_remove_item_from_cart), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnSave);
        assertTrue(AppRun.await(() -> run.server.cartSize("C-1001", false) == 1 && "$1.98".equals(title(cart))));
        // Clearing asks the same way. Once the server cart is empty, the screen shows its no-data
        // view.
        AppRun.click(cart, R.id.txtClearCart);
        AppRun.clickDialog(R.id.btnSave);
        assertTrue(AppRun.await(() -> run.server.cartSize("C-1001", false) == 0
                && cart.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));
    }

    /** Puts a product with these option values in the cart, as its product page does. */
    static void addToCart(String productId, String... optionValueIds) {
        // Goes straight to the API service instead of a product screen. getValue() on the answer
        // is read at once, so the line is on the server before any cart screen opens.
        RequestAddToCart request = new RequestAddToCart();
        // The member number is taken from the signed-in user in preferences, so this must run
        // after a sign-in. After newUser, the line goes to the new user's cart.
        request.setMember_number(PrefUtils.getUser(RuntimeEnvironment.getApplication()).getMemberNumber());
        // Store 1 is the store whose details the tests change with setStoreDetail("1", ...).
        request.setClientStoreId("1");
        request.setRsa_client_id(RuntimeEnvironment.getApplication().getString(R.string.client_id));
        request.setProduct_id(productId);
        request.setQty("1");
        // Each option value id becomes one option entry. With no ids, as for bananas (102), the
        // option list is sent empty.
        ArrayList<RequestMealKitAddToCart> options = new ArrayList<>();
        for (String id : optionValueIds) {
            RequestMealKitAddToCart option = new RequestMealKitAddToCart();
            option.setId(id);
            options.add(option);
        }
        request.setCustom_options_arr(options);
        assertEquals("success", PetesFreshApiService.getInstance().aogAddToCart(request).getValue().getStatus());
    }

    /** The cart's total, the first line of its title. */
    static String title(Activity cart) {
        // With no newline in the text, split returns the whole text as element 0.
        return AppRun.text(cart, R.id.txtProductMainTitle).split("\n")[0];
    }

    /** Taps a view of a cart row and waits for the cart to answer. */
    static void tap(Activity cart, int position, int id) {
        // row() lays the list out again before every lookup, so rows changed by the last answer
        // are found at their current positions.
        row(cart, R.id.cartList, position).findViewById(id).performClick();
        AppRun.await(AppRun::loaded);
    }

    @Test
    public void timeSlotsLeadToTheReviewDirectlyForPickupAndThroughAnAddressForDelivery() {
        // The cart shows a $25.00 delivery minimum. Lowering it to 1.00 lets the $1.98 apple cart
        // pass the delivery check.
        run.server.setStoreDetail("1", "MinimumDeliveryOrderAmount", "1.00");
        Activity slots = slots();
        assertEquals(slots.getString(R.string.key_choose_store_pickup_or_delivery), AppRun.text(slots, R.id.txtToolbarTitle));
        // Pickup slot 1 is 02:00 PM - 04:00 PM. The review's intent is read from the application
        // without starting it, to check the extras it carries.
        chooseSlot(slots, R.id.relStorePickup, 1);
        Intent pickup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderReviewActivity.class.getName(), pickup.getComponent().getClassName());
        assertEquals("store_pickup", pickup.getStringExtra("shipping_method"));
        assertEquals("02:00 PM - 04:00 PM", pickup.getStringExtra("shipping_time"));

        // Delivery adds an address step: slot 0 opens the address list, and choosing its first
        // address opens the review with that address's id, A-2.
        chooseSlot(slots, R.id.relHomeDelivery, 0);
        Activity addresses = AppRun.next();
        assertTrue(addresses instanceof ChooseDeliveryAddressActivity);
        choose(addresses.findViewById(R.id.listView), 0);
        Activity review = AppRun.next();
        assertTrue(review instanceof OrderReviewActivity);
        assertEquals("delivery", review.getIntent().getStringExtra("shipping_method"));
        assertEquals("10:00 AM - 12:00 PM", review.getIntent().getStringExtra("shipping_time"));
        assertEquals("A-2", review.getIntent().getStringExtra("shipping_address_id"));
    }

    /** Registers a user at the first store (no addresses, no cart) and signs in: the home screen. */
    static Activity newUser() {
        RequestRegisterUser user = new RequestRegisterUser();
        user.setUserName("sam@example.com");
        user.setPassword("Secret12");
        user.setFirstName("Sam");
        user.setLastName("Lee");
        user.setClientStoreId("1");
        // The registration's answer is not read. The sign-in that follows relies on the server now
        // knowing this user.
        PetesFreshApiService.getInstance().createUserRegistration(user);
        return SignInTest.signIn(SignInTest.login(), "sam@example.com", "Secret12");
    }

    /** Fills the new-address form that the screen opened with this intent, saves it and hands its result back. */
    static void saveAddress(Activity screen, Intent add, Activity form) {
        // Fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.edtFname, R.id.edtLastName, R.id.edtAddress, R.id.edtCity, R.id.txtState, R.id.edtZipCodeNo, R.id.edtContactNo};
        String[] values = {"Sam", "Lee", "12 Birch Road", "Springfield", "IL", "62703", "5559876543"};
        for (int i = 0; i < fields.length; i++) {
            AppRun.type(form, fields[i], values[i]);
        }
        AppRun.click(form, R.id.btnSave);
        assertTrue(AppRun.await(form::isFinishing));
        // The form's result code goes back with no data intent, and both callers then see the
        // screen reload its addresses.
        shadowOf(screen).receiveResult(add, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void aNewUserAddsADeliveryAddressPicksItAndTheReviewGetsIt() {
        // The same lowered delivery minimum, so the new user's bananas cart can go to delivery.
        run.server.setStoreDetail("1", "MinimumDeliveryOrderAmount", "1.00");
        main = newUser();
        // The new user starts with no cart, and one bananas line gives checkout something to hold.
        addToCart("102");
        chooseSlot(slots(), R.id.relHomeDelivery, 0);
        Activity addresses = AppRun.next();
        // With no addresses yet, the list screen offers Add. The form is started from the intent
        // that the list started for a result.
        AppRun.click(addresses, R.id.btnAddAddress);
        Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
        saveAddress(addresses, add, AppRun.start(add));
        ListView list = addresses.findViewById(R.id.listView);
        // The test waits until the reloaded list shows the one new address before choosing it.
        assertTrue(AppRun.await(() -> list.getCount() == 1));
        choose(list, 0);
        // the server lists the new address once for billing (-1) and once for shipping (-2)
        assertEquals(PrefUtils.getUser(main).getMemberNumber() + "-2", AppRun.next().getIntent().getStringExtra("shipping_address_id"));
    }

    @Test
    public void minimumsHoldBackCheckoutAndTheMethodBelowThemBeforeTheSlot() {
        // Both minimums at 500.00 are far above the $1.98 cart, so the checkout container is
        // INVISIBLE, not GONE.
        run.server.setStoreDetail("1", "MinimumPickupOrderAmount", "500.00");
        run.server.setStoreDetail("1", "MinimumDeliveryOrderAmount", "500.00");
        assertEquals(View.INVISIBLE, cart().findViewById(R.id.relCheckoutContainer).getVisibility());
        // Only the pickup minimum is lowered, so checkout shows. Delivery, still at 500, is
        // refused at Continue before any slot is asked for.
        run.server.setStoreDetail("1", "MinimumPickupOrderAmount", "1.00");
        Activity slots = slots();
        chooseSlot(slots, R.id.relHomeDelivery, -1);
        // The minimum appears in the message as the double 500.0, not as 500.00.
        assertTrue(AppRun.dialogText().endsWith("500.0" + slots.getString(R.string.key_minimum_delivery_amount)));
        // Pickup passes its minimum, so with no slot chosen the next check asks for a pickup slot.
        chooseSlot(slots, R.id.relStorePickup, -1);
        assertEquals(slots.getString(R.string.key_please_select_pickup_time_slot), AppRun.dialogText());
    }

    @Test
    public void storesOfferOnlyTheMethodsTheyAllow() {
        // With delivery off, the title reads pickup-only, the delivery tab is gone and the slot
        // list still shows for pickup.
        run.server.setStoreDetail("1", "allow_delivery", "0");
        Activity slots = slots();
        assertEquals(slots.getString(R.string.key_choose_store_pickup), AppRun.text(slots, R.id.txtToolbarTitle));
        assertEquals(View.GONE, slots.findViewById(R.id.relHomeDelivery).getVisibility());
        assertEquals(View.VISIBLE, slots.findViewById(R.id.recHomeDeliveryList).getVisibility());

        // allow_delivery is still 0 from above, so no method is offered at all. The details text
        // holds the not-available message followed by a contact number.
        run.server.setStoreDetail("1", "allow_pickup", "0");
        slots = slots();
        assertEquals(View.GONE, slots.findViewById(R.id.relStorePickup).getVisibility());
        assertEquals(slots.getString(R.string.key_shipping_method_not_available) + "(555) 867-5309", AppRun.text(slots, R.id.txtDeliveryDetails));
    }

    @Test
    public void reviewShowsServerAmountsAndHandsTheOrderToPayment() {
        Activity review = review();
        // apples 2 x 0.99, less the applied apple coupon; 10% more is authorized for weighed items
        List<String> amounts = AppRun.texts(review.findViewById(R.id.orderCalculationList));
        // Coupons of 1.50 off 1.98 leave 0.48. Fee and tip are 0.00, so the order total and total
        // stay 0.48. Adding 10% gives 0.528, shown as $0.53.
        assertEquals(List.of("Item total", "$1.98", "Cost plus fee", "$0.00", "Coupons", "$1.50", "Subtotal", "$0.48", "Pickup fee", "$0.00",
                "Tip", "$0.00", "Order total", "$0.48", "Total", "$0.48", "Authorized amount", "$0.53"), amounts);
        assertEquals(View.VISIBLE, review.findViewById(R.id.linAuthorizedNotes).getVisibility());
        // Curbside is turned on, and the first item of the action dialog is chosen as the contact
        // method. It is sent as call_me.
        AppRun.click(review, R.id.relCurbSideOption);
        AppRun.click(review, R.id.relActionContainer);
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0);
        AppRun.type(review, R.id.edtContactNo, "5551234567");
        AppRun.type(review, R.id.edtNotes, "Ring twice");
        AppRun.click(review, R.id.relContinue);
        assertTrue(AppRun.dialogText().startsWith(review.getString(R.string.key_please_confirm_pickup_store)));
        AppRun.clickDialog(R.id.btnCancel);   // the dialog's Yes
        Intent payment = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The order reaches payment as a Serializable extra. Gson turns it into a JsonObject, so
        // its fields are checked under the JSON names it serializes to.
        JsonObject order = new Gson().toJsonTree(payment.getSerializableExtra("requestAOGPlaceOrder")).getAsJsonObject();
        assertEquals("call_me", order.get("question_reply_contact_method").getAsString());
        assertEquals("1", order.get("is_curbside_pickup").getAsString());
        assertEquals("5551234567", order.get("order_perferred_mobile_number").getAsString());
        assertEquals("Ring twice", order.get("order_note").getAsString());
        assertEquals("store_pickup", order.get("shipping_method").getAsString());
        assertEquals("1.50", order.get("discount_total").getAsString());
        assertEquals("0.48", order.get("total_amount").getAsString());
        // The authorized amount travels as its own string extra, beside the order's total of 0.48.
        assertEquals("0.53", payment.getStringExtra("authorizedAmount"));
    }

    @Test
    public void reviewRefusesBadContactNumbersAndSendsSpanishCallMeAsCallMe() {
        // The Spanish locale is set before the review opens. The chosen action then reads in
        // Spanish, but the order still carries the fixed code call_me.
        PrefUtils.setPrefLocale(RuntimeEnvironment.getApplication(), "es");
        Activity review = review();
        // An empty contact number stops Continue with a field error. Nine digits then get the
        // 10-digit error.
        AppRun.click(review, R.id.relContinue);
        assertEquals(review.getString(R.string.key_please_enter_contact_number), String.valueOf(((EditText) review.findViewById(R.id.edtContactNo)).getError()));
        AppRun.type(review, R.id.edtContactNo, "555123456");
        AppRun.click(review, R.id.relContinue);
        assertEquals(review.getString(R.string.key_enter_10_digit_contact_no), String.valueOf(((EditText) review.findViewById(R.id.edtContactNo)).getError()));
        AppRun.type(review, R.id.edtContactNo, "5551234567");
        AppRun.click(review, R.id.relActionContainer);
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0);
        assertEquals("Llámenme", AppRun.text(review, R.id.txtAction));
        AppRun.click(review, R.id.relContinue);
        AppRun.clickDialog(R.id.btnCancel);
        JsonObject order = new Gson().toJsonTree(shadowOf(review).getNextStartedActivityForResult().intent
                .getSerializableExtra("requestAOGPlaceOrder")).getAsJsonObject();
        assertEquals("call_me", order.get("question_reply_contact_method").getAsString());
    }

    @Test
    public void couponsOfferedButNotAppliedAreShownBeforeTheOrderGoesOn() {
        addToCart("102");   // bananas: their coupon is offered, not applied
        Activity review = review();
        AppRun.type(review, R.id.edtContactNo, "5551234567");
        // An offered but unapplied coupon makes Continue open the coupon list instead of the
        // confirm dialog. It carries the offered amount, 3.75 (the applied 1.50 plus the bananas'
        // 2.25), and the applied total of 1.50.
        AppRun.click(review, R.id.relContinue);
        Intent coupons = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(PlaceOrderCouponListActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals(3.75, coupons.getDoubleExtra("serverCouponsAmt", 0), 0.001);
        assertEquals(1.50, coupons.getDoubleExtra("couponTotal", 0), 0.001);
    }

    /** Confirms the review (contact number typed) and opens the payment screen it hands the order to. */
    static Activity payment(Activity review) {
        AppRun.type(review, R.id.edtContactNo, "5551234567");
        AppRun.click(review, R.id.relContinue);
        AppRun.clickDialog(R.id.btnCancel);   // the dialog's Yes
        // The review starts payment for a result. Starting that intent here gives the payment
        // screen without going through the result path.
        return AppRun.start(shadowOf(review).getNextStartedActivityForResult().intent);
    }

    /** Opens a month or year picker and taps the item at this place. */
    static void pick(Activity screen, int field, int item) {
        AppRun.click(screen, field);
        // The pickers are AlertDialog item lists, and item is the zero-based place in that list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Fills in a complete card and continues. The server declines it unless
     * approveCardPayments(true) was set first, as
     * aDeclinedCardShowsTheGatewaysMessageAndPlacesNothing relies on.
     */
    static void payByCard(Activity payment) {
        AppRun.type(payment, R.id.edtCardNo, "4007000000027");
        pick(payment, R.id.edtMonth, 2);
        pick(payment, R.id.edtYear, 1);
        AppRun.type(payment, R.id.edtCVV, "123");
        AppRun.click(payment, R.id.relContinue);
    }

    @Test
    public void anAuthorizedCardPlacesTheOrderWithTheCartsTotalsAndEmptiesTheCart() {
        run.server.approveCardPayments(true);
        Activity payment = payment(review());
        // Payment shows the authorized $0.53, not the order total of 0.48.
        assertEquals("$0.53", AppRun.text(payment, R.id.txFinalTotal));
        payByCard(payment);
        // Once the card is approved and the order placed, the order number SO-1001 comes back in a
        // dialog, so the test waits for it.
        assertTrue(AppRun.await(() -> (payment.getString(R.string.key_your_order_no_is) + "SO-1001").equals(AppRun.dialogText())));
        JsonObject order = run.server.order("SO-1001");
        assertEquals("1.50", order.get("discount_total").getAsString());
        assertEquals("0.48", order.get("total_amount").getAsString());
        assertEquals("store_pickup", order.get("shipping_method").getAsString());
        assertEquals("5551234567", order.get("order_perferred_mobile_number").getAsString());
        // No contact method was chosen in this flow, so text_me is sent with the order.
        assertEquals("text_me", order.get("question_reply_contact_method").getAsString());
        assertEquals("60000000001", order.get("transaction_id").getAsString());
        // The placed order empties the server cart. After OK leads back home, the app's static
        // cart item count is 0.
        assertEquals(0, run.server.cartSize("C-1001", false));
        AppRun.clickDialog(R.id.btnOk);
        assertTrue(AppRun.next() instanceof MainActivity);
        assertEquals(0, Utility.TOTAL_CART_ITEMS);
    }

    @Test
    public void aDeclinedCardShowsTheGatewaysMessageAndPlacesNothing() {
        payByCard(payment(review()));
        // The gateway's message is shown as it is. No order is saved, and the cart keeps its one
        // line.
        assertTrue(AppRun.await(() -> "The transaction was unsuccessful.".equals(AppRun.dialogText())));
        assertNull(run.server.order("SO-1001"));
        assertEquals(1, run.server.cartSize("C-1001", false));
    }

    static String error(Activity screen, int id) {
        // String.valueOf turns a null error into "null", so a field with no error never equals an
        // expected message.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    @Test
    public void cardFieldsAreCheckedBeforeTheGateway() {
        run.server.approveCardPayments(true);
        Activity payment = payment(review());
        // The checks run in a fixed order: empty number, month, year, CVV, then number validity,
        // number length and CVV length. Each step fills only the field just reported, so the next
        // check comes up.
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.key_enterCardNumber), error(payment, R.id.edtCardNo));
        // A partial number with a space passes the empty check and fails only at the validity
        // check, once month, year and CVV are filled.
        AppRun.type(payment, R.id.edtCardNo, "4007 0000");
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.key_please_select_month), AppRun.dialogText());
        pick(payment, R.id.edtMonth, 2);
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.key_please_select_year), AppRun.dialogText());
        pick(payment, R.id.edtYear, 1);
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.key_please_enter_cvv), error(payment, R.id.edtCVV));
        AppRun.type(payment, R.id.edtCVV, "123");
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.invalid_card_number), error(payment, R.id.edtCardNo));
        // Seventeen digits get the length error, which is separate from the validity error.
        AppRun.type(payment, R.id.edtCardNo, "40070000000270000");
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.invalid_card_number_length), error(payment, R.id.edtCardNo));
        AppRun.type(payment, R.id.edtCardNo, "4007000000027");
        // With the number right, a 2-digit CVV gets the CVV error.
        AppRun.type(payment, R.id.edtCVV, "12");
        AppRun.click(payment, R.id.relContinue);
        assertEquals(payment.getString(R.string.invalid_cvv), error(payment, R.id.edtCVV));
        // None of these attempts places an order on the server.
        assertNull(run.server.order("SO-1001"));
    }

    /** The amount of the review's row with this label. */
    static String amount(Activity review, String label) {
        List<String> texts = AppRun.texts(review.findViewById(R.id.orderCalculationList));
        // indexOf returns -1 for a missing label, so the helper then returns the first text
        // instead of failing.
        return texts.get(texts.indexOf(label) + 1);
    }

    /** Taps the coupon at this place on the review's coupon screen, and goes back to the review. */
    static void tapCoupon(Activity review, int position, boolean applied) {
        AppRun.click(review, R.id.relApplyCoupon);
        Intent intent = shadowOf(review).getNextStartedActivityForResult().intent;
        Activity coupons = AppRun.start(intent);
        ListView list = coupons.findViewById(R.id.listView);
        // Every call checks that row 1 is the bananas coupon at $2.25, so callers must have
        // bananas in the cart.
        assertEquals("Save $2.25 on Bananas\n$2.25", list.getItemAtPosition(1));
        // applied says whether the row should start checked. A second call with true therefore
        // proves that the first tap applied the coupon.
        assertEquals(applied, list.isItemChecked(position));
        choose(list, position);
        // Back ends the coupon screen. Its result reaches the review through receiveResult, and
        // the review's reload is awaited.
        coupons.onBackPressed();
        shadowOf(review).receiveResult(intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        AppRun.await(AppRun::loaded);
    }

    @Test
    public void applyingACouponChangesTheReviewsCouponsAndTotalAndRemovingItRestoresThem() {
        addToCart("102");   // bananas: their coupon is offered, not applied
        addToCart("301", "11", "31");
        Activity review = review();
        // $8.96 is the starting total, with only the apple coupon's 1.50 taken off.
        assertEquals("$8.96", amount(review, "Total"));
        // Applying the bananas coupon adds 2.25: coupons become 1.50 + 2.25 = 3.75 and the total
        // 8.96 - 2.25 = 6.71. Tapping it again restores both.
        tapCoupon(review, 1, false);
        assertEquals("$3.75", amount(review, "Coupons"));
        assertEquals("$6.71", amount(review, "Total"));
        tapCoupon(review, 1, true);
        assertEquals("$1.50", amount(review, "Coupons"));
        assertEquals("$8.96", amount(review, "Total"));
    }
}
