// Replacement for the app's backend: the meal-kit payment. The member's meal cart, meal-kit orders
// saved from it, the card payment gateway (it declines every charge and authorization unless a test
// has approved card payments; shop orders use its authorizations), the payment transactions recorded
// per order, and Stripe payment intents and charges.
// Shop API answers carry status ("success"/"fail"), message and data; the gateway answers in its
// own form (messages, transactionResponse).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class MealKitPaymentService {
    private final ShopData data;
    private int lastCharge, lastIntent;

    private MealKitPaymentService(ShopServer server) {
        this.data = server.data;
    }

    static void register(ShopServer server) {
        MealKitPaymentService s = new MealKitPaymentService(server);
        String base = ShopServer.AOG_PATH;
        server.route(base + "/mealkit/cart", s::cart);
        server.route(base + "/mealkit/order/save", s::saveOrder);
        server.route(base + "/mealkit/transaction/save", s::saveTransaction);
        server.route(base + "/mealkit/transaction/stripe", s::stripeTransaction);
        server.route(base + "/stripe/payment-intent", s::paymentIntent);
        server.route("/xml/v1/request.api", s::gatewayCharge);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static double total(JsonObject cart) {
        double total = 0;
        for (JsonElement line : cart.getAsJsonArray("items")) {
            total += line.getAsJsonObject().get("price").getAsDouble() * line.getAsJsonObject().get("quantity").getAsInt();
        }
        return total;
    }

    /** The member's meal cart (none: an empty one): its lines named from the catalog, its total and its count of items. */
    private JsonObject cart(List<String> args, JsonObject body) {
        JsonObject found = new JsonObject();
        found.addProperty("meal_cart_id", "");
        found.add("items", new JsonArray());
        for (JsonObject cart : data.mealKitCarts.values()) {
            if (ShopServer.str(cart, "member_number").equals(ShopServer.str(body, "member_number"))) {
                found.addProperty("meal_cart_id", ShopServer.str(cart, "cart_id"));
                found.add("items", cart.getAsJsonArray("items").deepCopy());
            }
        }
        int count = 0;
        for (JsonElement line : found.getAsJsonArray("items")) {
            for (JsonElement product : data.catalog.getAsJsonArray("products")) {
                if (ShopServer.str(product.getAsJsonObject(), "product_id").equals(ShopServer.str(line.getAsJsonObject(), "product_id"))) {
                    line.getAsJsonObject().addProperty("name", ShopServer.str(product.getAsJsonObject(), "name"));
                }
            }
            count += line.getAsJsonObject().get("quantity").getAsInt();
        }
        found.addProperty("grand_total", money(total(found)));
        found.addProperty("total_items", count);
        return AogService.answer(true, "", found);
    }

    /** An order of the member's meal cart, its totals computed from the cart's lines. */
    private JsonObject saveOrder(List<String> args, JsonObject body) {
        String memberNumber = ShopServer.str(body, "member_number");
        JsonObject cart = data.mealKitCarts.get(ShopServer.str(body, "meal_cart_id"));
        JsonObject user = data.userByMemberNumber(memberNumber);
        if (cart == null || user == null || !ShopServer.str(cart, "member_number").equals(memberNumber)) {
            return AogService.answer(false, "No meal kit cart " + ShopServer.str(body, "meal_cart_id") + " for this customer.", null);
        }
        double total = total(cart);
        if (total == 0) {
            return AogService.answer(false, "Your meal kit cart is empty.", null);
        }
        JsonObject billing = body;
        String billingId = ShopServer.str(body, "billing_address_id");
        if (!billingId.equals("0")) {
            billing = null;
            for (JsonElement address : user.has("Addresses") ? user.getAsJsonArray("Addresses") : new JsonArray()) {
                if (ShopServer.str(address.getAsJsonObject(), "address_id").equals(billingId)) {
                    JsonObject a = address.getAsJsonObject();
                    billing = new JsonObject();
                    billing.addProperty("billing_address_1", ShopServer.str(a, "address_1"));
                    billing.addProperty("billing_city", ShopServer.str(a, "city"));
                    billing.addProperty("billing_state", ShopServer.str(a, "state"));
                    billing.addProperty("billing_zipcode", ShopServer.str(a, "zip_code"));
                }
            }
            if (billing == null) {
                return AogService.answer(false, "Please choose a billing address.", null);
            }
        }
        int id = data.mealKitOrders.size() + 1;
        JsonObject order = new JsonObject();
        order.addProperty("meal_order_id", String.valueOf(id));
        order.addProperty("order_number", "MK-" + (1000 + id));
        order.addProperty("store_id", ShopServer.str(body, "clientStoreId"));
        order.addProperty("member_number", memberNumber);
        order.addProperty("customer_id", ShopServer.str(user, "UserDetailId"));
        order.addProperty("customer_first_name", ShopServer.str(user, "FirstName"));
        order.addProperty("customer_last_name", ShopServer.str(user, "LastName"));
        order.addProperty("customer_email", ShopServer.str(user, "UserName"));
        for (String name : new String[]{"billing_address_1", "billing_city", "billing_state", "billing_zipcode"}) {
            order.addProperty(name, ShopServer.str(billing, name));
        }
        for (String name : new String[]{"meal_cart_id", "payment_method", "shipping_method", "shipping_date", "shipping_time", "order_note"}) {
            order.addProperty(name, ShopServer.str(body, name));
        }
        order.addProperty("grand_total", money(total));
        order.addProperty("discount_total", "0.00");
        order.addProperty("authorized_amount", money(total));
        order.addProperty("additional_authorization_percentage_on_total_order", "0");
        order.addProperty("payment_status", "pending");
        order.add("charges", new JsonArray());
        order.add("transactions", new JsonArray());
        data.mealKitOrders.put(ShopServer.str(order, "order_number"), order);
        JsonObject answer = AogService.answer(true, "Your order has been saved.", order.deepCopy());
        answer.addProperty("last_mealkit_order_id", String.valueOf(id));
        return answer;
    }

    /** The member's order with this number, else the one with this id; null when neither is the member's. */
    private JsonObject order(String orderNumber, String orderId, String memberNumber) {
        for (JsonObject order : data.mealKitOrders.values()) {
            if ((ShopServer.str(order, "order_number").equals(orderNumber) || ShopServer.str(order, "meal_order_id").equals(orderId))
                    && ShopServer.str(order, "member_number").equals(memberNumber)) {
                return order;
            }
        }
        return null;
    }

    /** Records a payment's outcome with the order; payment status 2 marks the order paid. */
    private JsonObject saveTransaction(List<String> args, JsonObject body) {
        JsonObject request = body.has("transaction_authorize_request") ? body.getAsJsonObject("transaction_authorize_request") : null;
        JsonObject order = order(ShopServer.str(request, "order_number"), ShopServer.str(body, "last_mealkit_order_id"), ShopServer.str(body, "member_number"));
        if (order == null) {
            return AogService.answer(false, "No such meal kit order for this customer.", null);
        }
        record(order, ShopServer.str(body, "payment_status"), ShopServer.str(body, "payment_message"), ShopServer.str(body, "transaction_id"), body);
        return AogService.answer(true, "The transaction has been saved.", null);
    }

    private static void record(JsonObject order, String paymentStatus, String message, String transactionId, JsonObject details) {
        JsonObject transaction = details.deepCopy();
        transaction.addProperty("payment_status", paymentStatus);
        transaction.addProperty("payment_message", message);
        transaction.addProperty("transaction_id", transactionId);
        order.getAsJsonArray("transactions").add(transaction);
        if (paymentStatus.equals("2")) {
            order.addProperty("payment_status", "paid");
        }
    }

    /** Charges the order's total to a Stripe card token: declined unless card payments are approved. */
    private JsonObject stripeTransaction(List<String> args, JsonObject body) {
        JsonObject order = order(ShopServer.str(body, "order_number"), ShopServer.str(body, "last_mealkit_order_id"), ShopServer.str(body, "member_number"));
        if (order == null || ShopServer.str(body, "stripeToken").isEmpty()) {
            return AogService.answer(false, "No such meal kit order or card for this customer.", null);
        }
        // Approval here rests only on the switch a test sets through approveCardPayments, whatever
        // the token; a real card processor decides for each card and account.
        if (!data.cardPaymentsApproved) {
            record(order, "3", "Your card was declined.", "", new JsonObject());
            return AogService.answer(false, "Your card was declined.", null);
        }
        record(order, "2", "Payment Successfully.", "ch_" + (++lastCharge), new JsonObject());
        return AogService.answer(true, "The transaction has been saved.", null);
    }

    /** A Stripe payment intent for an amount in cents. */
    private JsonObject paymentIntent(List<String> args, JsonObject body) {
        String amount = ShopServer.str(body, "amount");
        if (!amount.matches("[1-9]\\d*")) {
            return AogService.answer(false, "The amount must be a positive number of cents.", null);
        }
        JsonObject intent = new JsonObject();
        // Intent ids count up from pi_1 in each server, and the intent carries only id, client
        // secret and amount; Stripe's own intents get random ids and also carry a status and
        // currency.
        intent.addProperty("id", "pi_" + (++lastIntent));
        intent.addProperty("client_secret", "pi_" + lastIntent + "_secret_" + UUID.randomUUID().toString().replace("-", ""));
        intent.addProperty("amount", amount);
        return AogService.answer(true, "", intent);
    }

    /** The payment gateway: a charge of the meal-kit order with this invoice number, recorded with it, or an authorization. */
    private JsonObject gatewayCharge(List<String> args, JsonObject body) {
        JsonObject request = body.getAsJsonObject("createTransactionRequest").getAsJsonObject("transactionRequest");
        JsonObject order = data.mealKitOrders.get(ShopServer.str(request.getAsJsonObject("order"), "invoiceNumber"));
        // an authorization (of a shop order, placed after it) needs no meal-kit order; it is kept for the order
        boolean authorization = ShopServer.str(request, "transactionType").equals("authOnlyTransaction");
        // A charge is declined when no meal-kit order has its invoice number, unless it is an
        // authorization; a real gateway does not check invoice numbers against the shop's orders,
        // and here the card details in the request are never read.
        boolean approved = data.cardPaymentsApproved && (order != null || authorization);
        JsonObject charge = new JsonObject();
        charge.addProperty("amount", ShopServer.str(request, "amount"));
        charge.addProperty("description", ShopServer.str(request.getAsJsonObject("order"), "description"));
        charge.addProperty("approved", approved);
        if (order != null) {
            order.getAsJsonArray("charges").add(charge);
        }
        JsonObject response = new JsonObject();
        response.addProperty("responseCode", approved ? "1" : "2");
        response.addProperty("transId", approved ? String.valueOf(60000000000L + ++lastCharge) : "0");
        if (approved && authorization) {
            data.authorizations.put(ShopServer.str(response, "transId"), ShopServer.str(request, "amount"));
        }
        response.addProperty("authCode", approved ? "A" + lastCharge : "");
        JsonObject messages = new JsonObject();
        messages.addProperty("resultCode", approved ? "Ok" : "Error");
        messages.add("message", gatewayMessages("code", approved ? "I00001" : "E00027", "text", approved ? "Successful." : "The transaction was unsuccessful."));
        if (!approved) {
            response.add("errors", gatewayMessages("errorCode", "2", "errorText", "This transaction has been declined."));
        }
        JsonObject answer = new JsonObject();
        answer.add("transactionResponse", response);
        answer.add("messages", messages);
        return answer;
    }

    private static JsonArray gatewayMessages(String codeName, String code, String textName, String text) {
        JsonObject message = new JsonObject();
        message.addProperty(codeName, code);
        message.addProperty(textName, text);
        JsonArray list = new JsonArray();
        list.add(message);
        return list;
    }
}
