/*
 * Exercises meal-kit checkout and its payment screen for signed-in users. open() starts the
 * meal-kit cart, taps its checkout and starts the payment screen with a from extra. The tests then
 * fill in billing, card, Stripe or Google Pay details and read the meal-kit order, its charges and
 * its transactions back from the rule's server. The screen field holds the current payment screen
 * for the helpers row, pick, typeCard, typeStripeCard and error, so it must be set by open() or by
 * assignment first. Each payment attempt saves a new order number counting from MK-1001, so a
 * retry after a failure confirms as MK-1002.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonObject;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.stripe.android.Stripe;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The meal-kit cart, reached by the shopping list's cart icon, the payment its Checkout opens and the confirmation, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MealKitPaymentTest {
    /** What the Google Pay sheet hands back: a card token and its billing address. */
    static final String GOOGLE_PAY_DATA = "{\"apiVersion\":2,\"paymentMethodData\":{\"type\":\"CARD\",\"info\":{\"billingAddress\":"
            + "{\"address1\":\"9 Pine Lane\",\"locality\":\"Springfield\",\"administrativeArea\":\"IL\",\"postalCode\":\"62702\"}},"
            + "\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"{\\\"id\\\":\\\"tok_gp\\\"}\"}}}";
    /** A member of a meal-kit-only store: one meal kit in the meal cart, only a shipping address. */
    static final String LEE = "lee.park@example.com", LEE_PASSWORD = "Kitchen24";
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();
    Activity main, screen;

    @Before
    public void setUp() {
        // Some tests set these switches on the Stripe and PaymentsClient classes. Resetting them
        // here starts every test unpaid, with no Stripe error and with Google Pay not ready.
        Stripe.setPaid(false);
        Stripe.setError(null);
        PaymentsClient.setReady(null);
        main = SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    /** Taps the shopping list's cart icon, then this cart in the popup under it. */
    static Activity openCart(Activity list, int cart) {
        // The cart icon opens a popup window. The chosen cart's view is found in the popup's
        // content view and clicked.
        AppRun.click(list, R.id.relShoppingCart);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cart).performClick();
        return AppRun.next();
    }

    /**
     * Opens the payment by the meal-kit cart's Checkout; with "timeslot" as the meal-kit time slots
     * (no screen of this build) open it.
     */
    Activity open(String from) {
        // The cart screen is started directly, and its checkout starts the payment screen. Each
        // poll takes the next started intent and keeps going until one names a component, so
        // intents without one are passed over.
        AppRun.click(AppRun.start(new Intent(context, MealkitMyCartActivity.class)), R.id.relCheckoutContainer);
        Intent[] payment = new Intent[1];
        AppRun.await(() -> (payment[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && payment[0].getComponent() != null);
        // The from extra is added before the intent is started, and the resulting screen is also
        // kept in screen.
        return screen = AppRun.start(payment[0].putExtra("from", from));
    }

    View row(int list, int position) {
        // There is no layout pass here, unlike CheckoutTest.row. getChildAt indexes the attached
        // children, which match adapter positions only while nothing has scrolled.
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    void chooseBilling() {
        // Tapping the first billing address marks it chosen. The await lets the screen apply the
        // choice before the caller goes on.
        row(R.id.recAddressList, 0).performClick();
        AppRun.await(() -> true);
    }

    /** Opens a month or year picker and taps the item at this place. */
    void pick(int field, int item) {
        AppRun.click(screen, field);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    void typeCard(String number, String cvv) {
        AppRun.type(screen, R.id.edtCardNo, number);
        // Month item 2 fills in 03 and year item 1 fills in next year, as
        // monthAndYearPickersFillTheirFieldsAndTheCardNumberIsGroupedByFours asserts.
        pick(R.id.edtMonth, 2);
        pick(R.id.edtYear, 1);
        AppRun.type(screen, R.id.edtCVV, cvv);
    }

    /** Stripe's card field: number, MM/YY, CVC. */
    void typeStripeCard(String... parts) {
        ViewGroup widget = screen.findViewById(R.id.cardInputWidget);
        // The parts go to the widget's children in order, so they must be given as number, MM/YY,
        // CVC.
        for (int i = 0; i < parts.length; i++) {
            ((EditText) widget.getChildAt(i)).setText(parts[i]);
        }
    }

    JsonObject transaction(String orderNumber, int index) {
        // index picks one payment attempt's transaction on the order, starting at 0.
        return run.server.mealKitOrder(orderNumber).getAsJsonArray("transactions").get(index).getAsJsonObject();
    }

    /** The confirmation shows this order, paid on the server, and the meal cart is emptied. */
    Activity assertPaidAndConfirmed(String orderNumber) {
        Activity confirmation = AppRun.next();
        assertEquals(context.getString(R.string.key_your_order_number) + orderNumber, AppRun.text(confirmation, R.id.txtOrderNo));
        assertEquals("paid", run.server.mealKitOrder(orderNumber).get("payment_status").getAsString());
        // cartSize with true reads M-2001, the meal cart of SignInTest's account.
        assertEquals(0, run.server.cartSize("M-2001", true));
        return confirmation;
    }

    String error(int id) {
        // A field with no error gives "null" here, which never equals a message.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    @Test
    public void theCartIconsMealKitCartListsItsLinesAndItsCheckoutPaysAndConfirmsTheOrder() {
        AppRun.click(main, R.id.txtShoppingList);
        // For this account, the shopping list's cart icon opens a popup, and layMealOnGO in it
        // leads to the meal-kit cart.
        Activity cart = openCart(AppRun.next(), R.id.layMealOnGO);
        assertEquals("[Taco Meal Kit, 2, $14.99]", AppRun.texts(cart.findViewById(R.id.cartItemsList)).toString());
        // The final total is 2 x 14.99 = 29.98, and the single charge on the order has the same
        // amount.
        assertEquals("[Final total: $29.98, 2 items, Checkout]", AppRun.texts(cart.findViewById(R.id.relTotalItemDetails)).toString());
        AppRun.click(cart, R.id.relCheckoutContainer);
        screen = AppRun.next();
        // Approval is switched on only after the payment screen is open. It just has to be set
        // before Continue.
        run.server.approveCardPayments(true);
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4007000000027", "123");
        AppRun.click(screen, R.id.relContinue);
        Activity confirmation = assertPaidAndConfirmed("MK-1001");
        assertEquals("29.98", run.server.mealKitOrder("MK-1001").getAsJsonArray("charges").get(0).getAsJsonObject().get("amount").getAsString());
        AppRun.click(confirmation, R.id.btnOk);
        assertEquals(MainActivity.class, AppRun.next().getClass());
        // After confirmation, a fresh meal-kit cart screen shows its no-data view and hides its
        // totals.
        Activity emptied = AppRun.start(new Intent(context, MealkitMyCartActivity.class));
        assertEquals(View.VISIBLE, emptied.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, emptied.findViewById(R.id.relTotalItemDetails).getVisibility());
    }

    @Test
    public void atAMealKitOnlyStoreTheCartIconOpensTheMembersMealKitCart() {
        // LEE's store is meal-kit only, so the cart icon is visible and opens the cart directly,
        // with no popup. The member's cart id M-2002 is stored in preferences.
        AppRun.click(SignInTest.signIn(SignInTest.login(), LEE, LEE_PASSWORD), R.id.txtShoppingList);
        Activity list = AppRun.next();
        assertEquals(View.VISIBLE, list.findViewById(R.id.relShoppingCart).getVisibility());
        AppRun.click(list, R.id.relShoppingCart);
        Activity cart = AppRun.next();
        assertEquals("[Taco Meal Kit, 1, $14.99]", AppRun.texts(cart.findViewById(R.id.cartItemsList)).toString());
        assertEquals("M-2002", PrefUtils.getPrefMealKitCartId(context));
    }

    @Test
    public void loadsTheBillingAddressesAndOneIsChosen() {
        open("");
        // Without the time-slot extra, the shipping block is hidden and the billing list holds the
        // account's one address.
        assertEquals(View.GONE, screen.findViewById(R.id.linShippingContainer).getVisibility());
        assertEquals("[40 Elm Street\nSpringfield, IL 62701]", AppRun.texts(screen.findViewById(R.id.recAddressList)).toString());
        chooseBilling();
        ImageView check = row(R.id.recAddressList, 0).findViewById(R.id.imgAddressChecked);
        // getCreatedFromResId shows the checked mipmap was set on the first row after it was
        // chosen.
        assertEquals(R.mipmap.ic_address_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void afterTimeSlotsTheShippingAddressesShowAndWithoutABillingAddressOneIsAskedForAddedAndChosen() {
        SignInTest.signIn(SignInTest.login(), LEE, LEE_PASSWORD);
        // With from set to timeslot, the shipping addresses show and the delivery container is
        // hidden.
        open("timeslot");
        assertEquals(View.GONE, screen.findViewById(R.id.linDeliveryContainer).getVisibility());
        assertEquals("[15 Birch Road\nSpringfield, IL 62704]", AppRun.texts(screen.findViewById(R.id.recShippingList)).toString());
        // Opened again without the extra, LEE has no billing address, so the screen asks for one
        // and OK starts the address form for a result.
        open("");
        assertEquals(context.getString(R.string.pls_add_billing_address), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnOk);
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity form = AppRun.start(add);
        AppRun.click(form, R.id.btnSave);   // an empty field is refused
        assertEquals(context.getString(R.string.key_enterFirstName), String.valueOf(((EditText) form.findViewById(R.id.edtFname)).getError()));
        // The same form filler as in CheckoutTest, with its result handed back to this screen.
        CheckoutTest.saveAddress(screen, add, form);
        // only the saved address comes back, as billing address
        assertTrue(AppRun.await(() -> "[12 Birch Road\nSpringfield, IL 62703]".equals(AppRun.texts(screen.findViewById(R.id.recAddressList)).toString())));
        chooseBilling();
        ImageView check = row(R.id.recAddressList, 0).findViewById(R.id.imgAddressChecked);
        assertEquals(R.mipmap.ic_address_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardPaymentThroughTheStoreGatewayIsDeclinedThenApproved() {
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4007000000027", "123");
        AppRun.click(screen, R.id.relContinue);
        // After the decline, order MK-1001 stays pending. Its charge's description names the store
        // and the cart, and its first transaction keeps the gateway's message.
        assertTrue(AppRun.await(() -> "The transaction was unsuccessful.".equals(AppRun.dialogText())));
        JsonObject order = run.server.mealKitOrder("MK-1001");
        assertEquals("pending", order.get("payment_status").getAsString());
        assertEquals("Grocery Shop Main Street Market Cart Number: M-2001",
                order.getAsJsonArray("charges").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("This transaction has been declined.", transaction("MK-1001", 0).get("payment_message").getAsString());
        AppRun.clickDialog(R.id.btnOk);
        // With approval on, Continue saves a new order, MK-1002, which is paid and confirmed.
        run.server.approveCardPayments(true);
        AppRun.click(screen, R.id.relContinue);
        assertPaidAndConfirmed("MK-1002");
    }

    @Test
    public void aChargeThatFailsOnTheWayIsRecordedAsFailedWhenTheUserTakesOk() throws InterruptedException {
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4007000000027", "123");
        // The click goes straight to the view, and awaitServer then waits only for the saved order
        // on the server side.
        screen.findViewById(R.id.relContinue).performClick();
        // the order is saved; the app has not had the answer yet, and the charge then finds no gateway
        AppRun.awaitServer(() -> run.server.mealKitOrder("MK-1001") != null);
        // Going offline while the charge is under way makes the app show the internal-server-error
        // dialog. Back online, Cancel leads to the payment-failed dialog and a transaction status
        // of "0".
        run.offline(true);
        assertTrue(AppRun.await(() -> context.getString(R.string.internal_server_error).equals(AppRun.dialogText())));
        run.offline(false);
        AppRun.clickDialog(R.id.btnCancel);
        assertTrue(AppRun.await(() -> context.getString(R.string.key_payment_failed).equals(AppRun.dialogText())));
        assertEquals("0", transaction("MK-1001", 0).get("payment_status").getAsString());
    }

    @Test
    public void theTestCardUsesTheTestMerchantOnlyWhereTheStoreHasOneAndKeepsTheStoresOwnStored() {
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4111111111111111", "123");
        AppRun.click(screen, R.id.relContinue);
        // With the store's test info present, this card number's order is saved with the note
        // "Testing order", and the store's own merchant login stays in preferences.
        assertTrue(AppRun.await(() -> run.server.mealKitOrder("MK-1001") != null));
        assertEquals("Testing order", run.server.mealKitOrder("MK-1001").get("order_note").getAsString());
        assertEquals("store1-login", PrefUtils.getStoreDetails(context).getMerchant_login_id());
        run.server.setStoreDetail("1", "authorize_test_info", null);   // a store without test orders: the card goes to its own merchant
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4111111111111111", "123");
        AppRun.click(screen, R.id.relContinue);
        assertTrue(AppRun.await(() -> "The transaction was unsuccessful.".equals(AppRun.dialogText())));
        // Without test info, the same card goes to the store's gateway and is declined, and its
        // order MK-1002 has an empty note.
        assertEquals("", run.server.mealKitOrder("MK-1002").get("order_note").getAsString());
    }

    @Test
    public void cardFieldsAndBillingAreCheckedBeforeTheServer() {
        // No billing address is chosen here, so the billing check is the last to come up after
        // every card field passes.
        open("");
        AppRun.click(screen, R.id.relCreditCard);
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_enterCardNumber), error(R.id.edtCardNo));
        AppRun.type(screen, R.id.edtCardNo, "4007 0000");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_please_select_month), AppRun.dialogText());
        pick(R.id.edtMonth, 2);
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_please_select_year), AppRun.dialogText());
        pick(R.id.edtYear, 1);
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_please_enter_cvv), error(R.id.edtCVV));
        // A 2-digit CVV is typed before the number is fixed. Its error shows only after the number
        // passes.
        AppRun.type(screen, R.id.edtCVV, "12");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.invalid_card_number), error(R.id.edtCardNo));
        AppRun.type(screen, R.id.edtCardNo, "4007000000027");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.invalid_cvv), error(R.id.edtCVV));
        AppRun.type(screen, R.id.edtCVV, "123");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_choose_billing_address), AppRun.dialogText());
        // No meal-kit order is saved while any of these checks fails.
        assertNull(run.server.mealKitOrder("MK-1001"));
    }

    @Test
    public void monthAndYearPickersFillTheirFieldsAndTheCardNumberIsGroupedByFours() {
        open("");
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4007000000027", "123");
        // 4007000000027 shows in groups of four, with the short last group 7 kept.
        assertEquals("4007 0000 0002 7", AppRun.text(screen, R.id.edtCardNo));
        assertEquals("03", AppRun.text(screen, R.id.edtMonth));
        // Year item 1 is the current year plus one.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), AppRun.text(screen, R.id.edtYear));
    }

    @Test
    public void stripeCardPaymentNeedsACardAndIsDeclinedThenApproved() {
        // The Stripe gateway puts Stripe's card widget in place of the card fields. Continue with
        // it empty asks for valid card info.
        run.server.setStoreDetail("1", "payment_gateway", "stripe");
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_please_enter_valid_card_info), AppRun.dialogText());
        typeStripeCard("4242424242424242", "12/40", "123");
        AppRun.click(screen, R.id.relContinue);
        // A Stripe decline shows Stripe's message, and the first transaction is recorded with
        // status "3".
        assertTrue(AppRun.await(() -> "Your card was declined.".equals(AppRun.dialogText())));
        assertEquals("3", transaction("MK-1001", 0).get("payment_status").getAsString());
        run.server.approveCardPayments(true);
        AppRun.click(screen, R.id.relContinue);
        assertPaidAndConfirmed("MK-1002");
    }

    @Test
    public void googlePayThroughTheStoreGatewayPaysTheOrder() {
        run.server.setStoreDetail("1", "allow_google_pay", "1");
        run.server.setStoreDetail("1", "googlepay_payment_gateway_id", "gp-store1");
        run.server.approveCardPayments(true);
        // Google Pay needs the allow flag, a gateway id and a ready payments client. With those,
        // the place-order container takes the order without a chosen billing address.
        PaymentsClient.setReady(GOOGLE_PAY_DATA);
        open("");
        AppRun.click(screen, R.id.relGooglePay);
        AppRun.click(screen, R.id.relPlaceOrderContainer);
        assertPaidAndConfirmed("MK-1001");
        // The order's billing address comes from the Google Pay data, 9 Pine Lane.
        assertEquals("9 Pine Lane", run.server.mealKitOrder("MK-1001").get("billing_address_1").getAsString());
    }

    @Test
    public void googlePayIsOfferedOnlyWhenReadyAndStripeErrorsAreRecorded() {
        run.server.setStoreDetail("1", "payment_gateway", "stripe");
        run.server.setStoreDetail("1", "allow_google_pay", "1");
        run.server.setStoreDetail("1", "googlepay_payment_gateway_id", "gp-store1");
        open("");
        // Without a ready payments client, a toast says Google Pay is unavailable and the
        // place-order container stays hidden.
        AppRun.click(screen, R.id.relGooglePay);
        assertEquals(context.getString(R.string.googlepay_status_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.relPlaceOrderContainer).getVisibility());
        PaymentsClient.setReady(GOOGLE_PAY_DATA);
        // The Stripe error is both shown and stored on the first transaction. After OK, with
        // Stripe paying, placing the order again saves and confirms MK-1002.
        Stripe.setError("The network is down.");
        open("");
        AppRun.click(screen, R.id.relGooglePay);
        AppRun.click(screen, R.id.relPlaceOrderContainer);
        assertTrue(AppRun.await(() -> "The network is down.".equals(AppRun.dialogText())));
        assertEquals("The network is down.", transaction("MK-1001", 0).get("payment_message").getAsString());
        Stripe.setError(null);
        Stripe.setPaid(true);
        AppRun.clickDialog(R.id.btnOk);
        AppRun.click(screen, R.id.relPlaceOrderContainer);
        assertPaidAndConfirmed("MK-1002");
    }
}
