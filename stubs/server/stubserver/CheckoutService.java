// Replacement for the app's backend: the AOG shop API's checkout calls (store details, the
// customer's addresses listed and added, time slots, order coupons, the cart's amount calculation,
// placing the order). Answers carry status ("success"/"fail"), message and data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class CheckoutService {
    private final ShopData data;

    private CheckoutService(ShopServer server) {
        this.data = server.data;
    }

    static void register(ShopServer server) {
        CheckoutService s = new CheckoutService(server);
        String base = ShopServer.AOG_PATH;
        server.route(base + "/store/details", s::storeDetails);
        server.route(base + "/customer/addresses", s::addresses);
        server.route(base + "/customer/address/add", s::addAddress);
        server.route(base + "/store/time-slots", s::timeSlots);
        server.route(base + "/coupons/order", s::coupons);
        server.route(base + "/cart/amount-calculation", s::amounts);
        server.route(base + "/coupons/apply", s::applyCoupon);
        server.route(base + "/order/place", s::placeOrder);
    }

    /** The store's shop settings (its "aog" object) with its name. */
    private JsonObject storeDetails(List<String> args, JsonObject body) {
        String clientStoreId = ShopServer.str(body, "clientStoreId");
        JsonObject store = data.store(clientStoreId);
        if (store == null || !store.has("aog")) {
            return AogService.answer(false, "No store details for store " + clientStoreId + ".", null);
        }
        JsonObject details = store.getAsJsonObject("aog").deepCopy();
        details.addProperty("ClientStoreName", ShopServer.str(store, "ClientStoreName"));
        return AogService.answer(true, "", details);
    }

    /** The member's addresses; a status ("billing"/"shipping") keeps only those. */
    private JsonObject addresses(List<String> args, JsonObject body) {
        JsonObject user = data.userByMemberNumber(ShopServer.str(body, "member_number"));
        String status = ShopServer.str(body, "status");
        JsonArray found = new JsonArray();
        if (user != null && user.has("Addresses")) {
            for (JsonElement address : user.getAsJsonArray("Addresses")) {
                if (status.isEmpty() || ShopServer.str(address.getAsJsonObject(), "status").equalsIgnoreCase(status)) {
                    found.add(address.deepCopy());
                }
            }
        }
        if (found.isEmpty()) {
            return AogService.answer(false, "Customer address data not found.", found);
        }
        return AogService.answer(true, "", found);
    }

    /** Adds an address for the member, once for billing and once for shipping; every field must be given. */
    private JsonObject addAddress(List<String> args, JsonObject body) {
        JsonObject user = data.userByMemberNumber(ShopServer.str(body, "member_number"));
        if (user == null) {
            return AogService.answer(false, "No customer with member number " + ShopServer.str(body, "member_number") + ".", null);
        }
        JsonObject address = new JsonObject();
        for (String name : new String[]{"first_name", "last_name", "address_1", "city", "state", "zip_code", "phone"}) {
            if (ShopServer.str(body, name).isEmpty()) {
                return AogService.answer(false, "The address needs its " + name + ".", null);
            }
            address.addProperty(name, ShopServer.str(body, name));
        }
        address.addProperty("country", "US");
        if (!user.has("Addresses")) {
            user.add("Addresses", new JsonArray());
        }
        JsonArray addresses = user.getAsJsonArray("Addresses"), added = new JsonArray();
        for (String status : new String[]{"billing", "shipping"}) {
            JsonObject copy = address.deepCopy();
            copy.addProperty("address_id", ShopServer.str(user, "MemberNumber") + "-" + (addresses.size() + 1));
            copy.addProperty("status", status);
            addresses.add(copy);
            added.add(copy.deepCopy());
        }
        return AogService.answer(true, "The address has been added.", added);
    }

    /** The member's shop cart, or null when it has none. */
    private JsonObject cart(String memberNumber) {
        for (JsonObject cart : data.carts.values()) {
            if (ShopServer.str(cart, "member_number").equals(memberNumber)) {
                return cart;
            }
        }
        return null;
    }

    private static boolean isEmpty(JsonObject cart) {
        return cart == null || cart.getAsJsonArray("items").isEmpty();
    }

    /**
     * The next days of the store (its "slot_days", from tomorrow) with its pickup and delivery
     * times; a method the store does not allow has no days and says so.
     */
    private JsonObject timeSlots(List<String> args, JsonObject body) {
        JsonObject store = data.store(ShopServer.str(body, "clientStoreId"));
        if (store == null || !store.has("aog")) {
            return AogService.answer(false, "No time slots for this store.", null);
        }
        if (isEmpty(cart(ShopServer.str(body, "member_number")))) {
            return AogService.answer(false, "Cart is empty.", null);
        }
        JsonObject aog = store.getAsJsonObject("aog");
        JsonObject slots = new JsonObject();
        for (String method : new String[]{"pickup", "delivery"}) {
            JsonArray days = new JsonArray();
            if (ShopServer.str(aog, "allow_" + method).equals("1")) {
                for (int d = 1; d <= aog.get("slot_days").getAsInt(); d++) {
                    LocalDate date = LocalDate.now().plusDays(d);
                    JsonArray times = new JsonArray();
                    for (JsonElement time : aog.getAsJsonArray(method + "_times")) {
                        JsonObject slot = new JsonObject();
                        slot.addProperty("shipping_time", time.getAsString());
                        slot.addProperty("shipping_method_data", method + "|" + date + "|" + time.getAsString());
                        times.add(slot);
                    }
                    JsonObject day = new JsonObject();
                    day.addProperty("shipping_day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
                    day.addProperty("shipping_date", date.toString());
                    day.add("process_slots", times);
                    days.add(day);
                }
            }
            slots.add(method + "_slots", days);
            slots.addProperty(method + "_slots_message", days.isEmpty() ? "No " + method + " time slots are available." : "");
        }
        return AogService.answer(true, "", slots);
    }

    /** The store's coupons for the products in the member's cart, and those the member applied. */
    private JsonObject coupons(List<String> args, JsonObject body) {
        JsonObject user = data.userByMemberNumber(ShopServer.str(body, "member_number"));
        JsonObject cart = cart(ShopServer.str(body, "member_number"));
        JsonArray offered = new JsonArray();
        JsonArray applied = new JsonArray();
        for (JsonObject coupon : offeredCoupons(cart, ShopServer.str(body, "clientStoreId"))) {
            offered.add(coupon);
            if (isApplied(user, coupon)) {
                applied.add(ShopServer.str(coupon, "couponId"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("coupons", offered);
        answer.add("applied_coupons", applied);
        return AogService.answer(true, "", answer);
    }

    private List<JsonObject> offeredCoupons(JsonObject cart, String clientStoreId) {
        List<JsonObject> offered = new ArrayList<>();
        JsonObject store = data.store(clientStoreId);
        if (cart == null || store == null || !store.has("aog")) {
            return offered;
        }
        for (JsonElement coupon : store.getAsJsonObject("aog").getAsJsonArray("coupons")) {
            for (JsonElement item : cart.getAsJsonArray("items")) {
                if (ShopServer.str(item.getAsJsonObject(), "product_id").equals(ShopServer.str(coupon.getAsJsonObject(), "product_id"))) {
                    offered.add(coupon.getAsJsonObject());
                    break;
                }
            }
        }
        return offered;
    }

    private static boolean isApplied(JsonObject user, JsonObject coupon) {
        return user != null && user.has("AppliedCoupons") && user.getAsJsonArray("AppliedCoupons").contains(coupon.get("couponId"));
    }

    /**
     * The cart's price breakdown for a shipping method: items, cost-plus fee, applied coupons,
     * the method's fee, tip, totals and the amount authorized on the card (total plus the store's
     * margin for items sold by weight).
     */
    private JsonObject amounts(List<String> args, JsonObject body) {
        JsonObject cart = data.carts.get(ShopServer.str(body, "cart_id"));
        String memberNumber = ShopServer.str(body, "member_number");
        JsonObject store = data.store(ShopServer.str(body, "clientStoreId"));
        if (isEmpty(cart) || !ShopServer.str(cart, "member_number").equals(memberNumber) || store == null) {
            return AogService.answer(false, "Cart is empty.", null);
        }
        JsonObject aog = store.getAsJsonObject("aog");
        String method = ShopServer.str(body, "shipping_method").equals("delivery") ? "delivery" : "pickup";
        double items = 0, discount = 0;
        for (JsonElement item : cart.getAsJsonArray("items")) {
            items += Double.parseDouble(ShopServer.str(item.getAsJsonObject(), "row_total"));
        }
        JsonObject user = data.userByMemberNumber(memberNumber);
        for (JsonObject coupon : offeredCoupons(cart, ShopServer.str(body, "clientStoreId"))) {
            if (isApplied(user, coupon)) {
                discount += Double.parseDouble(ShopServer.str(coupon, "discountAmount"));
            }
        }
        double costPlus = round(items * Double.parseDouble(ShopServer.str(aog, "cost_plus_percent")) / 100);
        double subTotal = items + costPlus - discount;
        double fee = Double.parseDouble(ShopServer.str(aog, method + "_fee"));
        double tip = round(method.equals("delivery") ? subTotal * Double.parseDouble(ShopServer.str(aog, "delivery_tip_percent")) / 100 : 0);
        double total = subTotal + fee + tip;
        double authorizePercent = Double.parseDouble(ShopServer.str(aog, "authorize_percent"));
        JsonArray rows = new JsonArray();
        String[][] amounts = {
                {"item_total", "Item total", fmt(items)}, {"cost_plus_fees_amount", "Cost plus fee", fmt(costPlus)},
                {"discount_total", "Coupons", fmt(discount)}, {"sub_total", "Subtotal", fmt(subTotal)},
                {"order_fee_amount", method.equals("delivery") ? "Delivery fee" : "Pickup fee", fmt(fee)},
                {"tip_amount", "Tip", fmt(tip)}, {"order_total", "Order total", fmt(total)},
                {"total_amount", "Total", fmt(total)},
                {"authorized_amount", "Authorized amount", fmt(round(total * (1 + authorizePercent / 100)))}};
        for (int i = 0; i < amounts.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("key_name", amounts[i][0]);
            row.addProperty("label", amounts[i][1]);
            row.addProperty("amount", amounts[i][2]);
            row.addProperty("sort_order", String.valueOf(i + 1));
            rows.add(row);
        }
        JsonObject answer = AogService.answer(true, "", rows);
        answer.addProperty("authorized_notes", authorizePercent > 0
                ? "Your card is authorized for " + fmt(authorizePercent) + "% more than the total, for items sold by weight." : "");
        return answer;
    }

    /** Applies (apply "1") or removes a coupon offered for the member's cart; the amounts count the applied ones. */
    private JsonObject applyCoupon(List<String> args, JsonObject body) {
        String memberNumber = ShopServer.str(body, "member_number");
        JsonObject user = data.userByMemberNumber(memberNumber);
        for (JsonObject coupon : offeredCoupons(cart(memberNumber), ShopServer.str(body, "clientStoreId"))) {
            if (user != null && ShopServer.str(coupon, "couponId").equals(ShopServer.str(body, "coupon_id"))) {
                if (!user.has("AppliedCoupons")) {
                    user.add("AppliedCoupons", new JsonArray());
                }
                boolean apply = ShopServer.str(body, "apply").equals("1");
                user.getAsJsonArray("AppliedCoupons").remove(coupon.get("couponId"));
                if (apply) {
                    user.getAsJsonArray("AppliedCoupons").add(coupon.get("couponId"));
                }
                return AogService.answer(true, apply ? "Coupon applied." : "Coupon removed.", null);
            }
        }
        return AogService.answer(false, "This coupon is not offered for your cart.", null);
    }

    /**
     * Places the member's cart as an order paid by a card authorization of the gateway that covers
     * its total: the totals are computed again from the cart and its applied coupons, the order is
     * recorded with its shipping, note and contact method, and the cart is emptied.
     */
    private JsonObject placeOrder(List<String> args, JsonObject body) {
        JsonObject amounts = amounts(args, body);
        if (!ShopServer.str(amounts, "status").equals("success")) {
            return amounts;
        }
        JsonObject order = new JsonObject();
        for (JsonElement row : amounts.getAsJsonArray("data")) {
            order.add(ShopServer.str(row.getAsJsonObject(), "key_name"), row.getAsJsonObject().get("amount"));
        }
        String authorized = data.authorizations.get(ShopServer.str(body, "transaction_id"));
        if (authorized == null || Double.parseDouble(authorized) < order.get("total_amount").getAsDouble()) {
            return AogService.answer(false, "The card payment was not authorized for this order.", null);
        }
        data.authorizations.remove(ShopServer.str(body, "transaction_id"));
        order.addProperty("order_number", "SO-" + (1001 + data.orders.size()));
        for (String name : new String[]{"cart_id", "member_number", "shipping_method", "shipping_date", "shipping_time", "shipping_address_id",
                "is_curbside_pickup", "order_note", "order_perferred_mobile_number", "question_reply_contact_method", "transaction_id"}) {
            order.addProperty(name, ShopServer.str(body, name));
        }
        JsonObject cart = data.carts.get(ShopServer.str(body, "cart_id"));
        order.add("items", cart.get("items"));
        cart.add("items", new JsonArray());
        data.orders.put(ShopServer.str(order, "order_number"), order);
        return AogService.answer(true, "Your order has been placed.", order.deepCopy());
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String fmt(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
