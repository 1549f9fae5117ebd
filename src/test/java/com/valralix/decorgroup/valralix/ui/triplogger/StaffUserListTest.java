/*
 * Robolectric tests of StaffUserList, which lists the staff on a lead's trip routes and opens
 * TrakingRoute for a row whose trip is running. setUp rebuilds what the screen's opener would
 * leave behind: it fetches the company's routes from GetSchoolRoutes and stores in
 * Shared.leadroutestaff those whose vehicle number starts with lead 2. open() builds the screen
 * and waits for two more backend answers, and row() lays out the RecyclerView so that view holders
 * exist. A trip is started beforehand through startTrip, the same POST the trip logger makes, when
 * a test needs one running.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaffUserListTest {

    @Before
    public void setUp() throws IOException {
        Backend.fresh();
        Backend.loginStaff(); // the admin, who is not on lead 2: its opener lists the lead's trip staff
        // What the opener (admin_list_adapter) hands on: the routes of lead 2 from GetSchoolRoutes.
        List<RouteResponse> routes = ApiClient.getClient().create(ApiInterface.class)
                .GetSchoolRoutes(Shared.getString("schoolId")).execute().body();
        List<RouteResponse> lead2 = new ArrayList<>();
        // The vehicle number is the lead id, an underscore and more text, so split("_")[0] picks
        // the lead; for example "2_x" gives "2", and only those routes are kept.
        for (RouteResponse r : routes) if (r.getVehicleNumber().split("_")[0].equals("2")) lead2.add(r);
        // Shared.leadroutestaff is static state that the screen reads when it is created, so it
        // must be set before open().
        Shared.leadroutestaff = lead2;
    }

    private static StaffUserList open() {
        // The count of answered requests is taken before the screen is built, so awaitAnswers
        // waits for two answers beyond it rather than for a total.
        int before = Backend.answered();
        StaffUserList screen = Robolectric.buildActivity(StaffUserList.class).setup().get();
        Backend.awaitAnswers(before, 2);
        return screen;
    }

    private static View row(StaffUserList screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.rv_route_staff);
        // RecyclerView creates view holders only during layout, so it is measured at a fixed 400
        // px width and unbounded height and then laid out; without this,
        // findViewHolderForAdapterPosition finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the staff's trip logger sends when a trip starts (VehicleTrack/StartTrip). */
    private static void startTrip(String routeId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Shared.domainProduction
                + "SchoolLineService/api/VehicleTrack/StartTrip?routeId=" + routeId).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // setDoOutput and closing the empty output stream send the POST with no body; routeId
        // travels in the query string.
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            // The body is read and discarded so the exchange completes; only the status code
            // matters here.
            new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheStaffOfTheLeadsTrips() {
        StaffUserList screen = open();
        RecyclerView rv = screen.findViewById(R.id.rv_route_staff);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Priya Nair", ((TextView) row(screen, 0).findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void aRunningTripOpensItsTracking() throws IOException {
        // Starting route 1's trip before the screen opens makes the tapped row's trip the running
        // one.
        startTrip("1");
        StaffUserList screen = open();
        row(screen, 0).performClick();
        // The tracking screen starts only after the tap's request is answered, so the test waits
        // for it before taking the intent.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrakingRoute.class.getName(), opened.getComponent().getClassName());
        assertEquals("Priya Nair", opened.getStringExtra("title"));
        assertEquals("1", opened.getStringExtra("id"));
        assertEquals("3", opened.getStringExtra("tripid")); // the seed's trip 1 has ended, trip 2 runs on lead 3
    }

    @Test
    public void noRunningTripIsRefused() {
        StaffUserList screen = open();
        row(screen, 0).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no trip running, the tap starts no activity and the only result is the toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("GPS tracking in not on for this job", ShadowToast.getTextOfLatestToast());
    }
}
