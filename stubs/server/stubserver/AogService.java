// Replacement for the app's backend: the AOG shop API. Every answer carries status
// ("success"/"fail"), message and data.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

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
}
