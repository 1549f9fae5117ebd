/*
 * Robolectric tests of TripHisotry, which lists the trips of a route and shares them as a PDF.
 * setUp clears FileProvider's static root cache through reflection, grants storage permissions and
 * stores the route id and an empty running-trip id in Shared. open() waits until the RecyclerView
 * has an adapter, which it gets once the trips have arrived; row() lays the list out so holders
 * exist, and cells() joins a row's nine columns with "|". The second test records one finished
 * trip and one running trip and checks that only the finished one joins the list.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Job 41: the trips of a lead's route, listed from the stand-in and shared as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class TripHisotryTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.loginStaff();
        // FileProvider keeps its roots per authority across tests, while each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is made accessible; it is static, so it is read with a null
        // receiver before its map is emptied.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both storage permissions are granted up front for the PDF that the share test writes
        // under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The route of pnair on lead 2, as the lead row stores it before the trip logger opens.
        Shared.setString("routestopid", "1");
        // An empty tripId means no running trip is left out; the second test replaces it with the
        // id of the trip it leaves running.
        Shared.setString("tripId", "");
    }

    private static TripHisotry open() {
        TripHisotry screen = Robolectric.buildActivity(TripHisotry.class, new Intent(Shared.activity, TripHisotry.class))
                .setup().get();
        // The adapter is set only once the trip list has been fetched, so its presence marks the
        // data as loaded.
        Backend.await(() -> ((RecyclerView) screen.findViewById(R.id.rv_triphistory)).getAdapter() != null);
        return screen;
    }

    private static View row(TripHisotry screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.rv_triphistory);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cells(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tvindex, R.id.tvtripdate, R.id.tvtriptype, R.id.tvtstime, R.id.tvtetime,
                R.id.tvtsreading, R.id.tvtereading, R.id.tvttotdist, R.id.tvreason}) {
            // The separator goes before every cell except the first, giving rows such as
            // "1|date|Business|…".
            out.append(out.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    @Test
    public void listsTheRoutesTripsAndSharesThemAsAPdf() throws Exception {
        TripHisotry screen = open();
        // Only the seeded trip exists for route 1, so exactly one row is listed.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_triphistory)).getAdapter().getItemCount());
        // The seeded trip: start and end records, 1034.5 m over its six locations.
        assertEquals("1|11/12/2026|Business|08:05 AM|08:19 AM|45210|45212|1 km|Measure bedroom windows", cells(row(screen, 0)));

        // Sharing writes the PDF and then starts an ACTION_SEND, and the test waits for that
        // intent.
        screen.findViewById(R.id.btnshare).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File pdf = new File(Environment.getExternalStorageDirectory() + "/Sample Org/", "triphistory.pdf");
        // The shared stream must be the FileProvider Uri, under the app's authority, of the very
        // file that was written.
        assertEquals(FileProvider.getUriForFile(screen, "com.valralix.decorgroup.fileprovider", pdf),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The first four bytes are decoded as ISO-8859-1, so each byte maps to one character; a
        // PDF file begins with "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
    }

    @Test
    public void leavesOutTheTripThatIsRunning() throws Exception {
        // Trips as the trip logger records them: one finished today with no locations, one running.
        ApiInterface sls = ApiClient.getClient().create(ApiInterface.class);
        // Trips are started and stopped through the SchoolLineService client, while the history
        // record with the odometer reading goes through the getskapprodclient one.
        ApiInterface php = ApiClient.getskapprodclient().create(ApiInterface.class);
        String finished = sls.starttrip("1").execute().body().getId();
        // One record is posted while the trip runs, so the finished trip shows 45300 as both its
        // start and its end reading.
        php.posttriplocation("YOUR_API_KEY", "api/v1/skap_route_trip_history", "{\"route_id\":\"1\",\"trip_id\":\""
                + finished + "\",\"trip_type\":\"Private\",\"attribute1\":\"\",\"odometer_reading\":\"45300\"}").execute();
        sls.stoptrip(finished).execute();
        String running = sls.starttrip("1").execute().body().getId();
        // The second trip stays running, and its id is stored as the one the screen must leave
        // out.
        Shared.setString("tripId", running);

        TripHisotry screen = open();
        // Three trips exist for the route, but only two rows are listed because the running trip
        // is excluded.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_triphistory)).getAdapter().getItemCount());
        assertTrue(cells(row(screen, 0)).startsWith("1|11/12/2026|Business|"));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The finished trip has no locations, so its distance shows "0 m", and its empty reason
        // shows "-"; its times are not fixed, so they match any text.
        assertTrue(cells(row(screen, 1)), cells(row(screen, 1)).matches("2\\|" + today + "\\|Private\\|.*\\|45300\\|45300\\|0 m\\|-"));
    }
}
