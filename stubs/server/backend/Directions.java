// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Directions: the Google Directions call the trip map makes (api.md §11: GET
// maps.googleapis.com/maps/api/directions/json?origin=<lat,lng>&destination=<lat,lng>&mode=...&key=...).
// It answers with one straight-line route between the two points: routes[0].overview_polyline.points
// is the two points in Google's encoded-polyline format, and routes[0].legs[0].distance.value the
// great-circle distance in metres. A missing point is an INVALID_REQUEST (with error_message), a
// point that is not "lat,lng" a NOT_FOUND (no route), as Google answers them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class Directions {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private Directions() {
    }

    static void register(Routes r) {
        r.sls("GET", "maps/api/directions/json", Directions::route);
    }

    private static Res route(Req req, Store db) {
        String origin = req.param("origin"), destination = req.param("destination");
        if (origin == null || destination == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error_message", "Invalid request. Missing the '" + (origin == null ? "origin" : "destination") + "' parameter.");
            o.add("routes", new JsonArray());
            o.addProperty("status", "INVALID_REQUEST");
            return Res.json(o);
        }
        double[] from = point(origin), to = point(destination);
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        out.add("routes", routes);
        if (from == null || to == null) {
            out.addProperty("status", "NOT_FOUND");
            return Res.json(out);
        }
        long metres = Math.round(distance(from, to));
        JsonObject distance = new JsonObject();
        distance.addProperty("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
        distance.addProperty("value", metres);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        leg.add("steps", new JsonArray());
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", polyline(from, to));
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        route.addProperty("summary", "");
        routes.add(route);
        out.addProperty("status", "OK");
        return Res.json(out);
    }

    /** "lat,lng" in degrees, or null. */
    private static double[] point(String s) {
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** Haversine distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The two points in Google's encoded-polyline format: each value in 1e-5 degrees, the second point as the step from the first. */
    private static String polyline(double[] from, double[] to) {
        long lat1 = Math.round(from[0] * 1e5), lng1 = Math.round(from[1] * 1e5);
        long lat2 = Math.round(to[0] * 1e5), lng2 = Math.round(to[1] * 1e5);
        return encode(lat1) + encode(lng1) + encode(lat2 - lat1) + encode(lng2 - lng1);
    }

    private static String encode(long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        StringBuilder sb = new StringBuilder();
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
        return sb.toString();
    }
}
