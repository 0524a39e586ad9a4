// Replacement for the app's backend: the store services (sign-in, stores, settings, registration,
// member cards). Every answer carries ErrorMessage {ErrorCode "1" on success, ErrorDetails, OfflineMessage}.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/**
 * Routes each store-service endpoint to a handler that reads path arguments or the JSON body and
 * builds its reply through answer, ok or error, with failures using ErrorCode "0". Login checks
 * the stored password and maps a random dash-free token to the user's key in the shared ShopData
 * sessions. The savings, profile and update handlers resolve that token through data.session, so
 * login must come first. Registration checks the e-mail, password length, names, store and e-mail
 * uniqueness, then either vets the given card through cardProblem or issues a new member number.
 * Store and settings replies are deep copies of the shared data.
 */
final class StoreServices {
    private final ShopServer server;
    private final ShopData data;

    private StoreServices(ShopServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(ShopServer server) {
        StoreServices s = new StoreServices(server);
        String base = ShopServer.STORE_SERVICES_PATH;
        server.route(base + "/CreateUserLogin", s::login);
        server.route(base + "/GetClientStores", s::stores);
        server.route(base + "/GetClientGeneralInfo", (args, body) -> s.settings("ClientGeneralInfo"));
        server.route(base + "/GetCompanySettingsAndContactInfo", (args, body) -> s.settings("CompanySettings"));
        server.route(base + "/CreateUserRegistration", (args, body) -> s.registration(body, false));
        server.route(base + "/CreateNewUserRegistration", (args, body) -> s.registration(body, true));
        server.route(base + "/ValidateMemberNumber", s::validateMemberNumber);
        server.route(base + "/GetMyCardAndSaveAmountInfo", s::savings);
        server.route(base + "/GetUserProfile", s::profile);
        server.route(base + "/UpdateUserProfile", (args, body) -> s.updateProfile(body, true));
        server.route(base + "/UpdateUserStore", (args, body) -> s.updateProfile(body, false));
    }

    static JsonObject answer(String errorCode, String errorDetails) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", errorCode);
        error.addProperty("ErrorDetails", errorDetails);
        error.addProperty("OfflineMessage", "");
        JsonObject answer = new JsonObject();
        answer.add("ErrorMessage", error);
        return answer;
    }

    static JsonObject ok() {
        return answer("1", "");
    }

    static JsonObject error(String details) {
        return answer("0", details);
    }

    private JsonObject login(List<String> args, JsonObject body) {
        JsonObject user = data.user(ShopServer.str(body, "UserName"));
        if (user == null || !ShopServer.str(user, "Password").equals(ShopServer.str(body, "Password"))) {
            return error("The e-mail address or password is incorrect.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.sessions.put(token, ShopData.key(ShopServer.str(user, "UserName")));
        JsonObject answer = ok();
        for (String name : new String[]{"FirstName", "LastName", "UserName", "MemberNumber", "ClientStoreId", "UserDetailId"}) {
            answer.addProperty(name, ShopServer.str(user, name));
        }
        answer.addProperty("MobileNumber", ShopServer.str(user, "PhoneNumber"));
        answer.addProperty("TotalSavingsAmount", ShopServer.str(user, "TotalSavings"));
        answer.addProperty("ClientStoreName", ShopServer.str(data.store(ShopServer.str(user, "ClientStoreId")), "ClientStoreName"));
        answer.addProperty("UserToken", token);
        answer.addProperty("AOGApiEndPoint", server.aogUrl());
        answer.addProperty("MyCardBarCodeImagePath", ShoppingListService.barcodeUrl(server, ShopServer.str(user, "MemberNumber")));
        return answer;
    }

    private JsonObject stores(List<String> args, JsonObject body) {
        JsonObject answer = ok();
        answer.add("GetClientStores", data.stores.deepCopy());
        return answer;
    }

    private JsonObject settings(String holder) {
        JsonObject answer = ok();
        answer.add(holder, data.settings.deepCopy());
        return answer;
    }

    private JsonObject validateMemberNumber(List<String> args, JsonObject body) {
        String memberNumber = args.isEmpty() ? "" : args.get(0);
        String problem = cardProblem(memberNumber);
        return problem == null ? ok() : error(problem);
    }

    /** Why this card cannot be linked to a new account, or null when it can. */
    private String cardProblem(String memberNumber) {
        if (!data.cards.contains(memberNumber)) {
            return "This card number is not valid.";
        }
        if (data.userByMemberNumber(memberNumber) != null) {
            return "This card is already linked to an account.";
        }
        return null;
    }

    /** Adds a user; with a card its number becomes the member number, else a new card is issued. */
    private JsonObject registration(JsonObject body, boolean withCard) {
        String email = ShopServer.str(body, "UserName");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error("Please enter a valid e-mail address.");
        }
        if (ShopServer.str(body, "Password").length() < 6) {
            return error("The password must have at least 6 characters.");
        }
        if (ShopServer.str(body, "FirstName").isEmpty() || ShopServer.str(body, "LastName").isEmpty()) {
            return error("Please enter your first and last name.");
        }
        if (data.store(ShopServer.str(body, "ClientStoreId")) == null) {
            return error("Please choose a store.");
        }
        if (data.user(email) != null) {
            return error("An account with this e-mail address already exists.");
        }
        String memberNumber = ShopServer.str(body, "MemberNumber");
        if (withCard) {
            String problem = cardProblem(memberNumber);
            if (problem != null) {
                return error(problem);
            }
        } else {
            memberNumber = data.newMemberNumber();
        }
        JsonObject user = new JsonObject();
        for (String name : new String[]{"UserName", "Password", "FirstName", "LastName", "PhoneNumber", "ZipCode", "ClientStoreId"}) {
            user.addProperty(name, ShopServer.str(body, name));
        }
        user.addProperty("MemberNumber", memberNumber);
        data.addUser(user);
        return ok();
    }

    static final String SIGNED_OUT = "Your session has ended. Please sign in again.";

    private JsonObject savings(List<String> args, JsonObject body) {
        JsonObject user = data.session(args.isEmpty() ? null : args.get(0));
        if (user == null) {
            return error(SIGNED_OUT);
        }
        JsonObject answer = ok();
        answer.addProperty("TotalSavingsAmount", ShopServer.str(user, "TotalSavings"));
        answer.addProperty("MemberNumber", ShopServer.str(user, "MemberNumber"));
        answer.addProperty("BarCodeUrl", ShoppingListService.barcodeUrl(server, ShopServer.str(user, "MemberNumber")));
        return answer;
    }

    private JsonObject profile(List<String> args, JsonObject body) {
        JsonObject user = data.session(args.isEmpty() ? null : args.get(0));
        if (user == null) {
            return error(SIGNED_OUT);
        }
        JsonObject details = new JsonObject();
        for (String name : new String[]{"FirstName", "LastName", "PhoneNumber", "IsEmployee", "FMPhoneNumber"}) {
            details.addProperty(name, ShopServer.str(user, name));
        }
        details.addProperty("Email", ShopServer.str(user, "UserName"));
        JsonObject answer = ok();
        answer.add("UserDetails", details);
        return answer;
    }

    /** Changes the signed-in user's store and, with the names, its names and phone number. */
    private JsonObject updateProfile(JsonObject body, boolean withNames) {
        JsonObject user = data.session(ShopServer.str(body, "UserToken"));
        if (user == null) {
            return error(SIGNED_OUT);
        }
        String store = ShopServer.str(body, "ClientStoreId");
        if (data.store(store) == null) {
            return error("Please choose a store.");
        }
        if (withNames) {
            String phone = ShopServer.str(body, "PhoneNumber");
            if (ShopServer.str(body, "FirstName").isEmpty() || ShopServer.str(body, "LastName").isEmpty()) {
                return error("Please enter your first and last name.");
            }
            if (!phone.isEmpty() && !phone.matches("\\d{10}")) {
                return error("Please enter a 10-digit phone number.");
            }
            for (String name : new String[]{"FirstName", "LastName", "PhoneNumber"}) {
                user.addProperty(name, ShopServer.str(body, name));
            }
        }
        user.addProperty("ClientStoreId", store);
        return answer("1", withNames ? "Your profile has been updated." : "Your store has been changed.");
    }
}
