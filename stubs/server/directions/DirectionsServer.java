// Stands in for Google's directions service (GET .../maps/api/directions/json?origin=&destination=&waypoints=a|b):
// a loopback HTTP server answering with one route through the request's points, each a "lat,lng" or a place name
// found in data/directions/places.json: a leg between each two points, in straight steps of at most 10 km, and the
// encoded overview polyline through the steps' ends; no routes (status NOT_FOUND) when a point can't be found.
package directions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each request from its query string, keeps the parsed parameters for received(), and
 * builds one route through origin, waypoints and destination. Unlike Google's service, it needs no
 * key, and a missing origin or destination gives NOT_FOUND rather than INVALID_REQUEST.
 */
public class DirectionsServer {
    public static final String PATH = "/maps/api/directions/json";

    private final HttpServer server;
    private volatile Map<String, String> received; // the last request's parameters

    public DirectionsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address that AppSettings.getDirectionsUrl is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The parameters of the last request, or null. */
    public Map<String, String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) { // the first of a repeated name counts
                parameters.putIfAbsent(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        received = parameters;
        List<String> names = new ArrayList<>();
        names.add(parameters.getOrDefault("origin", ""));
        String waypoints = parameters.getOrDefault("waypoints", "");
        if (!waypoints.isEmpty()) {
            // Unlike Google's service, a leading optimize:true entry or a via: prefix is taken
            // here as part of a place name, so that point is not found and the answer is
            // NOT_FOUND.
            names.addAll(List.of(waypoints.split("\\|")));
        }
        names.add(parameters.getOrDefault("destination", ""));
        List<double[]> points = new ArrayList<>();
        for (String name : names) {
            points.add(locate(name.trim()));
        }
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        if (!points.contains(null)) {
            routes.add(route(points));
        }
        answer.add("routes", routes);
        answer.addProperty("status", routes.isEmpty() ? "NOT_FOUND" : "OK");
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A "lat,lng" position, or the place of that name (with or without its state), or null. */
    private static double[] locate(String name) throws IOException {
        String[] parts = name.split(",");
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException notAPosition) {
            try (FileReader reader = new FileReader("stubs/server/data/directions/places.json", StandardCharsets.UTF_8)) {
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                    JsonObject place = element.getAsJsonObject();
                    String placeName = place.get("Name").getAsString();
                    if (!name.isEmpty() && (placeName.equalsIgnoreCase(name) || placeName.toLowerCase().startsWith(name.toLowerCase() + ","))) {
                        return new double[] {place.get("Latitude").getAsDouble(), place.get("Longitude").getAsDouble()};
                    }
                }
            }
            return null;
        }
    }

    private static JsonObject route(List<double[]> points) {
        JsonArray legs = new JsonArray();
        StringBuilder polyline = new StringBuilder();
        long[] last = new long[2];
        encode(points.get(0), last, polyline);
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1), to = points.get(i);
            int count = (int) Math.max(1, Math.ceil(kilometres(from, to) / 10));
            JsonArray steps = new JsonArray();
            for (int k = 1; k <= count; k++) {
                double[] end = {from[0] + (to[0] - from[0]) * k / count, from[1] + (to[1] - from[1]) * k / count};
                // Steps hold only their start and end locations, and legs only theirs, without the
                // distance, duration, instructions or step polylines that Google's answers carry.
                JsonObject step = new JsonObject();
                step.add("start_location", location(from[0] + (to[0] - from[0]) * (k - 1) / count, from[1] + (to[1] - from[1]) * (k - 1) / count));
                step.add("end_location", location(end[0], end[1]));
                steps.add(step);
                encode(end, last, polyline);
            }
            JsonObject leg = new JsonObject();
            leg.add("steps", steps);
            leg.add("start_location", location(from[0], from[1]));
            leg.add("end_location", location(to[0], to[1]));
            legs.add(leg);
        }
        JsonObject overview = new JsonObject();
        overview.addProperty("points", polyline.toString());
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        route.addProperty("copyrights", "Map data: directions stand-in");
        return route;
    }

    private static JsonObject location(double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", latitude);
        location.addProperty("lng", longitude);
        return location;
    }

    /** Appends a point to an encoded polyline: latitude and longitude deltas in 1e-5 degrees, zigzag-signed, 5 bits a character. */
    private static void encode(double[] point, long[] last, StringBuilder polyline) {
        for (int k = 0; k < 2; k++) {
            long value = Math.round(point[k] * 1e5);
            long delta = value - last[k];
            last[k] = value;
            delta = delta < 0 ? ~(delta << 1) : delta << 1;
            while (delta >= 0x20) {
                polyline.append((char) ((0x20 | (delta & 0x1f)) + 63));
                delta >>= 5;
            }
            polyline.append((char) (delta + 63));
        }
    }

    private static double kilometres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
