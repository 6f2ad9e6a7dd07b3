// Stands in for the finder's backend (the mobile-app web service that BaseQuery posts to): a loopback HTTP server
// answering the paths the app's queries call. Each answer is computed from the request (device, language, cache
// versions, position) and the data files in data/backend: the configuration (strings per language, styles,
// settings) and the init answer's lists. It keeps the devices it has seen and what they were sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

public class BackendServer {
    public static final String DATA = "stubs/server/data/backend/";

    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> paths = new HashMap<>();
    private final Map<String, Function<String, byte[]>> files = new HashMap<>(); // by folder path
    private final Map<String, String> requestTokens = new HashMap<>(); // by device id
    private final Map<String, JsonObject> received = new HashMap<>(); // the last request to each path
    private final Map<String, Supplier<JsonObject>> settingEntries = new HashMap<>(); // computed at each request, by MasterKey
    private volatile int failWithErrorCode;
    public volatile boolean offersModes; // the init answer offers the driving modes (a fresh install asks for one)
    public volatile boolean appStoreLink; // the init answer's ActionAppStoreLinkEnabled, when a test sets it
    public volatile boolean homeSlides; // the settings' HomeScreenType: the home grid (1), or the home slides (2) when a test sets it
    private final Messages messages = new Messages(this);
    public final Devices devices = new Devices(this);
    public final Slides slides = new Slides(this);

    public BackendServer() throws IOException {
        paths.put("/Services/MobileApp/Init", this::init);
        paths.put("/Services/MobileApp/Configurations/GetAll", request -> success(configurations(request)));
        paths.put("/Services/MobileApp/Configurations/Strings", this::strings);
        new Stations(this);
        new Games(this);
        new Loyalty(this);
        new Deals(this);
        new Support(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers requests to that path (under /Services/MobileApp/ unless it starts with /) with what the handler computes from each. */
    public void answer(String path, Function<JsonObject, JsonObject> handler) {
        paths.put(path.startsWith("/") ? path : "/Services/MobileApp/" + path, handler);
    }

    /** Answers GET requests for files in that folder (a path ending in /) with the bytes the handler reads by name (null: none). */
    public void answerFiles(String folder, Function<String, byte[]> handler) {
        files.put(folder, handler);
    }

    /** Sends the settings' entry of that MasterKey as the supplier computes it at each request (over the data files' one). */
    public void answerSetting(String masterKey, Supplier<JsonObject> entry) {
        settingEntries.put(masterKey, entry);
    }

    /** The last request sent to that path (as answer names it), or null. */
    public synchronized JsonObject received(String path) {
        return received.get(path.startsWith("/") ? path : "/Services/MobileApp/" + path);
    }

    /** The base URL that AppSettings.getServiceBaseUrl is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** From now on every request is answered with this error code (0 answers normally again). */
    public void failWithErrorCode(int errorCode) {
        failWithErrorCode = errorCode;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath();
        Function<JsonObject, JsonObject> path = paths.get(uri);
        Function<String, byte[]> file = files.get(uri.substring(0, uri.lastIndexOf('/') + 1));
        JsonObject answer = null;
        if (path != null) {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            received.put(uri, request);
            answer = failWithErrorCode != 0 ? error(failWithErrorCode) : path.apply(request);
        }
        byte[] body = answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8)
                : file != null ? file.apply(uri.substring(uri.lastIndexOf('/') + 1)) : null;
        // files go as bytes: URL.getContent() (the app's WebDrawableUtils) hands out an InputStream only for a type
        // the JVM has no content handler for (for image/png it gives an image producer)
        exchange.getResponseHeaders().set("Content-Type", answer == null && file != null
                ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body == null ? new byte[0] : body);
        }
    }

    /** The init answer: the device's id (a new one for a device that has none), its language and the configuration it lacks. */
    private JsonObject init(JsonObject request) {
        JsonObject payload = read("init.json").getAsJsonObject();
        String deviceId = text(request, "DeviceId");
        if (deviceId.isEmpty() || deviceId.equals("0")) { // the app sends "0" before it has an id
            deviceId = UUID.randomUUID().toString();
        }
        requestTokens.putIfAbsent(deviceId, UUID.randomUUID().toString());
        payload.addProperty("DeviceId", deviceId);
        payload.addProperty("RequestToken", requestTokens.get(deviceId));
        payload.addProperty("AppliedLanguageCode", language(request));
        payload.add("MessageCount", messages.count(payload).get("MessageCount"));
        payload.add("Beacons", read("beacons/beacons.json"));
        payload.add("Slides", slides.home(request));
        payload.addProperty("ActionAppStoreLinkEnabled", appStoreLink);
        if (offersModes) {
            payload.add("Modes", read("support/support.json").getAsJsonObject().get("Modes"));
        }
        payload.add("MobileAppConfigurations", configurations(request));
        return success(payload);
    }

    /** The strings of the request's language, all of them. */
    private JsonObject strings(JsonObject request) {
        JsonObject payload = new JsonObject();
        payload.add("Strings", readAll("strings/" + language(request)));
        return success(payload);
    }

    /**
     * The configuration lists the request asks for by type (1 strings, 2 styles, 3 settings) and whose versions
     * are newer than the ones it has cached.
     */
    private JsonObject configurations(JsonObject request) {
        JsonObject cached = request.has("AppConfigCacheVersions") ? request.getAsJsonObject("AppConfigCacheVersions") : new JsonObject();
        JsonArray types = cached.has("ConfigurationTypesList") ? cached.getAsJsonArray("ConfigurationTypesList") : new JsonArray();
        JsonObject configurations = new JsonObject();
        if (types.contains(new JsonParser().parse("1"))) {
            configurations.add("Strings", newer(readAll("strings/" + language(request)), cached, "Strings"));
        }
        if (types.contains(new JsonParser().parse("2"))) {
            configurations.add("Styles", newer(readAll("styles"), cached, "Styles"));
        }
        if (types.contains(new JsonParser().parse("3"))) {
            JsonArray settings = readAll("settings");
            JsonObject computed = JsonParser.parseString("{Version: 1, BrandId: 1, Data: [{MasterKey: 'HomeScreenType', DataType: 11,"
                    + " KeyList: ['HomeScreenType'], Value: {Value: " + (homeSlides ? 2 : 1) + "}}]}").getAsJsonObject();
            settingEntries.values().forEach(entry -> computed.getAsJsonArray("Data").add(entry.get()));
            settings.add(computed);
            configurations.add("Settings", newer(settings, cached, "Settings"));
        }
        return configurations;
    }

    private static JsonArray newer(JsonElement lists, JsonObject cached, String name) {
        int cachedVersion = cached.has(name) ? cached.get(name).getAsInt() : 0;
        JsonArray newer = new JsonArray();
        for (JsonElement list : lists.getAsJsonArray()) {
            if (list.getAsJsonObject().get("Version").getAsInt() > cachedVersion) {
                newer.add(list);
            }
        }
        return newer;
    }

    /** The request's language when there are strings in it, else English. */
    private static String language(JsonObject request) {
        String language = text(request, "LanguageCode");
        return new File(DATA + "strings/" + language + ".json").exists() ? language : "en";
    }

    static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    static JsonObject success(JsonObject payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 1);
        answer.add("Payload", payload);
        return answer;
    }

    static JsonObject error(int errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResponseCode", 2);
        answer.addProperty("ErrorCode", errorCode);
        answer.addProperty("Message", "The service could not answer (error " + errorCode + ").");
        return answer;
    }

    /** The configuration lists of every data file whose name starts so: settings.json, then settings-stations.json, ... */
    static JsonArray readAll(String prefix) {
        File file = new File(DATA + prefix);
        File[] parts = file.getParentFile().listFiles((dir, name) -> name.startsWith(file.getName()) && name.endsWith(".json"));
        String base = file.getName() + ".json"; // first, so that an area's file overrides it
        Arrays.sort(parts, (a, b) -> a.getName().equals(base) ? -1 : b.getName().equals(base) ? 1 : a.compareTo(b));
        JsonArray lists = new JsonArray();
        for (File part : parts) {
            lists.addAll(read(DATA.isEmpty() ? part.getPath() : part.getPath().substring(DATA.length())).getAsJsonArray());
        }
        return lists;
    }

    static JsonElement read(String file) {
        try (FileReader reader = new FileReader(DATA + file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
    }
}
