// Stands in for the backend's route search (Stores/List with RequestListType 10, answered by Stations): a station is
// along the route when it lies within the request's DirectionsResolution miles of its EncodedPolyline.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Routes {
    static boolean along(JsonObject request, double latitude, double longitude) {
        List<double[]> route = decode(BackendServer.text(request, "EncodedPolyline"));
        double miles = request.get("DirectionsResolution").getAsDouble();
        double scale = Math.cos(Math.toRadians(latitude)); // miles are shorter along a longitude degree
        for (int i = 0; i < route.size(); i++) {
            double[] a = route.get(i), b = route.get(Math.min(i + 1, route.size() - 1));
            double dx = (b[1] - a[1]) * scale, dy = b[0] - a[0];
            double px = (longitude - a[1]) * scale, py = latitude - a[0];
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(px - t * dx, py - t * dy) * 69.05 <= miles) {
                return true;
            }
        }
        return false;
    }

    /** The points of an encoded polyline (latitude, longitude). */
    private static List<double[]> decode(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        long[] value = new long[2];
        while (index < encoded.length()) {
            for (int k = 0; k < 2; k++) {
                long result = 0, b;
                int shift = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            points.add(new double[] {value[0] * 1e-5, value[1] * 1e-5});
        }
        return points;
    }
}
