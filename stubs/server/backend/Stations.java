// Stands in for the backend's station paths: Stores/List (stations within the radius of the request's position or
// place, inside map bounds, by ids, filtered by fuel, brand and amenities, nearest first, paged), Stores/Detail,
// Stores/FoodMenu (a menu's sections), Stores/Favourite (takes the device's favourite stations) and
// Geography/AutoComplete (cities starting with the typed text, and a state its code names, with their stations'
// counts), from data/backend/stations. A zip code is searched around its place (zips.json), a state lists its
// stations, and stations by ids or along a route carry their distance from the request's position.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Stations {
    public Stations(BackendServer server) {
        server.answer("Stores/List", this::list);
        server.answer("Stores/Detail", this::details);
        server.answer("Stores/FoodMenu", this::menu);
        server.answer("Stores/Favourite", request -> BackendServer.success(new JsonObject()));
        server.answer("Geography/AutoComplete", this::cities);
    }

    private static JsonArray all() {
        return BackendServer.read("stations/stations.json").getAsJsonObject().getAsJsonArray("Stations");
    }

    private static JsonObject station(int id) {
        for (JsonElement station : all()) {
            if (station.getAsJsonObject().get("StationId").getAsInt() == id) {
                return station.getAsJsonObject();
            }
        }
        return null;
    }

    /** The station with its menus' titles only: their sections come with Stores/FoodMenu. */
    private JsonObject details(JsonObject request) {
        JsonObject station = station(request.get("StationId").getAsInt());
        if (station == null) {
            return BackendServer.error(404);
        }
        for (JsonElement menu : station.getAsJsonArray("FoodMenus")) {
            menu.getAsJsonObject().add("Sections", new JsonArray());
        }
        return BackendServer.success(station);
    }

    /** The cities whose name starts with the search text, then the state it names, each with its stations' count. */
    private JsonObject cities(JsonObject request) {
        String text = BackendServer.text(request, "SearchText").toLowerCase();
        JsonArray names = new JsonArray();
        for (JsonElement city : BackendServer.read("stations/cities.json").getAsJsonArray()) {
            if (!text.isEmpty() && city.getAsJsonObject().get("City").getAsString().toLowerCase().startsWith(text)) {
                city.getAsJsonObject().addProperty("StationCount", count(city.getAsJsonObject().get("State").getAsString(),
                        city.getAsJsonObject().get("City").getAsString()));
                names.add(city);
            }
        }
        int inState = text.length() == 2 ? count(text, null) : 0;
        if (inState > 0) {
            JsonObject state = new JsonObject();
            state.addProperty("State", text.toUpperCase());
            state.addProperty("StationCount", inState);
            names.add(state);
        }
        JsonObject payload = new JsonObject();
        payload.add("CityNames", names);
        return BackendServer.success(payload);
    }

    /** How many stations there are in that state (and city, unless null). */
    private static int count(String state, String city) {
        int count = 0;
        for (JsonElement station : all()) {
            JsonObject s = station.getAsJsonObject();
            count += s.get("State").getAsString().equalsIgnoreCase(state)
                    && (city == null || s.get("City").getAsString().equalsIgnoreCase(city)) ? 1 : 0;
        }
        return count;
    }

    /** The place of the request's zip code, or null. */
    private static double[] zip(JsonObject request) {
        for (JsonElement element : BackendServer.read("stations/zips.json").getAsJsonArray()) {
            JsonObject zip = element.getAsJsonObject();
            if (zip.get("Zip").getAsString().equals(BackendServer.text(request, "Zip"))) {
                return new double[] {zip.get("Latitude").getAsDouble(), zip.get("Longitude").getAsDouble()};
            }
        }
        return null;
    }

    /** Sets the station's distance from the request's position, when it carries one. */
    private static void distanceFromRequest(JsonObject request, JsonObject station) {
        double latitude = request.has("Latitude") ? request.get("Latitude").getAsDouble() : 0;
        double longitude = request.has("Longitude") ? request.get("Longitude").getAsDouble() : 0;
        if (latitude != 0 || longitude != 0) {
            station.addProperty("Distance", miles(latitude, longitude,
                    station.get("Latitude").getAsDouble(), station.get("Longitude").getAsDouble()));
        }
    }

    /** The city named by the request (and its state when it gives one), or null. */
    private static JsonObject city(JsonObject request) {
        for (JsonElement element : BackendServer.read("stations/cities.json").getAsJsonArray()) {
            JsonObject city = element.getAsJsonObject();
            String state = BackendServer.text(request, "State");
            if (city.get("City").getAsString().equalsIgnoreCase(BackendServer.text(request, "City"))
                    && (state.isEmpty() || city.get("State").getAsString().equalsIgnoreCase(state))) {
                return city;
            }
        }
        return null;
    }

    private JsonObject list(JsonObject request) {
        int type = request.get("RequestListType").getAsInt();
        double[] centre = null;
        if (type == 2 || type == 7) { // a city
            JsonObject city = city(request);
            if (city != null) {
                centre = new double[] {city.get("Latitude").getAsDouble(), city.get("Longitude").getAsDouble()};
            }
        } else if (type == 6) { // a zip code's place
            centre = zip(request);
        } else if (type == 3) { // near a position
            centre = new double[] {request.get("Latitude").getAsDouble(), request.get("Longitude").getAsDouble()};
        } else if (type == 1) { // the map's bounds
            centre = new double[] {(request.get("MinLat").getAsDouble() + request.get("MaxLat").getAsDouble()) / 2,
                    (request.get("MinLong").getAsDouble() + request.get("MaxLong").getAsDouble()) / 2};
        }
        double radius = Math.min(request.get("MilesRadius").getAsInt(),
                BackendServer.read("stations/stations.json").getAsJsonObject().get("RadiusMiles").getAsDouble());
        int fuel = request.get("AmenityFuelFilter").getAsInt();
        int brand = request.get("BrandId").getAsInt();
        boolean filtered = type != 4 && type != 11;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : all()) {
            JsonObject station = element.getAsJsonObject();
            double latitude = station.get("Latitude").getAsDouble();
            double longitude = station.get("Longitude").getAsDouble();
            if (type == 4) {
                if (!request.has("StationList") || !request.getAsJsonArray("StationList").contains(station.get("StationId"))) {
                    continue;
                }
                distanceFromRequest(request, station);
            } else if (type == 5) { // a state's stations
                if (!station.get("State").getAsString().equalsIgnoreCase(BackendServer.text(request, "State"))) continue;
                distanceFromRequest(request, station);
            } else if (type == 1) {
                if (latitude < request.get("MinLat").getAsDouble() || latitude > request.get("MaxLat").getAsDouble()
                        || longitude < request.get("MinLong").getAsDouble() || longitude > request.get("MaxLong").getAsDouble()) {
                    continue;
                }
                station.addProperty("Distance", miles(centre[0], centre[1], latitude, longitude));
            } else if (type == 10) { // along the request's route
                if (!Routes.along(request, latitude, longitude)) continue;
                distanceFromRequest(request, station);
            } else if (centre == null || miles(centre[0], centre[1], latitude, longitude) > radius) {
                continue;
            } else {
                station.addProperty("Distance", miles(centre[0], centre[1], latitude, longitude));
            }
            if (filtered && (!offers(station, fuel, brand) || !hasAll(station.getAsJsonArray("AmenityIds"), request.getAsJsonArray("AmenityFilter")))) {
                continue;
            }
            found.add(station);
        }
        found.sort(Comparator.comparingDouble(station -> station.has("Distance") ? station.get("Distance").getAsDouble() : 0));
        int size = request.get("PageSize").getAsInt();
        int page = request.get("PageNumber").getAsInt();
        JsonArray stations = new JsonArray();
        found.stream().skip((long) (page - 1) * size).limit(size).forEach(stations::add);
        JsonObject paging = new JsonObject();
        paging.addProperty("PageNumber", page);
        paging.addProperty("PageSize", size);
        paging.addProperty("MaxRecords", found.size());
        JsonObject payload = new JsonObject();
        payload.add("Stations", stations);
        payload.add("Paging", paging);
        payload.add("ImageFeatureGroup", BackendServer.read("stations/stations.json").getAsJsonObject().get("ImageFeatureGroup"));
        if (centre == null && !found.isEmpty()) { // stations by ids: centred on the first
            centre = new double[] {found.get(0).get("Latitude").getAsDouble(), found.get(0).get("Longitude").getAsDouble()};
        }
        if (centre != null) {
            JsonObject center = new JsonObject();
            center.addProperty("Latitude", String.valueOf(centre[0]));
            center.addProperty("Longitude", String.valueOf(centre[1]));
            center.addProperty("ZoomLevel", 12);
            payload.add("Center", center);
        }
        return BackendServer.success(payload);
    }

    /** Whether the station sells that fuel (0: any) under that brand (0: any). */
    private static boolean offers(JsonObject station, int fuel, int brand) {
        if (brand != 0 && station.get("BrandID").getAsInt() != brand) {
            return false;
        }
        for (JsonElement price : station.getAsJsonArray("Prices")) {
            if (fuel == 0 || price.getAsJsonObject().get("FuelType").getAsInt() == fuel) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAll(JsonArray amenities, JsonArray wanted) {
        for (JsonElement amenity : wanted == null ? new JsonArray() : wanted) {
            if (!amenities.contains(amenity)) {
                return false;
            }
        }
        return true;
    }

    /** The menu of that id, with its sections (menu ids are unique: a station's only menu comes with station 0). */
    private JsonObject menu(JsonObject request) {
        for (JsonElement station : all()) {
            for (JsonElement menu : station.getAsJsonObject().getAsJsonArray("FoodMenus")) {
                if (menu.getAsJsonObject().get("Id").getAsInt() == request.get("FoodMenuId").getAsInt()) {
                    return BackendServer.success(menu.getAsJsonObject());
                }
            }
        }
        return BackendServer.error(404);
    }

    /** The great-circle distance between two positions, in miles. */
    static double miles(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLong = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLong / 2), 2);
        return Math.round(3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }
}
