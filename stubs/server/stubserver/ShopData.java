// Replacement for the app's backend: its in-memory state (settings, stores, users, member cards,
// sign-in sessions, catalog, carts, wish lists), seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ShopData {
    final JsonObject settings;
    final JsonArray stores;
    /** Users by lower-case e-mail (UserName); each keeps its Password. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Every member card number the loyalty program has issued. */
    final Set<String> cards = new LinkedHashSet<>();
    /** Sign-in tokens to the lower-case e-mail of their user. */
    final Map<String, String> sessions = new HashMap<>();
    /** Shop carts and meal-kit carts by cart id: their member_number and items. */
    final Map<String, JsonObject> carts = new HashMap<>(), mealKitCarts = new HashMap<>();
    /** Meal-kit orders by order number; card charges are declined unless a test has approved them. */
    final Map<String, JsonObject> mealKitOrders = new LinkedHashMap<>();
    boolean cardPaymentsApproved;
    /** Shop orders by order number; the gateway's card authorizations (amount by transaction id) no order has used yet. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, String> authorizations = new HashMap<>();
    /** The shop's departments, sub-department tree and products; wish lists (product ids by member number); analytics calls received. */
    final JsonObject catalog;
    final Map<String, Set<String>> wishLists = new HashMap<>();
    final JsonArray analytics = new JsonArray();
    private int lastUserDetailId;
    /** The loyalty offers (coupons, weekly-ad items, each with the ProductIds it applies to) and the products the search finds. */
    final JsonArray offers, searchProducts;

    ShopData(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        stores = seed.getAsJsonArray("stores");
        offers = seed.getAsJsonArray("loyaltyOffers");
        searchProducts = seed.getAsJsonArray("searchProducts");
        catalog = seed.getAsJsonObject("catalog");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject());
        }
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            cards.add(card.getAsString());
        }
        for (JsonElement cart : seed.getAsJsonArray("carts")) {
            carts.put(ShopServer.str(cart.getAsJsonObject(), "cart_id"), cart.getAsJsonObject());
        }
        for (JsonElement cart : seed.getAsJsonArray("mealKitCarts")) {
            mealKitCarts.put(ShopServer.str(cart.getAsJsonObject(), "cart_id"), cart.getAsJsonObject());
        }
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    /** Adds a user with a new UserDetailId and, unless it has some, no savings yet. */
    void addUser(JsonObject user) {
        user.addProperty("UserDetailId", String.valueOf(++lastUserDetailId));
        if (!user.has("TotalSavings")) {
            user.addProperty("TotalSavings", 0);
        }
        users.put(key(ShopServer.str(user, "UserName")), user);
    }

    /** The user signed in with this token, or null. */
    JsonObject session(String token) {
        String email = token == null ? null : sessions.get(token);
        return email == null ? null : users.get(email);
    }

    /** Deletes the account: it can no longer sign in, and its sessions end. */
    void removeUser(JsonObject user) {
        String email = key(ShopServer.str(user, "UserName"));
        users.remove(email);
        sessions.values().removeIf(email::equals);
    }

    JsonObject user(String email) {
        return email == null ? null : users.get(key(email));
    }

    JsonObject userByMemberNumber(String memberNumber) {
        for (JsonObject user : users.values()) {
            if (ShopServer.str(user, "MemberNumber").equals(memberNumber)) {
                return user;
            }
        }
        return null;
    }

    JsonObject store(String clientStoreId) {
        for (JsonElement store : stores) {
            if (ShopServer.str(store.getAsJsonObject(), "ClientStoreId").equals(clientStoreId)) {
                return store.getAsJsonObject();
            }
        }
        return null;
    }

    /** Issues the next free 11-digit member card number. */
    String newMemberNumber() {
        long number = 48000000000L;
        while (cards.contains(String.valueOf(number)) || userByMemberNumber(String.valueOf(number)) != null) {
            number++;
        }
        cards.add(String.valueOf(number));
        return String.valueOf(number);
    }
}
