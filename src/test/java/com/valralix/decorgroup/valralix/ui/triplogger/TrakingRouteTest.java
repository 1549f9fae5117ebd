/*
 * Robolectric tests of TrakingRoute, the map screen that draws a trip's reported locations and
 * polls for newer ones. open() starts it with the same extras StaffUserList sets: title, route id
 * "1" and the trip id. It keeps the controller so that tearDown can pause, stop and destroy the
 * activity, which ends its polling timer between tests. send() posts JSON straight to the
 * SchoolLineService API, as the staff's trip logger does, and report() builds a PostLocation body
 * dated some minutes back. map() reaches the fragment's GoogleMap by idling the main looper until
 * the getMapAsync callback has run.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrakingRouteTest {
    private ActivityController<TrakingRoute> controller;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before open(), so teardown is skipped then.
        if (controller != null) controller.pause().stop().destroy(); // stops its polling timer
    }

    /** Opened as StaffUserList opens it, for the seeded route 1 of Priya Nair on lead 2. */
    private TrakingRoute open(String tripId) {
        Intent intent = new Intent(Shared.activity, TrakingRoute.class);
        intent.putExtra("title", "Priya Nair");
        intent.putExtra("id", "1");
        intent.putExtra("tripid", tripId);
        controller = Robolectric.buildActivity(TrakingRoute.class, intent).setup();
        return controller.get();
    }

    private static GoogleMap map(TrakingRoute screen) {
        // A one-element array lets the lambda store the map, since a local it captures must be
        // effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its callback on the main looper, so without idling here map[0]
        // would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** What the staff's trip logger sends (VehicleTrack/StartTrip, VehicleTrack/PostLocation). */
    private static String send(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Shared.domainProduction + "SchoolLineService/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void report(String trip, double lat, double lng, int minutesAgo) throws IOException {
        // The time is formatted as local time with no zone; for example, with minutesAgo 3 at
        // 10:15:00, the time part becomes 10:12:00.
        String at = LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        send("VehicleTrack/PostLocation", "{\"TripId\":\"" + trip + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lng
                + ",\"IdentifiedAt\":\"" + at + "\"}");
    }

    @Test
    public void drawsTheTripAndAddsPointsAsTheyArrive() throws Exception {
        // StartTrip replies with the new trip's numeric Id, which is turned into the string that
        // the screen's tripid extra carries.
        String trip = "" + new JSONObject(send("VehicleTrack/StartTrip?routeId=1", "")).getInt("Id");
        report(trip, -27.4536, 152.9921, 3);
        report(trip, -27.4551, 152.9941, 2);
        TrakingRoute screen;
        synchronized (StubServer.class) { // the stand-in answers once the screen has asked (its lock)
            screen = open(trip); // the map is ready: the trip's locations are asked for
        }
        // While the main looper stays idle, the reply to the screen's first request has not been
        // posted; the loop waits up to 1500 × 10 ms, which is 15 s, for it.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10); // until they are back
        report(trip, -27.4566, 152.996, 0); // a point reported before the screen's next poll
        GoogleMap map = map(screen);
        // The first two reports come back in the initial fetch as one polyline; the third is
        // reported later and comes in with a poll as a second polyline.
        Backend.await(() -> map.getPolylines().size() == 2);

        assertEquals("Priya Nair", ((TextView) screen.findViewById(R.id.tv_route_name)).getText().toString());
        assertEquals(Arrays.asList(new LatLng(-27.4536, 152.9921), new LatLng(-27.4551, 152.9941)),
                map.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(new LatLng(-27.4566, 152.996)), map.getPolylines().get(1).getPoints());
        // The camera is moved to the newest point, at zoom 15.
        assertEquals(new LatLng(-27.4566, 152.996), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void theButtonsSetTheMapType() {
        // The answer count is taken before opening, so the wait below counts only this screen's
        // requests.
        int before = Backend.answered();
        TrakingRoute screen = open("1");
        GoogleMap map = map(screen);
        Backend.awaitAnswers(before, 2); // the trip's locations, then the first poll for newer ones
        // Each button sets the map type during its click, so no waiting is needed between the
        // clicks and the checks.
        screen.findViewById(R.id.btnsatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        screen.findViewById(R.id.btnhybrid).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        screen.findViewById(R.id.btnstandard).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }
}
