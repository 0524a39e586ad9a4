// Replacement for the app's backend: an HTTP server on 127.0.0.1 that answers the store services
// (under /Services/SSWebRestApi.svc) and the AOG shop API (under /api) from ShopData.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    public static final String SEED = "stubs/server/stubserver/seed.json";
    public static final String STORE_SERVICES_PATH = "/Services/SSWebRestApi.svc";
    public static final String AOG_PATH = "/api";

    /** Answers one call: args are the path segments after the route's path, body the JSON sent. */
    interface Route {
        JsonObject answer(List<String> args, JsonObject body);
    }

    private static final Gson GSON = new Gson();
    final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    final ShopData data;

    /** Starts a server seeded from stubs/server/stubserver/seed.json on a free port. */
    public static ShopServer start() throws IOException {
        return new ShopServer(new ShopData(Paths.get(SEED)));
    }

    private ShopServer(ShopData data) throws IOException {
        this.data = data;
        StoreServices.register(this);
        AogService.register(this);
        CheckoutService.register(this);
        MealKitPaymentService.register(this);
        CatalogService.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        ShoppingListService.register(this);
        http.setExecutor(executor);
        http.start();
    }

    /** Base of every service URL, e.g. http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The AOG endpoint handed out at sign-in: this server's own shop API. */
    public String aogUrl() {
        return url() + AOG_PATH;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- state, for tests ----

    /** Whether the card payment gateway and Stripe charges approve (else they decline). */
    public void approveCardPayments(boolean approved) {
        synchronized (data) {
            data.cardPaymentsApproved = approved;
        }
    }

    /** A copy of the meal-kit order with this number (with its charges and transactions), or null. */
    public JsonObject mealKitOrder(String orderNumber) {
        synchronized (data) {
            JsonObject order = data.mealKitOrders.get(orderNumber);
            return order == null ? null : order.deepCopy();
        }
    }

    /** A copy of the shop order with this number (its amounts, shipping, contact, transaction and items), or null. */
    public JsonObject order(String orderNumber) {
        synchronized (data) {
            JsonObject order = data.orders.get(orderNumber);
            return order == null ? null : order.deepCopy();
        }
    }

    public String setting(String name) {
        synchronized (data) {
            return str(data.settings, name);
        }
    }

    public void setSetting(String name, String value) {
        synchronized (data) {
            data.settings.addProperty(name, value);
        }
    }

    public boolean hasUser(String email) {
        synchronized (data) {
            return data.user(email) != null;
        }
    }

    /** A field of the user with this e-mail (FirstName, PhoneNumber, ClientStoreId, ...), or null when there is no such user. */
    public String userField(String email, String name) {
        synchronized (data) {
            JsonObject user = data.user(email);
            return user == null ? null : str(user, name);
        }
    }

    /** How many items the shop cart (or with mealKit the meal-kit cart) with this id holds. */
    public int cartSize(String cartId, boolean mealKit) {
        synchronized (data) {
            return (mealKit ? data.mealKitCarts : data.carts).get(cartId).getAsJsonArray("items").size();
        }
    }

    /** Sets one of a store's shop settings (allow_pickup, MinimumPickupOrderAmount, ...). */
    public void setStoreDetail(String clientStoreId, String name, String value) {
        synchronized (data) {
            data.store(clientStoreId).getAsJsonObject("aog").addProperty(name, value);
        }
    }

    /** Whether an account holds this member card. */
    public boolean isCardTaken(String memberNumber) {
        synchronized (data) {
            return data.userByMemberNumber(memberNumber) != null;
        }
    }

    /** The shopping list of the user with this e-mail, offers then products: "name xQUANTITY", "(ticked)" when ticked. */
    public List<String> shoppingList(String email) {
        synchronized (data) {
            return ShoppingListService.describe(data, data.user(email));
        }
    }

    // ---- catalog, for tests ----

    /** The member's cart line of the product (qty, row_total, product_note, custom_options_arr, ...), or null. */
    public JsonObject cartLine(String memberNumber, String productId) {
        synchronized (data) {
            for (JsonObject cart : data.carts.values()) {
                for (JsonElement line : cart.getAsJsonArray("items")) {
                    if (str(cart, "member_number").equals(memberNumber) && str(line.getAsJsonObject(), "product_id").equals(productId)) {
                        return line.getAsJsonObject().deepCopy();
                    }
                }
            }
            return null;
        }
    }

    public boolean inWishList(String memberNumber, String productId) {
        synchronized (data) {
            return data.wishLists.getOrDefault(memberNumber, Set.of()).contains(productId);
        }
    }

    /** The analytics calls received, in order. */
    public String analytics() {
        synchronized (data) {
            return data.analytics.toString();
        }
    }

    // ---- HTTP ----

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The longest route path that the request path starts with, segment by segment. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            List<String> segments = Arrays.asList(path.replaceAll("^/+|/+$", "").split("/+"));
            for (int n = segments.size(); n > 0; n--) {
                Route route = routes.get("/" + String.join("/", segments.subList(0, n)));
                if (route != null) {
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject body;
                    try {
                        JsonElement json = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                        body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
                    } catch (JsonParseException e) {
                        send(exchange, 400, message("The request body is not JSON."));
                        return;
                    }
                    JsonObject answer;
                    synchronized (data) {
                        answer = route.answer(segments.subList(n, segments.size()), body);
                    }
                    send(exchange, 200, answer);
                    return;
                }
            }
            send(exchange, 404, message("No service at " + path));
        } catch (RuntimeException e) {
            send(exchange, 500, message(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A member's text, trimmed; "" when it is missing or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
