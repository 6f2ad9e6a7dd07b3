// Stands in for Congo's payment server (CongoContext's host, which commands the pumps): answers the company
// look-up that follows the SDK's registration, the content manifest, the store and pump look-ups and each store's
// shop menu (GetMenuConfiguration: its items as plain cells of the root menu, without images) from data/congo, and
// declines every payment (StartTransaction) unless a test calls approvePayments(true).
package congo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CongoServer {
    private static final String DATA = "stubs/server/data/congo/";
    private final HttpServer server;
    private final JsonObject companies;
    private final JsonArray stores;
    private volatile boolean approving;
    private int lastTransaction;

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
            answer = approving ? "<StartTransactionResponse Result=\"Success\" TransactionNumber=\"" + ++lastTransaction
                    + "\" CustomerId=\"" + attr(q.get("CustomerId")) + "\"/>"
                    : "<StartTransactionResponse Result=\"PaymentError\"/>";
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
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject();
            if (!store.get("StoreKey").getAsString().equals(storeKey)) continue;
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
        return null;
    }

    private static String attr(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
