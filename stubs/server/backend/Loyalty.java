// Stands in for the backend's loyalty paths: Loyalty/Login (refusing a card number it has no account for),
// Loyalty/Init and Loyalty/AccountDetails (the account of the card the device logged in with), Loyalty/Logout and
// Loyalty/Barcode (a Code 128 image of the card number), from the accounts in data/backend/loyalty.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Loyalty {
    private final Map<String, String> cards = new HashMap<>(); // logged-in card number by device id

    public Loyalty(BackendServer server) {
        server.answer("Loyalty/Login", request -> {
            JsonObject account = account(BackendServer.text(request, "AccountNumber"));
            if (account == null) { // refused, not failed (ResponseCode 2): the app forgets the number; 4: invalid credentials
                JsonObject refused = Deals.refused(4, "We could not find a rewards account with that card number.");
                refused.addProperty("ResponseCode", 0);
                return refused;
            }
            cards.put(BackendServer.text(request, "DeviceId"), account.get("CardNumber").getAsString());
            return BackendServer.success(payload(account));
        });
        server.answer("Loyalty/Init", request -> BackendServer.success(payload(account(cards.get(BackendServer.text(request, "DeviceId"))))));
        server.answer("Loyalty/AccountDetails", request -> {
            JsonObject account = account(cards.get(BackendServer.text(request, "DeviceId")));
            return account == null ? BackendServer.error(401) : BackendServer.success(payload(account));
        });
        server.answer("Loyalty/Logout", request -> {
            cards.remove(BackendServer.text(request, "DeviceId"));
            return BackendServer.success(payload(null));
        });
        server.answer("Loyalty/Barcode", request -> {
            JsonObject account = account(BackendServer.text(request, "LoyaltyNumber"));
            if (account == null) {
                return BackendServer.error(404);
            }
            JsonObject size = request.getAsJsonObject("Barcode");
            JsonObject payload = new JsonObject();
            payload.addProperty("Base64EncodedImageBytes",
                    Deals.png(account.get("CardNumber").getAsString(), size.get("Width").getAsInt(), size.get("Height").getAsInt()));
            return BackendServer.success(payload);
        });
    }

    /** The account with that card number, or null. */
    private static JsonObject account(String cardNumber) {
        for (JsonElement account : BackendServer.read("loyalty/accounts.json").getAsJsonArray()) {
            if (account.getAsJsonObject().get("CardNumber").getAsString().equals(cardNumber)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account's details (its rows, points and discount) and transactions; nothing but the web views when null. */
    private static JsonObject payload(JsonObject account) {
        JsonObject payload = new JsonObject();
        payload.add("WebViewCollection", new JsonObject());
        if (account == null) {
            return payload;
        }
        JsonArray fields = new JsonArray();
        for (String name : new String[] {"Name", "CardNumber", "Tier"}) {
            JsonObject field = new JsonObject();
            field.addProperty("Name", name.equals("CardNumber") ? "Card Number" : name);
            field.addProperty("Value", account.get(name).getAsString());
            fields.add(field);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Title", "Account");
        row.add("Fields", fields);
        JsonObject details = new JsonObject();
        details.add("AccountFields", row);
        details.addProperty("HasPointsBalance", true);
        details.add("PointsBalanceValue", account.get("Points"));
        details.addProperty("HasPerGallonDiscount", true);
        details.add("PerGallonDiscountValue", account.get("PerGallonDiscount"));
        payload.add("AccountDetails", details);
        JsonObject transactions = new JsonObject();
        transactions.add("Transactions", account.get("Transactions"));
        payload.add("TransactionsCollection", transactions);
        return payload;
    }
}
