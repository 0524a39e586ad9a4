// Replacement for the app's backend: the AOG shop API's checkout calls (store details, the
// customer's addresses). Answers carry status ("success"/"fail"), message and data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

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
}
