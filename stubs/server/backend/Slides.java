// Stands in for the backend's slide paths: Slides/Home (the home screen's slides, also sent in the init answer),
// Slides/Screen (a slide screen's, by ScreenId) and Slides/ScheduleIds (the slides of those schedule ids, as the app
// asks when some are stale). Slides and screens come from data/backend/slides/slides.json, each template's styles
// from slides/styles.json; an answer carries the styles of its slides' templates that the request has no cached
// version of, or an older one. publishNewer() puts the data's newer slides in place of the ones they replace.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Slides {
    private final JsonObject data = BackendServer.read("slides/slides.json").getAsJsonObject();
    private final Map<Integer, JsonObject> slides = new LinkedHashMap<>(); // by schedule id

    public Slides(BackendServer server) {
        put(data.getAsJsonArray("Slides"));
        server.answer("Slides/Home", request -> BackendServer.success(payload(home(request))));
        server.answer("Slides/Screen", request -> {
            JsonObject screen = data.getAsJsonObject("Screens").getAsJsonObject(BackendServer.text(request, "ScreenId"));
            return screen == null ? BackendServer.error(404) : BackendServer.success(payload(slides(request, screen)));
        });
        server.answer("Slides/ScheduleIds", request -> BackendServer.success(payload(answer(request, request.getAsJsonArray("SlideScheduleIds"), null))));
    }

    /** The home screen's slides for this request (the init answer's Slides too). */
    public JsonObject home(JsonObject request) {
        return slides(request, data.getAsJsonObject("Home"));
    }

    /** From now on the data's newer slides are answered in place of those with their schedule ids. */
    public synchronized void publishNewer() {
        put(data.getAsJsonArray("Newer"));
    }

    private void put(JsonArray list) {
        for (JsonElement slide : list) {
            slides.put(slide.getAsJsonObject().get("SlideScheduleId").getAsInt(), slide.getAsJsonObject());
        }
    }

    private JsonObject slides(JsonObject request, JsonObject screen) {
        return answer(request, screen.getAsJsonArray("SlideIds"), screen.get("Screen"));
    }

    private synchronized JsonObject answer(JsonObject request, JsonArray ids, JsonElement screen) {
        JsonArray slideData = new JsonArray();
        JsonArray styles = new JsonArray();
        JsonArray templateIds = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject slide = slides.get(id.getAsInt());
            if (slide == null) {
                continue;
            }
            slideData.add(slide);
            int template = slide.get("TemplateId").getAsInt();
            for (JsonElement style : BackendServer.read("slides/styles.json").getAsJsonArray()) {
                JsonObject list = style.getAsJsonObject();
                if (list.get("TemplateId").getAsInt() == template && list.get("Version").getAsInt() > cachedVersion(request, template)
                        && !templateIds.contains(list.get("TemplateId"))) {
                    styles.add(list);
                    templateIds.add(template);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("SlideData", slideData);
        answer.add("SlideStyles", styles);
        answer.add("SlideTemplateIds", templateIds);
        answer.add("Screen", screen == null ? new JsonObject() : screen);
        return answer;
    }

    private static int cachedVersion(JsonObject request, int template) {
        if (request.has("SlideStyleCacheVersions") && request.get("SlideStyleCacheVersions").isJsonArray()) {
            for (JsonElement cached : request.getAsJsonArray("SlideStyleCacheVersions")) {
                if (cached.getAsJsonObject().get("SlideTemplateId").getAsInt() == template) {
                    return cached.getAsJsonObject().get("StyleCacheVersion").getAsInt();
                }
            }
        }
        return 0;
    }

    private static JsonObject payload(JsonObject slides) {
        JsonObject payload = new JsonObject();
        payload.add("Slides", slides);
        return payload;
    }
}
