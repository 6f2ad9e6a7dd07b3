// Stands in for the backend's settings and support paths: customer feedback and the mode (one of the modes the
// init answer offers when a test sets BackendServer.offersModes; both under /SDServices), support requests, check-in (the stations near the device, then the check-in
// at one of them), web views by id and action tracking. Each is answered from the request and data/backend/support
// (and the stations' data); BackendServer.received keeps what each was sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Support {
    public Support(BackendServer server) {
        server.answer("/SDServices/MobileAppSubmitCustomerFeedback.ashx", request -> commented(request, "Comment"));
        server.answer("SubmitSupportRequest", request -> commented(request, "Comment"));
        server.answer("/SDServices/MobileAppUpdateMode.ashx", request ->
                find(data(), "Modes", "ModeId", request) == null
                        ? BackendServer.error(404) : BackendServer.success(new JsonObject()));
        server.answer("Stores/CheckInCandidates", this::nearby);
        server.answer("Stores/CheckIn", this::checkIn);
        server.answer("WebViews/GetDetailsById", request -> {
            JsonObject webView = find(data(), "WebViews", "WebViewId", request);
            JsonObject payload = new JsonObject();
            payload.add("WebView", webView);
            return webView == null ? BackendServer.error(404) : BackendServer.success(payload);
        });
        server.answer("TrackAction", request -> request.has("ActionType")
                ? BackendServer.success(new JsonObject()) : BackendServer.error(400));
    }

    private static JsonObject data() {
        return BackendServer.read("support/support.json").getAsJsonObject();
    }

    /** Accepted when the request carries a comment. */
    private static JsonObject commented(JsonObject request, String name) {
        return BackendServer.text(request, name).trim().isEmpty() ? BackendServer.error(400) : BackendServer.success(new JsonObject());
    }

    /** The item of that list whose id is the request's. */
    private static JsonObject find(JsonObject data, String list, String id, JsonObject request) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (request.has(id) && item.getAsJsonObject().get(id).getAsInt() == request.get(id).getAsInt()) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stations within the check-in radius of the device, with their distance in miles, nearest first. */
    private JsonArray near(JsonObject request) {
        double radius = data().get("CheckInRadiusMiles").getAsDouble();
        double latitude = request.has("DeviceLatitude") ? request.get("DeviceLatitude").getAsDouble() : 0;
        double longitude = request.has("DeviceLongitude") ? request.get("DeviceLongitude").getAsDouble() : 0;
        JsonArray near = new JsonArray();
        for (JsonElement element : BackendServer.read("stations/stations.json").getAsJsonObject().getAsJsonArray("Stations")) {
            JsonObject station = element.getAsJsonObject().deepCopy();
            double dLat = Math.toRadians(station.get("Latitude").getAsDouble() - latitude);
            double dLon = Math.toRadians(station.get("Longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            double miles = 3958.8 * Math.sqrt(dLat * dLat + dLon * dLon);
            if (miles <= radius) {
                station.addProperty("Distance", miles);
                near.add(station);
            }
        }
        near.asList().sort((a, b) -> Double.compare(a.getAsJsonObject().get("Distance").getAsDouble(),
                b.getAsJsonObject().get("Distance").getAsDouble()));
        return near;
    }

    private JsonObject nearby(JsonObject request) {
        JsonObject payload = new JsonObject();
        payload.add("Stations", near(request));
        return BackendServer.success(payload);
    }

    /** Accepted at a station near the device; no social network fails. */
    private JsonObject checkIn(JsonObject request) {
        for (JsonElement station : near(request)) {
            if (station.getAsJsonObject().get("StationId").getAsInt() == request.get("StationID").getAsInt()) {
                JsonObject payload = new JsonObject();
                payload.add("ErrorSocialNetworks", new JsonArray());
                return BackendServer.success(payload);
            }
        }
        return BackendServer.error(404);
    }
}
