// Stands in for Congo's payment server (CongoContext's host, which commands the pumps): answers the company
// look-up that follows the SDK's registration, the content manifest, the store and pump look-ups and each store's
// shop menu (GetMenuConfiguration: its items as plain cells of the root menu, without images) from data/congo; declines
// every payment (StartTransaction) unless a test calls approvePayments(true). An approved fuelling is polled through
// authorization, fuelling to the preset amount at the store's price less its discounts, the app's
// FinalizeTransaction, its line items and its receipt.
package congo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CongoServer {
    private static final String DATA = "stubs/server/data/congo/";
    private final HttpServer server;
    private final JsonObject companies;
    private final JsonArray stores;
    private volatile boolean approving;
    private int lastTransaction;
    private final Map<String, Fuelling> running = new HashMap<>();

    public CongoServer() throws IOException {
        companies = JsonParser.parseReader(new FileReader(DATA + "companies.json")).getAsJsonObject();
        stores = JsonParser.parseReader(new FileReader(DATA + "stores.json")).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/Mobile/", this::handle);
        server.start();
    }

    /** The host for CongoConfig.Builder.setHost. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void approvePayments(boolean approve) {
        approving = approve;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring("/api/Mobile/".length());
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonObject company = companies.getAsJsonObject(String.valueOf(q.get("Company")));
        String answer = null;
        if (command.equals("GetCompanyInfo") && company != null) {
            company = company.deepCopy();
            company.addProperty("CompanyCode", q.get("Company"));
            answer = company.toString();
        } else if (command.equals("GetContentManifest") && company != null) {
            answer = "<Manifest/>";
        } else if (command.equals("GetMenuConfiguration")) {
            answer = menu(q.get("StoreKey"));
        } else if (command.equals("StoreByQrCode") || command.equals("StoreByPump")) {
            answer = storeLookup(q, command.equals("StoreByPump"));
        } else if (command.equals("StartTransaction")) {
            answer = startTransaction(q);
        } else if (command.equals("Poll") || command.equals("FinalizeTransaction")) {
            Fuelling f = running.get(String.valueOf(q.get("TransactionId")));
            String tag = command.equals("Poll") ? "PollResponse" : command;
            if (f == null || !f.customerId.equals(q.get("CustomerId"))) {
                answer = "<" + tag + " Result=\"BadParameter\"/>"; // no running transaction of that customer
            } else if (command.equals("Poll")) {
                answer = "<PollResponse Result=\"Success\">" + poll(f, q.get("TransactionId")) + "</PollResponse>";
            } else {
                if (f.step == 2) f.step = 3;
                answer = "<FinalizeTransaction Result=\"Success\"/>";
            }
        }
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("{")
                ? "application/json" : "application/xml");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    // a store of the company and its pump, found by the pump's QR code, or by the store's external id and a pump number
    private String storeLookup(Map<String, String> q, boolean byPump) {
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject();
            if (!store.get("Company").getAsString().equals(q.get("Company"))) continue;
            JsonObject codes = store.getAsJsonObject("PumpCodes");
            String pump = null;
            if (byPump) {
                String n = String.valueOf(q.get("PumpNumber"));
                if (store.get("StoreExternalID").getAsString().equals(q.get("StoreExternalID")) && n.matches("\\d+")
                        && Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= store.get("Pumps").getAsInt()) pump = n;
            } else if (q.get("QRCode") != null && codes.has(q.get("QRCode"))) {
                pump = codes.get(q.get("QRCode")).getAsString();
            }
            if (pump != null) {
                StringBuilder sb = new StringBuilder("<StoreLookup Result=\"Success\"");
                for (Map.Entry<String, JsonElement> p : store.entrySet()) {
                    if (!p.getValue().isJsonPrimitive()) continue;
                    sb.append(' ').append(p.getKey()).append("=\"").append(attr(p.getValue().getAsString())).append('"');
                }
                return sb.append(" Pump=\"").append(pump).append("\"/>").toString();
            }
        }
        return "<StoreLookup Result=\"SiteNotFound\"/>";
    }

    // the store's menu items, each a cell of the root menu that sells it, or null for an unknown store
    private String menu(String storeKey) {
        JsonObject store = store(storeKey);
        if (store == null) return null;
        StringBuilder cells = new StringBuilder(), items = new StringBuilder();
        for (JsonElement i : store.getAsJsonArray("Menu")) {
            JsonObject item = i.getAsJsonObject();
            String id = attr(item.get("ItemExternalID").getAsString());
            cells.append("<cell filter=\"root\" sellid=\"").append(id).append("\" img=\"").append(id)
                    .append(".png\" layout=\"DescriptionAndImageLayout\" body=\"").append(attr(item.get("Body").getAsString())).append("\"/>");
            items.append("<item id=\"").append(id).append("\" ItemExternalID=\"").append(id).append("\" name=\"")
                    .append(attr(item.get("Name").getAsString())).append("\" price=\"").append(item.get("Price").getAsString()).append("\"/>");
        }
        return "<menu>" + cells + items + "</menu>";
    }

    private JsonObject store(String storeKey) {
        for (JsonElement e : stores) {
            if (e.getAsJsonObject().get("StoreKey").getAsString().equals(storeKey)) return e.getAsJsonObject();
        }
        return null;
    }

    // an approved payment starts a fuelling at the request's pump, up to its preset amount; the customer id is the server's
    private String startTransaction(Map<String, String> q) {
        if (!approving) return "<StartTransactionResponse Result=\"PaymentError\"/>";
        JsonObject store = store(q.get("StoreKey"));
        if (store == null || !store.has("Fuel")) return "<StartTransactionResponse Result=\"SiteNotFound\"/>";
        Fuelling f = new Fuelling(store, q.get("PumpNumber"), new BigDecimal(q.get("PresetAmount")));
        running.put(String.valueOf(++lastTransaction), f);
        return "<StartTransactionResponse Result=\"Success\" TransactionNumber=\"" + lastTransaction
                + "\" CustomerId=\"" + f.customerId + "\"/>";
    }

    // the fuelling's next event: authorized, fuelled, nothing until the app finalizes, the line items (fuel, then each discount), the receipt
    private String poll(Fuelling f, String number) {
        JsonObject fuel = f.store.getAsJsonObject("Fuel");
        BigDecimal price = f.price, gallons = f.gallons, total = f.total;
        String product = fuel.get("Product").getAsString();
        if (f.step == 2) return ""; // awaiting the app's FinalizeTransaction
        switch (f.step++) {
            case 0: // merchandise is not sold with a live fuelling here (no SellItem)
                return "<AuthComplete TotalAuthLimit=\"" + f.preset + "\" MerchRestrictions=\"1\"/>";
            case 1:
                return "<FuelingComplete TotalFuelInCents=\"" + total.movePointRight(2) + "\" TotalFuelVolume3Dec=\""
                        + gallons.movePointRight(3) + "\" AutoFinalizeTimeout=\"0\"/>";
            case 3:
                StringBuilder items = new StringBuilder("<TransactionLineItemSummary><LineItems>")
                        .append(lineItem(1, product, price, gallons, "Fuel", 0));
                int n = 1;
                for (JsonElement d : fuel.getAsJsonArray("Discounts")) {
                    JsonObject discount = d.getAsJsonObject();
                    items.append(lineItem(++n, discount.get("Name").getAsString(), discount.get("PerGallon").getAsBigDecimal(), gallons, "Discount", 1));
                }
                return items.append("</LineItems></TransactionLineItemSummary>").toString();
            default: // the receipt, which ends the transaction
                running.remove(number);
                JsonObject s = f.store;
                List<String> lines = new ArrayList<>(List.of(s.get("StoreName").getAsString(), s.get("AddressLine1").getAsString(),
                        s.get("City").getAsString() + ", " + s.get("State").getAsString() + " " + s.get("Postal").getAsString(), "",
                        row("PUMP NO.", f.pump), row("PRODUCT", product), row("GALLONS", gallons.toPlainString()), row("PRICE/GAL", "$" + price)));
                for (JsonElement d : fuel.getAsJsonArray("Discounts")) {
                    lines.add(row(d.getAsJsonObject().get("Name").getAsString(), "-$" + d.getAsJsonObject().get("PerGallon").getAsString()));
                }
                lines.addAll(List.of(row("FUEL TOTAL", "$" + total), "", "You saved $" + gallons.multiply(f.off).setScale(2, RoundingMode.HALF_UP)));
                StringBuilder receipt = new StringBuilder("<TransactionSummary TransactionTotalInCents=\"" + total.movePointRight(2) + "\">");
                for (String line : lines) receipt.append("<ReceiptLine>").append(attr(line)).append("</ReceiptLine>");
                return receipt.append("</TransactionSummary>").toString();
        }
    }

    // UnitPrice a gallon, Quantity in gallons, ExtendedPrice their product; a discount belongs to the fuel line
    private static String lineItem(int number, String name, BigDecimal unit, BigDecimal gallons, String type, int parent) {
        return "<LineItem LineItemNumber=\"" + number + "\" Name=\"" + attr(name) + "\" ExtendedPrice=\""
                + unit.multiply(gallons).setScale(2, RoundingMode.HALF_UP) + "\" UnitPrice=\"" + unit + "\" Quantity=\"" + gallons
                + "\" MobileLineNumber=\"0\" ItemType=\"" + type + "\" OriginalUnitPrice=\"" + unit
                + "\" ParentLineItemNumber=\"" + parent + "\" AffectsTotal=\"true\"/>";
    }

    // a receipt line of 20 characters: the label, the value to the right
    private static String row(String label, String value) {
        return label + " ".repeat(Math.max(1, 20 - label.length() - value.length())) + value;
    }

    private static String attr(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static final class Fuelling {
        final String customerId = UUID.randomUUID().toString();
        final JsonObject store;
        final String pump;
        final BigDecimal preset, price, gallons, total;
        BigDecimal off = BigDecimal.ZERO; // the store's discounts a gallon
        int step; // 0 authorize, 1 fuel, 2 await FinalizeTransaction, 3 line items, 4 receipt

        // the pump stops at the preset amount, at the store's price less its discounts a gallon
        Fuelling(JsonObject store, String pump, BigDecimal preset) {
            this.store = store;
            this.pump = pump;
            this.preset = preset;
            JsonObject fuel = store.getAsJsonObject("Fuel");
            price = fuel.get("Price").getAsBigDecimal();
            for (JsonElement d : fuel.getAsJsonArray("Discounts")) off = off.add(d.getAsJsonObject().get("PerGallon").getAsBigDecimal());
            BigDecimal net = price.subtract(off);
            gallons = preset.divide(net, 3, RoundingMode.DOWN);
            total = gallons.multiply(net).setScale(2, RoundingMode.HALF_UP);
        }
    }
}
