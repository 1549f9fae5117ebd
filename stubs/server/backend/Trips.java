// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Trips: SchoolLineService vehicle routes and tracking as the app uses them for staff trips to a
// lead (api.md §8: VehicleRoute, VehicleTrack), and the PHP trip history (skap_route_trip_history).
// Table "routes": the posted route (RouteResponse / routedetails keys) with an int "ID", its stops
// given an int "Id" and "RouteId", the real company id as SchoolId, and CurrentlyLoggedIn (true from
// a trip's start until the route logs out). VehicleNumber is "<leadId>_<userId>", unique.
// Table "trips": {Id:int, RouteId, StartTime, EndTime (null while it runs; "yyyy-MM-dd'T'HH:mm:ss",
// local time), trip_history:[{created_at (same format), trip_type, attribute1, odometer_reading}]}
// (the rows the app posts to skap_route_trip_history). A route runs at most one trip: starting
// another ends the running one.
// Table "locations": {Id:int, TripId, IdentifiedAt ("yyyy-MM-dd'T'HH:mm:ss", local time), Latitude,
// Longitude}.
// The history of a route is computed from these: each trip's posted rows (or, if it has none, a row
// at its start and one at its end) with created_time in epoch seconds and trip_kms the metres driven
// over the trip's locations identified up to that row's time.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Trips {
    /** SchoolLineService dates (api.md §0). */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String COMPANY = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";
    static final double EARTH_METRES = 6371000;

    private Trips() {
    }

    static void register(Routes r) {
        r.sls("GET", "api/VehicleRoute/GetSchoolRoutes", Trips::schoolRoutes);
        r.sls("GET", "api/VehicleRoute/GetRoute", Trips::route);
        r.sls("POST", "api/VehicleRoute/Add", Trips::addRoute);
        r.sls("POST", "api/VehicleRoute/GetRouteId", Trips::routeId);
        r.sls("POST", "api/VehicleRoute/Logout", Trips::logout);
        r.sls("POST", "api/VehicleTrack/StartTrip", Trips::startTrip);
        r.sls("POST", "api/VehicleTrack/StopTrip", Trips::stopTrip);
        r.sls("POST", "api/VehicleTrack/PostLocation", Trips::postLocation);
        r.sls("GET", "api/VehicleTrack/GetLocation", Trips::locations);
        r.sls("GET", "api/VehicleTrack/GetRouteTrip", Trips::routeTrip);
        r.php("GET", "api/v1/skap_route_trip_history", Trips::history);
        r.php("POST", "api/v1/skap_route_trip_history", Trips::postHistory);
    }

    /** Every route of the company (one tenant), as RouteResponse rows (no password). */
    static Res schoolRoutes(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject route : db.table("routes")) {
            JsonObject o = route.deepCopy();
            o.remove("Password");
            out.add(o);
        }
        return Res.json(out);
    }

    /** One route with its stops (routedetails). */
    static Res route(Req req, Store db) {
        JsonObject route = db.find("routes", "ID", req.param("id"));
        if (route == null) return Res.error(404, "No route " + req.param("id"));
        return Res.json(route.deepCopy());
    }

    /**
     * A new route from the posted JSON: a VehicleNumber "<leadId>_<userId>" that no route has yet, a
     * UserName and a Password are required. Answers the new route's id as a JSON string.
     */
    static Res addRoute(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A route is expected");
        JsonObject route = body.getAsJsonObject().deepCopy();
        String vehicle = Store.str(route, "VehicleNumber");
        if (!vehicle.contains("_") || vehicle.startsWith("_") || vehicle.endsWith("_")) {
            return Res.error(400, "VehicleNumber must be <leadId>_<userId>.");
        }
        if (db.find("routes", "VehicleNumber", vehicle) != null) return Res.error(409, "A route " + vehicle + " exists.");
        if (Store.str(route, "UserName").trim().isEmpty() || Store.str(route, "Password").isEmpty()) {
            return Res.error(400, "The route needs a UserName and a Password.");
        }
        int id = nextId(db.table("routes"), "ID");
        route.addProperty("ID", id);
        route.addProperty("SchoolId", COMPANY);
        route.addProperty("CurrentlyLoggedIn", false);
        if (!route.has("IsActive") || route.get("IsActive").isJsonNull()) route.addProperty("IsActive", true);
        JsonArray stops = route.has("RouteStops") && route.get("RouteStops").isJsonArray() ? route.getAsJsonArray("RouteStops") : new JsonArray();
        int stopId = 1;
        for (JsonObject r : db.table("routes")) {
            for (JsonElement s : r.getAsJsonArray("RouteStops")) stopId = Math.max(stopId, s.getAsJsonObject().get("Id").getAsInt() + 1);
        }
        for (JsonElement e : stops) {
            JsonObject stop = e.getAsJsonObject();
            stop.addProperty("Id", stopId++);
            stop.addProperty("RouteId", id);
            for (String k : new String[]{"Latitude", "Longitude"}) {
                Double v = number(Store.str(stop, k));
                if (v != null) stop.addProperty(k, v);
            }
        }
        route.add("RouteStops", stops);
        db.table("routes").add(route);
        return Res.text(200, "application/json; charset=utf-8", "\"" + id + "\"");
    }

    /** The id (as a JSON string) of the route with this user name (ignoring case) and password. */
    static Res routeId(Req req, Store db) {
        String password = req.param("password");
        for (JsonObject route : db.findAll("routes", "UserName", req.param("username"))) {
            if (Store.str(route, "Password").equals(password)) {
                return Res.text(200, "application/json; charset=utf-8", "\"" + Store.str(route, "ID") + "\"");
            }
        }
        return Res.error(404, "No route for these details.");
    }

    /** The route is no longer logged in. */
    static Res logout(Req req, Store db) {
        JsonObject route = db.find("routes", "ID", req.param("routeId"));
        if (route == null) return Res.error(404, "No route " + req.param("routeId"));
        route.addProperty("CurrentlyLoggedIn", false);
        return Res.text(200, "application/json; charset=utf-8", "true");
    }

    /** A new trip of the route (its running trip, if any, ends now); the route is logged in. */
    static Res startTrip(Req req, Store db) {
        JsonObject route = db.find("routes", "ID", req.param("routeId"));
        if (route == null) return Res.error(404, "No route " + req.param("routeId"));
        String now = LocalDateTime.now().format(STAMP);
        JsonObject running = running(db, Store.str(route, "ID"));
        if (running != null) running.addProperty("EndTime", now);
        JsonObject trip = new JsonObject();
        trip.addProperty("Id", nextId(db.table("trips"), "Id"));
        trip.add("RouteId", route.get("ID"));
        trip.addProperty("StartTime", now);
        trip.add("EndTime", JsonNull.INSTANCE);
        trip.add("trip_history", new JsonArray());
        db.table("trips").add(trip);
        route.addProperty("CurrentlyLoggedIn", true);
        JsonObject o = trip.deepCopy();
        o.remove("trip_history");
        return Res.json(o);
    }

    /** The running trip ends now. */
    static Res stopTrip(Req req, Store db) {
        JsonObject trip = db.find("trips", "Id", req.param("tripId"));
        if (trip == null) return Res.error(404, "No trip " + req.param("tripId"));
        if (!trip.get("EndTime").isJsonNull()) return Res.error(409, "The trip has already stopped.");
        trip.addProperty("EndTime", LocalDateTime.now().format(STAMP));
        return Res.text(200, "application/json; charset=utf-8", "true");
    }

    /**
     * One location or an array of them, {TripId, Latitude, Longitude, IdentifiedAt} (now when
     * absent), for running trips; nothing is stored unless all of them are good.
     */
    static Res postLocation(Req req, Store db) {
        JsonElement body = req.json();
        JsonArray in = new JsonArray();
        if (body != null && body.isJsonArray()) in = body.getAsJsonArray();
        else if (body != null && body.isJsonObject()) in.add(body);
        if (in.size() == 0) return Res.error(400, "A location is expected");
        List<JsonObject> rows = new ArrayList<>();
        int id = nextId(db.table("locations"), "Id");
        for (JsonElement e : in) {
            if (!e.isJsonObject()) return Res.error(400, "A location is expected");
            JsonObject p = e.getAsJsonObject();
            JsonObject trip = db.find("trips", "Id", Store.str(p, "TripId"));
            if (trip == null) return Res.error(404, "No trip " + Store.str(p, "TripId"));
            if (!trip.get("EndTime").isJsonNull()) return Res.error(409, "Trip " + Store.str(p, "TripId") + " has stopped.");
            Double lat = number(Store.str(p, "Latitude")), lng = number(Store.str(p, "Longitude"));
            if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return Res.error(400, "Latitude and Longitude must be numbers.");
            }
            String at = Store.str(p, "IdentifiedAt").trim();
            LocalDateTime when = at.isEmpty() ? LocalDateTime.now() : stamp(at);
            if (when == null) return Res.error(400, "IdentifiedAt must be yyyy-MM-dd'T'HH:mm:ss.");
            JsonObject row = new JsonObject();
            row.addProperty("Id", id++);
            row.add("TripId", trip.get("Id"));
            row.addProperty("IdentifiedAt", when.format(STAMP));
            row.addProperty("Latitude", lat);
            row.addProperty("Longitude", lng);
            rows.add(row);
        }
        db.table("locations").addAll(rows);
        return Res.text(200, "application/json; charset=utf-8", "true");
    }

    /** The trip's locations in time order; with datetime, only those identified after it. */
    static Res locations(Req req, Store db) {
        JsonObject trip = db.find("trips", "Id", req.param("tripId"));
        if (trip == null) return Res.error(404, "No trip " + req.param("tripId"));
        String after = req.param("datetime");
        LocalDateTime from = after == null || after.trim().isEmpty() ? null : stamp(after.trim());
        if (after != null && !after.trim().isEmpty() && from == null) return Res.error(400, "datetime must be yyyy-MM-dd'T'HH:mm:ss.");
        JsonArray out = new JsonArray();
        for (JsonObject p : points(db, Store.str(trip, "Id"))) {
            if (from == null || stamp(Store.str(p, "IdentifiedAt")).isAfter(from)) out.add(p.deepCopy());
        }
        return Res.json(out);
    }

    /** The id (a JSON string) of the route's running trip; 404 when none runs. */
    static Res routeTrip(Req req, Store db) {
        JsonObject route = db.find("routes", "ID", req.param("routeId"));
        if (route == null) return Res.error(404, "No route " + req.param("routeId"));
        JsonObject trip = running(db, Store.str(route, "ID"));
        if (trip == null) return Res.error(404, "No trip is running on this route.");
        return Res.text(200, "application/json; charset=utf-8", "\"" + Store.str(trip, "Id") + "\"");
    }

    /**
     * The route's trips, oldest first, each as its history rows: {trip_id, trip_type, created_time
     * (epoch s), attribute1, odometer_reading, trip_kms (metres)}.
     */
    static Res history(Req req, Store db) {
        List<JsonObject> trips = db.findAll("trips", "RouteId", req.param("route_id"));
        trips.sort(Comparator.comparing((JsonObject t) -> stamp(Store.str(t, "StartTime"))).thenComparing(t -> t.get("Id").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject trip : trips) {
            List<JsonObject> points = points(db, Store.str(trip, "Id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : trip.getAsJsonArray("trip_history")) rows.add(e.getAsJsonObject());
            if (rows.isEmpty()) {
                rows.add(row(Store.str(trip, "StartTime"), "", "", ""));
                if (!trip.get("EndTime").isJsonNull()) rows.add(row(Store.str(trip, "EndTime"), "", "", ""));
            }
            for (JsonObject r : rows) {
                LocalDateTime at = stamp(Store.str(r, "created_at"));
                JsonObject o = new JsonObject();
                o.addProperty("trip_id", Store.str(trip, "Id"));
                o.addProperty("trip_type", Store.str(r, "trip_type"));
                o.addProperty("created_time", at.atZone(ZoneId.systemDefault()).toEpochSecond());
                o.addProperty("attribute1", Store.str(r, "attribute1"));
                o.addProperty("odometer_reading", Store.str(r, "odometer_reading"));
                o.addProperty("trip_kms", Math.round(metres(points, at) * 10) / 10.0);
                out.add(o);
            }
        }
        return Res.json(out);
    }

    /**
     * A history row of a trip, posted by the app (JSON {route_id, trip_id, trip_type, attribute1,
     * odometer_reading}), stamped now. Answers {error:false, message}.
     */
    static Res postHistory(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A trip record is expected");
        JsonObject in = body.getAsJsonObject();
        JsonObject trip = db.find("trips", "Id", Store.str(in, "trip_id"));
        if (trip == null) return Res.error(422, "No trip " + Store.str(in, "trip_id") + ".");
        String route = Store.str(in, "route_id");
        if (!route.isEmpty() && !route.equals(Store.str(trip, "RouteId"))) {
            return Res.error(422, "Trip " + Store.str(trip, "Id") + " is not of route " + route + ".");
        }
        trip.getAsJsonArray("trip_history").add(row(LocalDateTime.now().format(STAMP), Store.str(in, "trip_type"),
                Store.str(in, "attribute1"), Store.str(in, "odometer_reading")));
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Trip record saved");
        return Res.text(200, "application/json; charset=utf-8", Res.GSON.toJson(o));
    }

    private static JsonObject row(String at, String type, String reason, String reading) {
        JsonObject r = new JsonObject();
        r.addProperty("created_at", at);
        r.addProperty("trip_type", type);
        r.addProperty("attribute1", reason);
        r.addProperty("odometer_reading", reading);
        return r;
    }

    /** The route's trip that has not ended; null if none. */
    private static JsonObject running(Store db, String routeId) {
        for (JsonObject t : db.findAll("trips", "RouteId", routeId)) if (t.get("EndTime").isJsonNull()) return t;
        return null;
    }

    /** The trip's locations by the time they were identified (then as posted). */
    private static List<JsonObject> points(Store db, String tripId) {
        List<JsonObject> out = db.findAll("locations", "TripId", tripId);
        out.sort(Comparator.comparing((JsonObject p) -> stamp(Store.str(p, "IdentifiedAt"))).thenComparing(p -> p.get("Id").getAsInt()));
        return out;
    }

    /** Metres along the points identified at or before the time (great-circle legs). */
    private static double metres(List<JsonObject> points, LocalDateTime upTo) {
        double sum = 0;
        JsonObject last = null;
        for (JsonObject p : points) {
            if (stamp(Store.str(p, "IdentifiedAt")).isAfter(upTo)) break;
            if (last != null) {
                sum += distance(last.get("Latitude").getAsDouble(), last.get("Longitude").getAsDouble(),
                        p.get("Latitude").getAsDouble(), p.get("Longitude").getAsDouble());
            }
            last = p;
        }
        return sum;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A date as "yyyy-MM-dd'T'HH:mm:ss" (or with a space, or with fractions of a second); null if unreadable. */
    static LocalDateTime stamp(String s) {
        try {
            return LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s, STAMP);
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(s, SPACED);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    private static Double number(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int nextId(List<JsonObject> rows, String key) {
        int next = 1;
        for (JsonObject row : rows) {
            if (row.has(key) && row.get(key).isJsonPrimitive()) next = Math.max(next, row.get(key).getAsInt() + 1);
        }
        return next;
    }
}
