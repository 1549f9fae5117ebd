/*
 * Robolectric tests of TripLoggerHomeScreen, where staff start, track and stop a trip to a lead.
 * setUp resets Shared's static trip fields, grants location permissions and keeps the
 * LocationManager whose fixes are simulated. open() prepares what the screen reads from Shared by
 * adding a route through the API, finding it among the company's routes and fetching its stops,
 * then builds the screen. at() advances the main looper 11 s and feeds a GPS fix, and points()
 * reads a trip's stored locations from StubServer's store. The tests check trip rows, the route's
 * CurrentlyLoggedIn flag, the history records, and refusals when there is no permission, no
 * reading or no running trip.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.StubServer;

/** Job 39: the staff's trip to a lead, started, tracked and stopped from the trip logger. */
@RunWith(RobolectricTestRunner.class)
public class TripLoggerHomeScreenTest {
    private Application app;
    private LocationManager gps;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // These Shared fields are static and survive between tests, so a trip marked running or a
        // post in progress from another test would change what the screen does.
        Shared.tripStatus = false;
        Shared.isPosting = false;
        Shared.locationsArray = null;
        Shared.jsonArray = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fixes simulated on this LocationManager reach whatever listener the screen registers
        // with it.
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * As the lead row's trip icon opens it (admin_list_adapter): the user has no route on lead 1 yet,
     * so one is added (VehicleRoute/Add with the row's route JSON), found again among the company's
     * routes and fetched; the lead id, the route id and the route are stored.
     */
    private TripLoggerHomeScreen open() throws Exception {
        ApiInterface sls = ApiClient.getClient().create(ApiInterface.class);
        // The route has a single stop, whose display name the screen shows as the destination.
        JSONObject stop = new JSONObject().put("StopDisplayName", "7 Boundary Road Paddington Australia")
                .put("Latitude", "-27.4598").put("Longitude", "152.9999").put("PickTime", "12:00").put("StopOrder", 0);
        // VehicleNumber "1_" plus the admin ties the route to lead 1; this same value is how the
        // route is found again below.
        JSONObject route = new JSONObject().put("VehicleNumber", "1_" + Backend.ADMIN).put("RouteName", "Alex Morgan")
                .put("UserName", "1_appadmin").put("Password", "admin123").put("RouteType", "Pickup")
                .put("SchoolId", "YOUR_SCHOOL_ID").put("RouteStops", new JSONArray().put(stop));
        // Only the status code is checked, and the new route is then found by its vehicle number
        // among all routes.
        assertEquals(200, sls.userregister("bearer x", "application/json;charset=utf-8", route.toString()).execute().code());
        RouteResponse mine = null;
        for (RouteResponse r : sls.GetSchoolRoutes(Shared.getString("schoolId")).execute().body()) {
            // If several routes match, the last one wins; if none matches, mine stays null and
            // getID() below throws.
            if (r.getVehicleNumber().equals("1_" + Backend.ADMIN)) mine = r;
        }
        Shared.setString("runningroute", "1");
        Shared.setString("routestopid", mine.getID());
        // The route with its stops is stored as JSON under a key built from the lead id "1",
        // matching the runningroute value above.
        Shared.setString("1routeresponse", new Gson().toJson(sls.getroutestop(mine.getID()).execute().body()));
        return Robolectric.buildActivity(TripLoggerHomeScreen.class, new Intent(Shared.activity, TripLoggerHomeScreen.class))
                .setup().get();
    }

    /** A GPS fix, a while after the last one (the screen asks for one each 10 s at most). */
    private void at(double lat, double lng) {
        // Advancing 11 s, just beyond the 10 s interval, keeps each fix from arriving too soon to
        // be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Setting both the wall-clock time and the elapsed-realtime time makes the fix count as
        // current rather than stale.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps).simulateLocation(fix);
    }

    private static List<JsonObject> points(String trip) {
        return StubServer.store().findAll("locations", "TripId", trip);
    }

    private static String text(TripLoggerHomeScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void startsTracksAndStopsATrip() throws Exception {
        // This fix, taken before the screen opens, becomes the trip's start point; Shared.stratlat
        // later holds its latitude "-27.4536".
        at(-27.4536, 152.9921); // where the phone is before the trip
        TripLoggerHomeScreen screen = open();
        assertEquals("Alex Morgan", text(screen, R.id.tvroutename));
        assertEquals("7 Boundary Road Paddington Australia", text(screen, R.id.tvdestination));
        assertEquals("No trip running", text(screen, R.id.tvtripstatus));
        ((EditText) screen.findViewById(R.id.edtreason)).setText("Deliver the benchtop");
        ((EditText) screen.findViewById(R.id.edtodometer)).setText("1200");

        screen.findViewById(R.id.btnstarttrip).performClick();
        // Starting runs asynchronously, so the test waits until the trip is flagged as running and
        // its first point, from the start position, is stored.
        Backend.await(() -> Shared.getBoolean("triprunning") && points(Shared.getString("tripId")).size() == 1);
        String trip = Shared.getString("tripId");
        // row and route are objects in the store itself, so the assertions after the stop see
        // their updated fields without fetching them again.
        JsonObject row = StubServer.store().find("trips", "Id", trip);
        JsonObject route = StubServer.store().find("routes", "ID", Shared.getString("routestopid"));
        assertTrue(row.get("EndTime").isJsonNull());
        assertTrue(route.get("CurrentlyLoggedIn").getAsBoolean());
        assertEquals("Trip running", text(screen, R.id.tvtripstatus));
        assertEquals("-27.4536", Shared.getString(Shared.stratlat));
        assertEquals(152.9921, points(trip).get(0).get("Longitude").getAsDouble(), 1e-9);

        // Each later fix adds one point, taking the count to 2 and then to 3, in order.
        at(-27.4566, 152.9960);
        Backend.await(() -> points(trip).size() == 2);
        at(-27.4598, 152.9999);
        Backend.await(() -> points(trip).size() == 3);
        assertEquals(-27.4598, points(trip).get(2).get("Latitude").getAsDouble(), 1e-9);

        ((EditText) screen.findViewById(R.id.edtodometer)).setText("1203");
        // Stopping posts a second history record, carrying the new reading 1203 and the entered
        // reason.
        screen.findViewById(R.id.btnstoptrip).performClick();
        Backend.await(() -> !Shared.getBoolean("triprunning"));
        assertEquals("", Shared.getString("tripId"));
        assertEquals("Trip stopped.", ShadowToast.getTextOfLatestToast());
        assertFalse(row.get("EndTime").isJsonNull());
        assertFalse(route.get("CurrentlyLoggedIn").getAsBoolean());
        // There are two records in all: 1200 from the start, then 1203, the trip type and the
        // reason from the stop.
        JsonArray records = row.getAsJsonArray("trip_history"); // posted at the start and at the stop
        assertEquals(2, records.size());
        assertEquals("1200", records.get(0).getAsJsonObject().get("odometer_reading").getAsString());
        assertEquals("1203", records.get(1).getAsJsonObject().get("odometer_reading").getAsString());
        assertEquals("Business", records.get(1).getAsJsonObject().get("trip_type").getAsString());
        assertEquals("Deliver the benchtop", records.get(1).getAsJsonObject().get("attribute1").getAsString());

        // After the stop, a new fix must not add a point; the test waits for any post in progress
        // to end and then finds the count still at 3.
        at(-27.4600, 153.0010); // no longer tracked
        Backend.await(() -> !Shared.isPosting);
        assertEquals(3, points(trip).size());

        screen.findViewById(R.id.btntriphistory).performClick();
        // The trip history screen is started right in the click, so the intent is there without
        // waiting.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TripHisotry.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesToStartWithoutLocationAccessOrReadingAndToStopNoTrip() throws Exception {
        // With location access denied but a reading entered, only the permission check can refuse
        // the start, and it also requests fine location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TripLoggerHomeScreen screen = open();
        ((EditText) screen.findViewById(R.id.edtodometer)).setText("1200");
        screen.findViewById(R.id.btnstarttrip).performClick();
        assertEquals("Please allow location access to log the trip.", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EditText) screen.findViewById(R.id.edtodometer)).setText("");
        screen.findViewById(R.id.btnstarttrip).performClick();
        assertEquals("Enter the odometer reading.", ShadowToast.getTextOfLatestToast());

        // Stopping with no trip only shows a toast; the flag stays false and no trip row exists
        // for the route.
        screen.findViewById(R.id.btnstoptrip).performClick();
        assertEquals("No trip is running.", ShadowToast.getTextOfLatestToast());
        assertFalse(Shared.getBoolean("triprunning"));
        assertTrue(StubServer.store().findAll("trips", "RouteId", Shared.getString("routestopid")).isEmpty());
    }
}
