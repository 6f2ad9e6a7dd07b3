// Stands in for the backend's push and beacon paths: Notifications/AndroidRegistrationIdSet and
// AndroidRegistrationIdClear keep each device's push token; Beacons/SubmitDetection keeps the detections each
// device sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Devices {
    public final Map<String, String> pushTokens = new HashMap<>(); // by device id
    public final Map<String, JsonArray> detections = new HashMap<>(); // by device id

    public Devices(BackendServer server) {
        server.answer("Notifications/AndroidRegistrationIdSet", request -> {
            pushTokens.put(BackendServer.text(request, "DeviceId"), BackendServer.text(request, "RegistrationId"));
            return BackendServer.success(new JsonObject());
        });
        server.answer("Notifications/AndroidRegistrationIdClear", request -> {
            pushTokens.remove(BackendServer.text(request, "DeviceId"));
            return BackendServer.success(new JsonObject());
        });
        server.answer("Beacons/SubmitDetection", request -> {
            detections.computeIfAbsent(BackendServer.text(request, "DeviceId"), device -> new JsonArray())
                    .add(request.get("Detection"));
            return BackendServer.success(new JsonObject());
        });
    }
}
