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
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;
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

/** The meal-kit payment screen, started by the host with the meal cart's order, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MealKitPaymentTest {
    /** What the Google Pay sheet hands back: a card token and its billing address. */
    static final String GOOGLE_PAY_DATA = "{\"apiVersion\":2,\"paymentMethodData\":{\"type\":\"CARD\",\"info\":{\"billingAddress\":"
            + "{\"address1\":\"9 Pine Lane\",\"locality\":\"Springfield\",\"administrativeArea\":\"IL\",\"postalCode\":\"62702\"}},"
            + "\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"{\\\"id\\\":\\\"tok_gp\\\"}\"}}}";
    @Rule
    public final AppRun run = new AppRun();
    Context context = RuntimeEnvironment.getApplication();
    Activity screen;

    @Before
    public void setUp() {
        Stripe.setPaid(false);
        Stripe.setError(null);
        PaymentsClient.setReady(null);
        SignInTest.signIn(SignInTest.login(), SignInTest.EMAIL, SignInTest.PASSWORD);
    }

    /** Starts the screen as the meal-kit checkout does: the store's details kept, the order's extras handed on. */
    Activity open(String from) {
        RequestGetStoreDetails request = new RequestGetStoreDetails();
        request.setClientStoreId("1");
        PrefUtils.setStoreDetails(context, PetesFreshApiService.getInstance().aogGetStoreDetail(request).getValue().getData());
        return screen = AppRun.start(new Intent(context, MealKitChoosePaymentActivity.class)
                .putExtra("isAddressAvailable", true).putExtra("paymentType", "").putExtra("from", from)
                .putExtra("mealCartId", "M-2001").putExtra("totalOrderAmount", "25.00").putExtra("totalItems", 2)
                .putExtra("shipping_method", "pickup").putExtra("shipping_day", "Friday").putExtra("shipping_date", "2026-12-18")
                .putExtra("shipping_time", "10:00 AM - 11:00 AM").putExtra("orderNote", "").putExtra("contactMethod", "call_me"));
    }

    View row(int list, int position) {
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    void chooseBilling() {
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
        pick(R.id.edtMonth, 2);
        pick(R.id.edtYear, 1);
        AppRun.type(screen, R.id.edtCVV, cvv);
    }

    /** Stripe's card field: number, MM/YY, CVC. */
    void typeStripeCard(String... parts) {
        ViewGroup widget = screen.findViewById(R.id.cardInputWidget);
        for (int i = 0; i < parts.length; i++) {
            ((EditText) widget.getChildAt(i)).setText(parts[i]);
        }
    }

    JsonObject transaction(String orderNumber, int index) {
        return run.server.mealKitOrder(orderNumber).getAsJsonArray("transactions").get(index).getAsJsonObject();
    }

    /** The confirmation opens for this order, paid on the server, and the meal cart is emptied. */
    void assertPaidAndConfirmed(String orderNumber) {
        Activity confirmation = AppRun.next();
        assertTrue(confirmation instanceof MealkitOrderConfirmationActivity);
        assertEquals(orderNumber, confirmation.getIntent().getStringExtra("orderNo"));
        assertEquals("paid", run.server.mealKitOrder(orderNumber).get("payment_status").getAsString());
        assertEquals(0, run.server.cartSize("M-2001", true));
    }

    String error(int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    @Test
    public void loadsTheBillingAddressesAndOneIsChosen() {
        open("");
        assertEquals(View.GONE, screen.findViewById(R.id.linShippingContainer).getVisibility());
        assertEquals("[40 Elm Street\nSpringfield, IL 62701]", AppRun.texts(screen.findViewById(R.id.recAddressList)).toString());
        chooseBilling();
        ImageView check = row(R.id.recAddressList, 0).findViewById(R.id.imgAddressChecked);
        assertEquals(R.mipmap.ic_address_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void afterTimeSlotsTheShippingAddressesShowAndWithoutAddressesOneIsAskedForAddedAndChosen() {
        open("timeslot");
        assertEquals(View.GONE, screen.findViewById(R.id.linDeliveryContainer).getVisibility());
        assertEquals("[7 Oak Avenue\nSpringfield, IL 62704]", AppRun.texts(screen.findViewById(R.id.recShippingList)).toString());
        CheckoutTest.newUser();
        open("");
        assertEquals(context.getString(R.string.pls_add_billing_address), AppRun.dialogText());
        AppRun.clickDialog(R.id.btnOk);
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity form = AppRun.start(add);
        AppRun.click(form, R.id.btnSave);   // an empty field is refused
        assertEquals(context.getString(R.string.key_enterFirstName), String.valueOf(((EditText) form.findViewById(R.id.edtFname)).getError()));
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
        assertTrue(AppRun.await(() -> "The transaction was unsuccessful.".equals(AppRun.dialogText())));
        JsonObject order = run.server.mealKitOrder("MK-1001");
        assertEquals("pending", order.get("payment_status").getAsString());
        assertEquals("Grocery Shop Main Street Market Cart Number: M-2001",
                order.getAsJsonArray("charges").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("This transaction has been declined.", transaction("MK-1001", 0).get("payment_message").getAsString());
        AppRun.clickDialog(R.id.btnOk);
        run.server.approveCardPayments(true);
        AppRun.click(screen, R.id.relContinue);
        assertPaidAndConfirmed("MK-1002");
    }

    @Test
    public void cardFieldsAndBillingAreCheckedBeforeTheServer() {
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
        AppRun.type(screen, R.id.edtCVV, "12");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.invalid_card_number), error(R.id.edtCardNo));
        AppRun.type(screen, R.id.edtCardNo, "4007000000027");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.invalid_cvv), error(R.id.edtCVV));
        AppRun.type(screen, R.id.edtCVV, "123");
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_choose_billing_address), AppRun.dialogText());
        assertNull(run.server.mealKitOrder("MK-1001"));
    }

    @Test
    public void monthAndYearPickersFillTheirFieldsAndTheCardNumberIsGroupedByFours() {
        open("");
        AppRun.click(screen, R.id.relCreditCard);
        typeCard("4007000000027", "123");
        assertEquals("4007 0000 0002 7", AppRun.text(screen, R.id.edtCardNo));
        assertEquals("03", AppRun.text(screen, R.id.edtMonth));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), AppRun.text(screen, R.id.edtYear));
    }

    @Test
    public void stripeCardPaymentNeedsACardAndIsDeclinedThenApproved() {
        run.server.setStoreDetail("1", "payment_gateway", "stripe");
        open("");
        chooseBilling();
        AppRun.click(screen, R.id.relCreditCard);
        AppRun.click(screen, R.id.relContinue);
        assertEquals(context.getString(R.string.key_please_enter_valid_card_info), AppRun.dialogText());
        typeStripeCard("4242424242424242", "12/40", "123");
        AppRun.click(screen, R.id.relContinue);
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
        PaymentsClient.setReady(GOOGLE_PAY_DATA);
        open("");
        AppRun.click(screen, R.id.relGooglePay);
        AppRun.click(screen, R.id.relPlaceOrderContainer);
        assertPaidAndConfirmed("MK-1001");
        assertEquals("9 Pine Lane", run.server.mealKitOrder("MK-1001").get("billing_address_1").getAsString());
    }

    @Test
    public void googlePayIsOfferedOnlyWhenReadyAndStripeErrorsAreRecorded() {
        run.server.setStoreDetail("1", "payment_gateway", "stripe");
        run.server.setStoreDetail("1", "allow_google_pay", "1");
        run.server.setStoreDetail("1", "googlepay_payment_gateway_id", "gp-store1");
        open("");
        AppRun.click(screen, R.id.relGooglePay);
        assertEquals(context.getString(R.string.googlepay_status_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.relPlaceOrderContainer).getVisibility());
        PaymentsClient.setReady(GOOGLE_PAY_DATA);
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
