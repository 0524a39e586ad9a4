// Replacement for the app's backend: the store services of the shopping list and the member card
// (the user's list of offers and products, product search, a product's coupons, offers added to and
// removed from the card, the card's barcode picture, the weekly specials of a store). Each user keeps CardOffers [{SSNewsId,
// IsChecked}] and ListItems [{MyCartProductId, ProductId, ProductName (free text), Quantity, IsChecked}].
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class ShoppingListService {
    static final String BARCODE_PATH = "/Barcode/";
    private static final String NOT_ON_LIST = "This item is no longer on your shopping list.";
    private final ShopData data;

    private ShoppingListService(ShopData data) {
        this.data = data;
    }

    static void register(ShopServer server) {
        ShoppingListService s = new ShoppingListService(server.data);
        String base = ShopServer.STORE_SERVICES_PATH;
        server.route(base + "/GetMyCartDetails", (args, body) -> s.signedIn(args, 0, s::list));
        server.route(base + "/ShoppingListAddOrRemoveItem", (args, body) -> s.tick(body));
        server.route(base + "/SearchProductAddRemoveQuantity", (args, body) -> s.changeItem(body));
        server.route(base + "/SearchProductInfo", (args, body) -> s.signedIn(args, 0, user -> s.search(user, args)));
        server.route(base + "/GetProductCoupons", (args, body) -> s.signedIn(args, 0, user -> s.coupons(user, arg(args, 1))));
        server.route(base + "/AddToCardProduct", (args, body) -> s.addOffer(body));
        server.route(base + "/RemoveToCardProduct", (args, body) -> s.signedIn(args, 1, user -> s.removeOffer(user, arg(args, 0))));
        server.route(base + "/GetWeeklySpecials", (args, body) -> s.specials(arg(args, 0), s.data.session(arg(args, 1))));
        server.http.createContext(BARCODE_PATH, exchange -> {
            byte[] png = barcode(exchange.getRequestURI().getPath().substring(BARCODE_PATH.length()).replace(".png", ""));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
    }

    /** The address of the barcode picture of this member card. */
    static String barcodeUrl(ShopServer server, String memberNumber) {
        return server.url() + BARCODE_PATH + memberNumber + ".png";
    }

    private interface UserCall {
        JsonObject answer(JsonObject user);
    }

    private static String arg(List<String> args, int i) {
        return args.size() > i ? args.get(i) : "";
    }

    /** Answers for the user signed in with the token at args[tokenAt]. */
    private JsonObject signedIn(List<String> args, int tokenAt, UserCall call) {
        JsonObject user = data.session(arg(args, tokenAt));
        return user == null ? StoreServices.error(StoreServices.SIGNED_OUT) : call.answer(user);
    }

    private static JsonArray array(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray array, String name, String value) {
        for (JsonElement e : array) {
            if (ShopServer.str(e.getAsJsonObject(), name).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isTrue(String flag) {
        return flag.equals("1") || flag.equalsIgnoreCase("true");
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            to.addProperty(name, ShopServer.str(from, name));
        }
    }

    private JsonObject list(JsonObject user) {
        JsonArray offers = new JsonArray(), products = new JsonArray();
        for (JsonElement e : array(user, "CardOffers")) {
            JsonObject row = new JsonObject();
            copy(find(data.offers, "SSNewsId", ShopServer.str(e.getAsJsonObject(), "SSNewsId")), row, "NewsCategoryId", "Title",
                    "Details", "ProductName", "ImagePath", "ExpiresOnDateString", "RedemptionsRemainingText", "SpecialPrice", "PLUCode");
            row.addProperty("OfferId", ShopServer.str(e.getAsJsonObject(), "SSNewsId"));
            row.addProperty("IsChecked", ShopServer.str(e.getAsJsonObject(), "IsChecked"));
            offers.add(row);
        }
        for (JsonElement e : array(user, "ListItems")) {
            JsonObject item = e.getAsJsonObject(), row = new JsonObject();
            JsonObject product = find(data.searchProducts, "ProductId", ShopServer.str(item, "ProductId"));
            copy(product == null ? item : product, row, "ProductName", "ProductImage", "ProductUPC");
            copy(item, row, "ProductId", "MyCartProductId", "Quantity", "IsChecked");
            products.add(row);
        }
        JsonObject answer = StoreServices.ok();
        answer.add("MyCartInfo", offers);
        answer.add("MyCartProductInfo", products);
        return answer;
    }

    /** The list item a request names: by its MyCartProductId, else its ProductId, else (free text) its name. */
    private static JsonObject item(JsonObject user, JsonObject body, String nameField) {
        String id = ShopServer.str(body, "MyCartProductId"), productId = ShopServer.str(body, "ProductId");
        JsonArray items = array(user, "ListItems");
        if (!id.isEmpty() && !id.equals("0")) {
            return find(items, "MyCartProductId", id);
        }
        return productId.equals("0") ? find(items, "ProductName", ShopServer.str(body, nameField)) : find(items, "ProductId", productId);
    }

    /** Ticks or unticks an offer (SSNewsId) or a list item. */
    private JsonObject tick(JsonObject body) {
        JsonObject user = data.session(ShopServer.str(body, "UserToken"));
        if (user == null) {
            return StoreServices.error(StoreServices.SIGNED_OUT);
        }
        String offerId = ShopServer.str(body, "SSNewsId");
        JsonObject entry = offerId.equals("0") ? item(user, body, "UserAddedItem") : find(array(user, "CardOffers"), "SSNewsId", offerId);
        if (entry == null) {
            return StoreServices.error(NOT_ON_LIST);
        }
        entry.addProperty("IsChecked", String.valueOf(isTrue(ShopServer.str(body, "IsChecked"))));
        return StoreServices.ok();
    }

    /** Adds a product or free-text item with its quantity, changes the quantity, or removes it. */
    private JsonObject changeItem(JsonObject body) {
        JsonObject user = data.session(ShopServer.str(body, "UserToken"));
        if (user == null) {
            return StoreServices.error(StoreServices.SIGNED_OUT);
        }
        JsonObject item = item(user, body, "UserAddedItem");
        if (isTrue(ShopServer.str(body, "IsRemoveProductFromMyCart"))) {
            return item != null && array(user, "ListItems").remove(item) ? StoreServices.ok() : StoreServices.error(NOT_ON_LIST);
        }
        String productId = ShopServer.str(body, "ProductId"), name = ShopServer.str(body, "UserAddedItem");
        int quantity;
        try {
            quantity = Integer.parseInt(ShopServer.str(body, "Quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) {
            return StoreServices.error("Please enter a quantity of 1 or more.");
        }
        if (item == null) {
            if (productId.equals("0") ? name.length() < 3 : find(data.searchProducts, "ProductId", productId) == null) {
                return StoreServices.error("This product is not available.");
            }
            item = new JsonObject();
            int last = 0;
            for (JsonElement e : array(user, "ListItems")) {
                last = Math.max(last, e.getAsJsonObject().get("MyCartProductId").getAsInt());
            }
            item.addProperty("MyCartProductId", String.valueOf(last + 1));
            item.addProperty("ProductId", productId);
            if (productId.equals("0")) {
                item.addProperty("ProductName", name);
            }
            item.addProperty("IsChecked", "false");
            array(user, "ListItems").add(item);
        }
        item.addProperty("Quantity", String.valueOf(quantity));
        return StoreServices.ok();
    }

    /** Products by UPC (type "U") or by a word of their name (type "N"); success is "0". */
    private JsonObject search(JsonObject user, List<String> args) {
        String type = arg(args, 1), text = arg(args, 2).toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : data.searchProducts) {
            JsonObject product = e.getAsJsonObject();
            if (type.equals("U") ? ShopServer.str(product, "ProductUPC").equals(text)
                    : ShopServer.str(product, "ProductName").toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject row = new JsonObject();
                copy(product, row, "ProductId", "ProductName", "ProductImage", "ProductUPC");
                JsonObject item = find(array(user, "ListItems"), "ProductId", ShopServer.str(product, "ProductId"));
                row.addProperty("IsInCart", String.valueOf(item != null));
                copy(item == null ? new JsonObject() : item, row, "MyCartProductId", "IsChecked");
                row.addProperty("Quantity", item == null ? "0" : ShopServer.str(item, "Quantity"));
                row.addProperty("IsCouponsAvailable", String.valueOf(coupons(product).size() > 0));
                found.add(row);
            }
        }
        if (found.size() == 0) {
            return StoreServices.answer("1", "No products found for \"" + arg(args, 2) + "\".");
        }
        JsonObject answer = StoreServices.answer("0", "");
        answer.add("ProductInfo", found);
        return answer;
    }

    private List<JsonObject> coupons(JsonObject product) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement e : data.offers) {
            if (e.getAsJsonObject().getAsJsonArray("Products").contains(product.get("ProductId"))) {
                coupons.add(e.getAsJsonObject());
            }
        }
        return coupons;
    }

    /** The coupons of a product, each marked on the user's card or not; success is "0". */
    private JsonObject coupons(JsonObject user, String productId) {
        JsonObject product = find(data.searchProducts, "ProductId", productId);
        if (product == null) {
            return StoreServices.answer("1", "This product is not available.");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject offer : coupons(product)) {
            JsonObject row = offer.deepCopy();
            row.remove("Products");
            row.addProperty("IsInCart", String.valueOf(find(array(user, "CardOffers"), "SSNewsId", ShopServer.str(offer, "SSNewsId")) != null));
            rows.add(row);
        }
        JsonObject answer = StoreServices.answer("0", "");
        answer.add("CouponsInfo", rows);
        return answer;
    }

    private JsonObject addOffer(JsonObject body) {
        JsonObject user = data.session(ShopServer.str(body, "UserToken"));
        if (user == null) {
            return StoreServices.error(StoreServices.SIGNED_OUT);
        }
        String offerId = ShopServer.str(body, "OfferId");
        if (find(data.offers, "SSNewsId", offerId) == null) {
            return StoreServices.error("This offer is not available.");
        }
        if (find(array(user, "CardOffers"), "SSNewsId", offerId) != null) {
            return StoreServices.ok();   // already on the card: it stays there once
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("SSNewsId", offerId);
        entry.addProperty("IsChecked", "false");
        array(user, "CardOffers").add(entry);
        return StoreServices.ok();
    }

    /** Takes the offer with this SSNewsId or CouponId off the card. */
    private JsonObject removeOffer(JsonObject user, String id) {
        JsonObject offer = find(data.offers, "CouponId", id);
        JsonObject entry = find(array(user, "CardOffers"), "SSNewsId", offer == null ? id : ShopServer.str(offer, "SSNewsId"));
        return entry != null && array(user, "CardOffers").remove(entry) ? StoreServices.ok() : StoreServices.error("This offer is not on your card.");
    }

    /** The weekly specials of a store; for a signed-in user (else none) each is marked on the card or not and redeemed or not. */
    private JsonObject specials(String storeId, JsonObject user) {
        if (data.store(storeId) == null) {
            return StoreServices.error("Please choose a store.");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.offers) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.has("Stores") && offer.getAsJsonArray("Stores").contains(new JsonPrimitive(storeId))) {
                JsonObject row = offer.deepCopy();
                row.remove("Products");
                row.remove("Stores");
                String id = ShopServer.str(offer, "SSNewsId");
                row.addProperty("IsInCart", String.valueOf(user != null && find(array(user, "CardOffers"), "SSNewsId", id) != null));
                row.addProperty("IsRedeem", String.valueOf(user != null && array(user, "RedeemedOffers").contains(offer.get("SSNewsId"))));
                rows.add(row);
            }
        }
        JsonObject answer = StoreServices.ok();
        answer.add("Specials", rows);
        return answer;
    }

    /** The user's list as the screen shows it: offers, then products, each "name xQUANTITY" and "(ticked)". */
    static List<String> describe(ShopData data, JsonObject user) {
        List<String> rows = new ArrayList<>();
        for (JsonElement e : array(user, "CardOffers")) {
            JsonObject entry = e.getAsJsonObject();
            rows.add(ShopServer.str(find(data.offers, "SSNewsId", ShopServer.str(entry, "SSNewsId")), "Title")
                    + (isTrue(ShopServer.str(entry, "IsChecked")) ? " (ticked)" : ""));
        }
        for (JsonElement e : array(user, "ListItems")) {
            JsonObject item = e.getAsJsonObject(), product = find(data.searchProducts, "ProductId", ShopServer.str(item, "ProductId"));
            rows.add(ShopServer.str(product == null ? item : product, "ProductName") + " x" + ShopServer.str(item, "Quantity")
                    + (isTrue(ShopServer.str(item, "IsChecked")) ? " (ticked)" : ""));
        }
        return rows;
    }

    /** An Interleaved 2 of 5 barcode of the digits (a leading 0 evens their count); null when they are no digits. */
    static byte[] barcode(String digits) {
        if (!digits.matches("[0-9]+")) {
            return null;
        }
        String[] patterns = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};
        String code = (digits.length() % 2 == 1 ? "0" : "") + digits;
        StringBuilder bars = new StringBuilder("nnnn");   // start: bar, space, bar, space
        for (int i = 0; i < code.length(); i += 2) {
            String black = patterns[code.charAt(i) - '0'], white = patterns[code.charAt(i + 1) - '0'];
            for (int j = 0; j < 5; j++) {
                bars.append(black.charAt(j)).append(white.charAt(j));
            }
        }
        bars.append("wnn");                                  // stop: wide bar, space, bar
        int width = 20;
        for (char c : bars.toString().toCharArray()) {
            width += c == 'w' ? 6 : 2;
        }
        BufferedImage image = new BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, 80);
        g.setColor(Color.BLACK);
        int x = 10;
        for (int i = 0; i < bars.length(); i++) {
            int w = bars.charAt(i) == 'w' ? 6 : 2;
            if (i % 2 == 0) {
                g.fillRect(x, 5, w, 70);
            }
            x += w;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
