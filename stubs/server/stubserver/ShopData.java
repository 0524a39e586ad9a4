// Replacement for the app's backend: its in-memory state (settings, stores, users, member cards,
// sign-in sessions), seeded from seed.json.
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

    ShopData(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        stores = seed.getAsJsonArray("stores");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject());
        }
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            cards.add(card.getAsString());
        }
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    void addUser(JsonObject user) {
        users.put(key(ShopServer.str(user, "UserName")), user);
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
