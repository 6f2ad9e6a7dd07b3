// Stands in for the wallet payment service that com.solbetor.payments.api calls: keeps the instruments (per account;
// read, renamed and deleted by id) and transactions it is sent; licence validation always refuses; a payment with an
// instrument no account holds, or a negative amount, is refused (422); any other is declined unless a test calls
// approvePayments(true).
package wallet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public class WalletServer {
    private final HttpServer server;
    private final Map<String, JsonArray> instruments = new HashMap<>(); // by account id
    private final Map<String, JsonObject> transactions = new HashMap<>(); // by transaction id
    private volatile boolean approving;
    private int lastId;

    public WalletServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for Retrofit. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void approvePayments(boolean approve) {
        approving = approve;
    }

    public void stop() {
        server.stop(0);
    }

    /** The instrument of that id, in whichever account holds it, or null. */
    private JsonObject instrument(String id) {
        for (JsonArray list : instruments.values()) {
            for (JsonElement instrument : list) {
                if (instrument.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return instrument.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Whether a payment request names a held instrument and an amount of zero or more. */
    private boolean payable(JsonObject request) {
        try {
            return request.has("instrument_id") && instrument(request.get("instrument_id").getAsString()) != null
                    && new BigDecimal(request.get("amount").getAsString()).signum() >= 0;
        } catch (RuntimeException e) { // no amount, or not a number
            return false;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        boolean get = exchange.getRequestMethod().equals("GET");
        JsonElement sent = get ? null : JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject body = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject(); // DELETE sends none
        JsonObject answer = null;
        int code = 200;
        if (path[0].equals("license-validation")) {
            code = 422;
        } else if (path[0].equals("transactions") && path.length == 1 && !get && !payable(body)) {
            code = 422;
        } else if (path[0].equals("transactions") && path.length == 1 && !get) {
            answer = new JsonObject();
            answer.addProperty("id", "txn-" + ++lastId);
            answer.addProperty("status", approving ? "approved" : "declined");
            answer.add("amount", body.get("amount"));
            answer.addProperty("currency", "USD");
            answer.add("instrument_id", body.get("instrument_id"));
            answer.addProperty("created_at", Instant.now().toString());
            if (body.has("dealer_id")) {
                JsonObject dealer = new JsonObject();
                dealer.add("dealer_id", body.get("dealer_id"));
                answer.add("dealer", dealer);
            }
            transactions.put("txn-" + lastId, answer);
            code = 201;
        } else if (path[0].equals("transactions") && path.length == 2 && get) {
            answer = transactions.get(path[1]);
            code = answer == null ? 404 : 200;
        } else if (path[0].equals("instruments") && path.length == 2) { // one instrument by id, whichever account holds it
            JsonObject held = instrument(path[1]);
            if (held != null && exchange.getRequestMethod().equals("DELETE")) {
                instruments.values().forEach(list -> list.remove(held));
                code = 204;
            } else {
                if (held != null && exchange.getRequestMethod().equals("PATCH") && body.has("nickname")) {
                    held.add("nickname", body.get("nickname"));
                }
                answer = held;
                code = held == null ? 404 : 200;
            }
        } else if (path.length == 2 && path[1].equals("instruments")) {
            JsonArray list = instruments.computeIfAbsent(path[0], account -> new JsonArray());
            answer = new JsonObject();
            if (get) {
                answer.add("instruments", list);
            } else {
                String number = body.get("account_number").getAsString();
                answer.addProperty("id", "ins-" + ++lastId);
                answer.add("type", body.get("type"));
                answer.add("nickname", body.get("nickname"));
                answer.addProperty("last_four", number.substring(Math.max(0, number.length() - 4)));
                answer.addProperty("status", "active");
                list.add(answer);
                code = 201;
            }
        } else {
            code = 404;
        }
        byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
