// Stands in for the backend's message paths: Messages/ListAndCount, Count, Details, MarkAsOpened and Delete. Each
// device gets the messages of data/backend/messages (status 1 new, 2 listed, 3 opened) and keeps their state and
// which of them it deleted; every answer carries the device's count, stamped newer than the last.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Messages {
    private final Map<String, Map<Integer, JsonObject>> devices = new HashMap<>(); // each device's messages by id
    private long ticks;

    public Messages(BackendServer server) {
        server.answer("Messages/ListAndCount", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject message : messages(request).values()) {
                if (message.get("Status").getAsInt() == 1) {
                    message.addProperty("Status", 2);
                }
                list.add(message.deepCopy());
            }
            JsonObject payload = count(request);
            payload.add("Messages", list);
            return BackendServer.success(payload);
        });
        server.answer("Messages/Count", request -> BackendServer.success(count(request)));
        server.answer("Messages/Details", request -> {
            for (JsonObject message : messages(request).values()) {
                if (message.get("CampaignGuid").getAsString().equals(BackendServer.text(request, "CampaignGuid"))) {
                    JsonObject payload = count(request);
                    payload.add("Message", message.deepCopy());
                    return BackendServer.success(payload);
                }
            }
            return BackendServer.error(404);
        });
        server.answer("Messages/MarkAsOpened", request -> {
            for (JsonElement id : request.getAsJsonArray("MessageIds")) {
                JsonObject message = messages(request).get(id.getAsInt());
                if (message != null) {
                    message.addProperty("Status", 3);
                }
            }
            return BackendServer.success(count(request));
        });
        server.answer("Messages/Delete", request -> {
            for (JsonElement id : request.getAsJsonArray("MessageIds")) {
                messages(request).remove(id.getAsInt());
            }
            return BackendServer.success(count(request));
        });
    }

    /** The payload with the device's count: messages not yet listed (by type) and not yet opened. */
    public synchronized JsonObject count(JsonObject request) {
        int[] unpolled = new int[3];
        int unopened = 0;
        for (JsonObject message : messages(request).values()) {
            int status = message.get("Status").getAsInt();
            if (status == 1) {
                unpolled[message.get("Type").getAsInt()]++;
            }
            if (status != 3) {
                unopened++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("TimestampTicks", ++ticks);
        count.addProperty("UnpolledTotal", unpolled[0] + unpolled[1] + unpolled[2]);
        count.addProperty("UnpolledTextOnly", unpolled[0]);
        count.addProperty("UnpolledCoupons", unpolled[1]);
        count.addProperty("UnpolledDealAlerts", unpolled[2]);
        count.addProperty("UnpolledCouponsAndDealAlerts", unpolled[1] + unpolled[2]);
        count.addProperty("UnopenedTotal", unopened);
        JsonObject payload = new JsonObject();
        payload.add("MessageCount", count);
        return payload;
    }

    private Map<Integer, JsonObject> messages(JsonObject request) {
        return devices.computeIfAbsent(BackendServer.text(request, "DeviceId"), device -> {
            Map<Integer, JsonObject> messages = new java.util.LinkedHashMap<>();
            for (JsonElement message : BackendServer.read("messages/messages.json").getAsJsonArray()) {
                messages.put(message.getAsJsonObject().get("Id").getAsInt(), message.getAsJsonObject());
            }
            return messages;
        });
    }
}
