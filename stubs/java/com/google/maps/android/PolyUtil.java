// Stand-in for the Google Maps Android utility library's com.google.maps.android.PolyUtil: decodes an encoded polyline
// (per point, latitude then longitude deltas in 1e-5 degrees, zigzag-signed, in 5-bit chunks plus 63, 0x20 = more).
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolyUtil {
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encodedPath.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0, shift = 0, b;
                do {
                    b = encodedPath.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += delta[0];
            lng += delta[1];
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }
}
