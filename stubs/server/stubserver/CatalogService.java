// Replacement for the app's backend: the AOG shop API's catalog (departments, sub-department tree,
// products with filters and paging, details, suggestions), the cart and the wish list, kept per
// member; and the search gateway's product search and analytics. AOG answers carry status
// ("success"/"fail"), message and data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CatalogService {
    static final int PAGE_SIZE = 20;
    /** The path of the search gateway's URL. */
    static final String SEARCH_PATH = "/prod";
    private final ShopData data;
    private int lastItemId;

    private CatalogService(ShopServer server) {
        this.data = server.data;
    }

    static void register(ShopServer server) {
        CatalogService s = new CatalogService(server);
        String base = ShopServer.AOG_PATH;
        server.route(base + "/categories", s::categories);
        server.route(base + "/departments/tree", s::tree);
        server.route(base + "/products", s::products);
        server.route(SEARCH_PATH + "/search", s::gatewaySearch);
        server.route(base + "/product/details", s::details);
        server.route(base + "/cart/item/details", s::details);
        server.route(base + "/products/suggested", s::suggested);
        server.route(base + "/cart", s::cart);
        server.route(base + "/cart/add", (args, body) -> s.saveCartLine(body, false));
        server.route(base + "/cart/item/edit", (args, body) -> s.saveCartLine(body, true));
        server.route(base + "/cart/remove", s::removeFromCart);
        server.route(base + "/wishlist", s::wishList);
        server.route(base + "/wishlist/add", (args, body) -> s.changeWishList(body, true));
        server.route(base + "/wishlist/remove", (args, body) -> s.changeWishList(body, false));
        server.route(SEARCH_PATH + "/analytics/search", s::analytics);
        server.route(SEARCH_PATH + "/analytics/product", s::analytics);
        for (JsonObject cart : s.data.carts.values()) {
            for (JsonElement line : cart.getAsJsonArray("items")) {
                s.lastItemId = Math.max(s.lastItemId, Integer.parseInt(ShopServer.str(line.getAsJsonObject(), "item_id")));
                s.price(line.getAsJsonObject());
            }
        }
    }

    private static String str(JsonObject o, String name) {
        return ShopServer.str(o, name);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static int pageNo(JsonObject body) {
        return Math.max(1, body.has("page_no") ? body.get("page_no").getAsInt() : 1);
    }

    private Iterable<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        data.catalog.getAsJsonArray(kind).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject find(String kind, String field, String value) {
        for (JsonObject o : all(kind)) {
            if (str(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The departments (no category id) or the sub-categories of one. */
    private JsonObject categories(List<String> args, JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject c : all("categories")) {
            if (str(c, "parent").equals(str(body, "category_ids"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(c, "id"));
                row.addProperty("name", str(c, "name"));
                found.add(row);
            }
        }
        return AogService.answer(!found.isEmpty(), found.isEmpty() ? "No categories found." : "", found);
    }

    /** The tree's top level (no level) or the children of the node with this level and text. */
    private JsonObject tree(List<String> args, JsonObject body) {
        String category = str(body, "category_id"), level = str(body, "level");
        JsonObject parent = level.isEmpty() ? null : findNode(str(body, "text"), level);
        JsonArray found = new JsonArray();
        for (JsonObject node : all("tree")) {
            boolean inCategory = category.isEmpty() || str(node, "category").equals(category);
            boolean placed = parent == null ? str(node, "level").equals("2") : str(node, "parent").equals(str(parent, "id"));
            if (inCategory && placed && (parent != null || level.isEmpty())) {
                JsonObject row = node.deepCopy();
                row.addProperty("funtional_level", str(node, "level"));
                found.add(row);
            }
        }
        return AogService.answer(!found.isEmpty(), found.isEmpty() ? "No sub-departments found." : "", found);
    }

    private JsonObject findNode(String text, String level) {
        for (JsonObject node : all("tree")) {
            if (str(node, "text").equals(text) && str(node, "level").equals(level)) {
                return node;
            }
        }
        return null;
    }

    private boolean inCategory(JsonObject product, String categoryId) {
        JsonObject category = find("categories", "id", str(product, "category"));
        return categoryId.isEmpty() || str(product, "category").equals(categoryId) || str(category, "parent").equals(categoryId);
    }

    /** Whether the product's tree node is the picked node or lies under it. */
    private boolean underNode(JsonObject product, JsonObject picked) {
        for (JsonObject node = find("tree", "id", str(product, "tree")); node != null; node = find("tree", "id", str(node, "parent"))) {
            if (str(node, "id").equals(str(picked, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the store offers a coupon on the product. */
    private boolean hasCoupon(JsonObject p, String clientStoreId) {
        JsonObject store = data.store(clientStoreId);
        for (JsonElement coupon : store == null ? new JsonArray() : store.getAsJsonObject("aog").getAsJsonArray("coupons")) {
            if (str(coupon.getAsJsonObject(), "product_id").equals(str(p, "product_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Products by category, keyword (name or SKU), max price, tags (all picked) and tree node, 20 a page. */
    private JsonObject products(List<String> args, JsonObject body) {
        String keyword = str(body, "aog_search_keyword").toLowerCase(Locale.ROOT);
        double maxPrice = str(body, "max_price").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(str(body, "max_price"));
        List<String> tags = str(body, "ift").isEmpty() ? List.of() : Arrays.asList(str(body, "ift").split("\\|"));
        JsonObject picked = str(body, "funtional_text").isEmpty() ? null : findNode(str(body, "funtional_text"), str(body, "funtional_level"));
        List<JsonObject> found = new ArrayList<>();
        double highest = 0;
        for (JsonObject p : all("products")) {
            Set<String> productTags = new HashSet<>();
            p.getAsJsonArray("tags").forEach(t -> productTags.add(t.getAsString()));
            if (hasCoupon(p, str(body, "clientStoreId"))) {
                productTags.add("coupon");
            }
            if (inCategory(p, str(body, "category_ids")) && inCategory(p, str(body, "subcate_ids"))
                    && (keyword.isEmpty() || str(p, "name").toLowerCase(Locale.ROOT).contains(keyword) || str(p, "sku").equals(keyword))
                    && productTags.containsAll(tags) && (picked == null || underNode(p, picked))) {
                double price = Double.parseDouble(str(p, "price"));
                highest = Math.max(highest, price);
                if (price <= maxPrice) {
                    found.add(p);
                }
            }
        }
        String member = str(body, "member_number");
        JsonArray page = new JsonArray();
        int pageNo = pageNo(body);
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(found.size(), pageNo * PAGE_SIZE); i++) {
            page.add(row(found.get(i), member));
        }
        JsonObject answer = AogService.answer(!found.isEmpty(), found.isEmpty() ? "No products found." : "", page);
        answer.addProperty("total_records", String.valueOf(found.size()));
        answer.addProperty("max_price", String.valueOf((int) Math.ceil(highest)));
        answer.addProperty("typeOfSearch", keyword.isEmpty() ? "" : "keyword");
        return answer;
    }

    /** The search gateway's products: it knows no member, so no cart or wish-list state (the app merges those). */
    private JsonObject gatewaySearch(List<String> args, JsonObject body) {
        JsonObject anonymous = body.deepCopy();
        anonymous.remove("member_number");
        return products(args, anonymous);
    }

    /** A product as the lists show it, with this member's cart and wish-list state. */
    private JsonObject row(JsonObject p, String member) {
        JsonObject line = cartLine(member, "product_id", str(p, "product_id"));
        JsonObject row = new JsonObject();
        for (String name : new String[]{"product_id", "name", "image"}) {
            row.addProperty(name, str(p, name));
        }
        row.addProperty("price", "$" + str(p, "price"));
        row.addProperty("has_option", p.has("custom_options") ? "1" : "0");
        row.addProperty("is_mealkit", p.has("is_mealkit") ? str(p, "is_mealkit") : "0");
        row.addProperty("in_cart", line == null ? "0" : "1");
        row.addProperty("quantity", line == null ? "0" : str(line, "qty"));
        row.addProperty("in_wishlist", wishList(member).contains(str(p, "product_id")) ? "1" : "0");
        return row;
    }

    /** A product's details; with an item id, the details of that line of the member's cart. */
    private JsonObject details(List<String> args, JsonObject body) {
        JsonObject p = find("products", "product_id", str(body, "product_id"));
        if (p == null) {
            return AogService.answer(false, "Product not found.", null);
        }
        String member = str(body, "member_number");
        JsonObject line = str(body, "item_id").isEmpty() ? cartLine(member, "product_id", str(p, "product_id")) : cartLine(member, "item_id", str(body, "item_id"));
        if (line == null && !str(body, "item_id").isEmpty()) {
            return AogService.answer(false, "Cart item not found.", null);
        }
        JsonObject d = row(p, member);
        for (String name : new String[]{"sku", "description", "price2", "price3", "price4"}) {
            d.addProperty(name, str(p, name));
        }
        d.addProperty("image_medium", str(p, "image"));
        d.addProperty("price1", "$" + str(p, "price"));
        d.addProperty("product_note", line == null ? "" : str(line, "product_note"));
        JsonObject inventory = new JsonObject();
        inventory.addProperty("has_coupon", hasCoupon(p, str(body, "clientStoreId")) ? "1" : "0");
        d.add("stores_inventory", inventory);
        JsonObject category = find("categories", "id", str(p, "category")).deepCopy();
        category.remove("parent");
        JsonArray categories = new JsonArray();
        categories.add(category);
        d.add("categories", categories);
        d.add("custom_options", p.has("custom_options") ? p.get("custom_options").deepCopy() : new JsonArray());
        d.add("custom_options_arr", line != null && line.has("custom_options_arr") ? line.get("custom_options_arr").deepCopy() : new JsonArray());
        d.add("custom_options_arr_select", new JsonArray());
        return AogService.answer(true, "", d);
    }

    /** Other products of the product's category. */
    private JsonObject suggested(List<String> args, JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject p : all("products")) {
            if (inCategory(p, str(body, "category_ids")) && !str(p, "product_id").equals(str(body, "product_id"))) {
                found.add(row(p, str(body, "member_number")));
            }
        }
        return AogService.answer(!found.isEmpty(), found.isEmpty() ? "Suggested product list not found." : "", found);
    }

    // ---- cart ----

    private JsonObject memberCart(String member, boolean create) {
        for (JsonObject cart : data.carts.values()) {
            if (str(cart, "member_number").equals(member)) {
                return cart;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject cart = new JsonObject();
        String id = "C-" + (1001 + data.carts.size());
        cart.addProperty("cart_id", id);
        cart.addProperty("member_number", member);
        cart.add("items", new JsonArray());
        data.carts.put(id, cart);
        return cart;
    }

    private List<JsonObject> lines(String member) {
        List<JsonObject> lines = new ArrayList<>();
        JsonObject cart = memberCart(member, false);
        if (cart != null) {
            cart.getAsJsonArray("items").forEach(e -> lines.add(e.getAsJsonObject()));
        }
        return lines;
    }

    /** The member's cart line whose field (product_id or item_id) has this value, or null. */
    private JsonObject cartLine(String member, String field, String value) {
        for (JsonObject line : lines(member)) {
            if (str(line, field).equals(value)) {
                return line;
            }
        }
        return null;
    }

    /** The line's prices from the catalog: a value with is_add_option_price "1" adds to the unit price, another replaces it. */
    private void price(JsonObject line) {
        JsonObject p = find("products", "product_id", str(line, "product_id"));
        double unit = Double.parseDouble(str(p, "price")), extra = 0;
        JsonArray chosen = line.has("custom_options_arr") ? line.getAsJsonArray("custom_options_arr") : new JsonArray();
        for (JsonElement e : chosen) {
            JsonObject option = e.getAsJsonObject();
            if (str(option, "is_add_option_price").equals("1")) {
                extra += Double.parseDouble(str(option, "price"));
            } else {
                unit = Double.parseDouble(str(option, "price"));
            }
        }
        line.add("custom_options_arr", chosen);
        line.addProperty("cart_id", str(memberCartOf(line), "cart_id"));
        line.addProperty("name", str(p, "name"));
        line.addProperty("image", str(p, "image"));
        line.addProperty("final_price", money(unit + extra));
        line.addProperty("row_total", money((unit + extra) * Integer.parseInt(str(line, "qty"))));
        line.addProperty("mark_as_age_restricted_department", "0");
        JsonArray selects = new JsonArray();
        for (JsonElement o : p.has("custom_options") ? p.getAsJsonArray("custom_options") : new JsonArray()) {
            if (str(o.getAsJsonObject(), "type").equals("dropdown")) {
                selects.add(o.deepCopy());
            }
        }
        line.add("custom_options_select", selects);
    }

    private JsonObject memberCartOf(JsonObject line) {
        for (JsonObject cart : data.carts.values()) {
            if (cart.getAsJsonArray("items").contains(line)) {
                return cart;
            }
        }
        return null;
    }

    /** The member's cart lines with their prices and the count of lines. */
    private JsonObject cart(List<String> args, JsonObject body) {
        JsonObject cart = new JsonObject();
        JsonArray items = new JsonArray();
        lines(str(body, "member_number")).forEach(items::add);
        cart.add("items", items);
        cart.addProperty("mark_as_age_restricted_department_message", "");
        JsonObject answer = AogService.answer(true, "", cart);
        answer.addProperty("cartItemsCount", items.size());
        return answer;
    }

    /**
     * Puts a product into the member's cart: its one line takes the quantity, note and options
     * sent; with edit, the line with the item id does. Every required option needs a value.
     */
    private JsonObject saveCartLine(JsonObject body, boolean edit) {
        String member = str(body, "member_number");
        JsonObject line = edit ? cartLine(member, "item_id", str(body, "item_id")) : null;
        if (edit && line == null) {
            return AogService.answer(false, "Cart item not found.", null);
        }
        JsonObject p = find("products", "product_id", edit ? str(line, "product_id") : str(body, "product_id"));
        if (p == null) {
            return AogService.answer(false, "Product not found.", null);
        }
        JsonArray chosen = new JsonArray();
        Set<String> optionIds = new HashSet<>();
        for (JsonElement e : body.has("custom_options_arr") ? body.getAsJsonArray("custom_options_arr") : new JsonArray()) {
            JsonObject option = chosenOption(p, str(e.getAsJsonObject(), "id"));
            if (option == null) {
                return AogService.answer(false, "This option is not offered for " + str(p, "name") + ".", null);
            }
            optionIds.add(str(option, "option_id"));
            chosen.add(option);
        }
        for (JsonElement o : p.has("custom_options") ? p.getAsJsonArray("custom_options") : new JsonArray()) {
            if (str(o.getAsJsonObject(), "is_required").equals("1") && !optionIds.contains(str(o.getAsJsonObject(), "id"))) {
                return AogService.answer(false, "Please select " + str(o.getAsJsonObject(), "title") + ".", null);
            }
        }
        if (line == null) {
            line = cartLine(member, "product_id", str(p, "product_id"));
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("item_id", String.valueOf(++lastItemId));
            line.addProperty("product_id", str(p, "product_id"));
            memberCart(member, true).getAsJsonArray("items").add(line);
        }
        // a quantity of 0 (an edit of a product with options sends one) keeps the line's
        if (!str(body, "qty").isEmpty() && Integer.parseInt(str(body, "qty")) > 0) {
            line.addProperty("qty", str(body, "qty"));
        } else if (!line.has("qty")) {
            line.addProperty("qty", "1");
        }
        line.addProperty("product_note", str(body, "product_note"));
        line.add("custom_options_arr", chosen);
        price(line);
        JsonObject answer = AogService.answer(true, str(p, "name") + (edit ? " updated." : " added to cart."), null);
        answer.addProperty("cart_id", str(line, "cart_id"));
        return answer;
    }

    /** The product's option value with this id, as a cart line keeps it. */
    private static JsonObject chosenOption(JsonObject p, String valueId) {
        for (JsonElement o : p.has("custom_options") ? p.getAsJsonArray("custom_options") : new JsonArray()) {
            for (JsonElement v : o.getAsJsonObject().getAsJsonArray("values")) {
                if (str(v.getAsJsonObject(), "id").equals(valueId)) {
                    JsonObject option = new JsonObject();
                    option.addProperty("id", valueId);
                    option.addProperty("option_id", str(o.getAsJsonObject(), "id"));
                    option.addProperty("label", str(o.getAsJsonObject(), "title"));
                    option.addProperty("value", str(v.getAsJsonObject(), "value"));
                    option.addProperty("price", str(v.getAsJsonObject(), "price"));
                    option.addProperty("is_add_option_price", str(o.getAsJsonObject(), "is_add_option_price"));
                    return option;
                }
            }
        }
        return null;
    }

    /** Removes the line with the item id, or without one the line of the product. */
    private JsonObject removeFromCart(List<String> args, JsonObject body) {
        JsonObject cart = memberCart(str(body, "member_number"), false);
        boolean removed = false;
        String key = str(body, "item_id").isEmpty() ? "product_id" : "item_id";
        for (JsonObject line : lines(str(body, "member_number"))) {
            if (str(line, key).equals(str(body, key))) {
                removed |= cart.getAsJsonArray("items").remove(line);
            }
        }
        return AogService.answer(removed, removed ? "Item removed from cart." : "Cart item not found.", null);
    }

    // ---- wish list ----

    private Set<String> wishList(String member) {
        return data.wishLists.computeIfAbsent(member, m -> new HashSet<>());
    }

    /** The member's wish list, 20 a page. */
    private JsonObject wishList(List<String> args, JsonObject body) {
        JsonArray found = new JsonArray();
        int skip = (pageNo(body) - 1) * PAGE_SIZE;
        for (JsonObject p : all("products")) {
            if (wishList(str(body, "member_number")).contains(str(p, "product_id")) && skip-- <= 0 && found.size() < PAGE_SIZE) {
                found.add(row(p, str(body, "member_number")));
            }
        }
        return AogService.answer(!found.isEmpty(), found.isEmpty() ? "Your wish list is empty." : "", found);
    }

    private JsonObject changeWishList(JsonObject body, boolean add) {
        String productId = str(body, "product_id");
        if (find("products", "product_id", productId) == null) {
            return AogService.answer(false, "Product not found.", null);
        }
        Set<String> list = wishList(str(body, "member_number"));
        if (add ? !list.add(productId) : !list.remove(productId)) {
            return AogService.answer(false, add ? "The product is already in your wish list." : "The product is not in your wish list.", null);
        }
        return AogService.answer(true, add ? "Added to your wish list." : "Removed from your wish list.", null);
    }

    /** Keeps the analytics call. */
    private JsonObject analytics(List<String> args, JsonObject body) {
        data.analytics.add(body);
        return StoreServices.answer("1", "");
    }
}
