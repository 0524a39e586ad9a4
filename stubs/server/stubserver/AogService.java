// Replacement for the app's backend: the AOG shop API. Every answer carries status
// ("success"/"fail"), message and data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class AogService {
    private final ShopServer server;
    private final ShopData data;

    private AogService(ShopServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(ShopServer server) {
        AogService s = new AogService(server);
        String base = ShopServer.AOG_PATH;
        server.route(base + "/customer/update", s::updateCustomer);
        server.route(base + "/store/api-url", s::apiUrl);
        server.route(base + "/customer/delete", s::deleteCustomer);
        server.route(base + "/cart/clear", (args, body) -> s.clearCart(s.data.carts, ShopServer.str(body, "cart_id"), body));
        server.route(base + "/mealkit/cart/clear", (args, body) -> s.clearCart(s.data.mealKitCarts, ShopServer.str(body, "meal_cart_id"), body));
    }

    static JsonObject answer(boolean success, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", success ? "success" : "fail");
        answer.addProperty("message", message);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer;
    }

    private JsonObject updateCustomer(List<String> args, JsonObject body) {
        String memberNumber = ShopServer.str(body, "member_number");
        if (data.userByMemberNumber(memberNumber) == null) {
            return answer(false, "No customer with member number " + memberNumber + ".", null);
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("member_number", memberNumber);
        return answer(true, "Customer information updated.", customer);
    }

    private JsonObject apiUrl(List<String> args, JsonObject body) {
        String clientStoreId = ShopServer.str(body, "clientStoreId");
        if (data.store(clientStoreId) == null) {
            return answer(false, "No store with id " + clientStoreId + ".", null);
        }
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("apiEndPointAOG", server.aogUrl());
        return answer(true, "", endpoint);
    }

    /** Deletes the account of the signed-in user; answers in the store services' form, as the app reads it. */
    private JsonObject deleteCustomer(List<String> args, JsonObject body) {
        JsonObject user = data.session(ShopServer.str(body, "UserToken"));
        if (user == null || !ShopServer.str(user, "MemberNumber").equals(ShopServer.str(body, "MemberNumber"))) {
            return StoreServices.error("This account could not be found.");
        }
        data.removeUser(user);
        return StoreServices.answer("1", "Your account has been deleted.");
    }

    /** Empties the member's cart. */
    private JsonObject clearCart(Map<String, JsonObject> carts, String cartId, JsonObject body) {
        JsonObject cart = carts.get(cartId);
        if (cart == null || !ShopServer.str(cart, "member_number").equals(ShopServer.str(body, "member_number"))) {
            return answer(false, "No cart " + cartId + " for this customer.", null);
        }
        cart.add("items", new JsonArray());
        return answer(true, "The cart has been cleared.", null);
    }
}
