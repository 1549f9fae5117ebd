/*
 * Robolectric tests of the requests tab of the client home (ClientHomeScreenOLD). Each test runs
 * against a StubServer store that setUp resets, adds two leads to and logs a client into. The
 * tests read the rv_referral list row by row, tap a row's icons and check the started intent, the
 * toast and the Shared fields the screen fills. Helpers share an order: open() must come first,
 * row() finds a lead's row through shown(), and tap() clicks, waits for the backend, then takes
 * the started intent off the queue. Shared fields are static, so setUp sets the tab and schedule
 * flag again for each test rather than relying on what an earlier test left behind.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.dawview.PhotoDrawActivity;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.ClientLeadDocList;
import com.valralix.decorgroup.signature.PreviousReport;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;
import com.valralix.decorgroup.valralix.ui.dashboard.client.RatingFormList;
import com.valralix.decorgroup.valralix.ui.triplogger.StaffUserList;
import com.valralix.decorgroup.valralix.ui.triplogger.TrakingRoute;
import com.valralix.decorgroup.valralix.ui.webattechfile.Invoice_Quoation_Doc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * Job 42: the client's requests, the first tab of the client home. Besides the seeded leads 1
 * (Kitchen Renovation: Quoted, a quote not yet approved, an appointment) and 2 (Window
 * Furnishings: Signed - Scheduled, an invoice, rated 4 by the client, a staff trip route), the
 * client has lead 5 (Bathroom Refit, New, no date) and a "Registration" lead 6 that the list hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h2400dp")
public class frgleadlistTest {
    /**
     * Toast text expected when no trip can be watched or there is nothing to chat on; it is
     * compared verbatim.
     */
    private static final String TRACKING_OFF = "GPS tracking in not on for this job";

    @Before
    public void setUp() {
        // Runs before the lead() calls so the extra leads go into the store it prepares.
        Backend.fresh();
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_REQUESTS;
        Shared.Show_Shudule_JOB = false;
        Backend.loginClient();
        // Lead 5 has no date and shows after the dated leads; lead 6 is named "Registration", and
        // the list leaves it out, so shown() never returns 6.
        lead(5, "Bathroom Refit", "New", "2026-12-05 10:00:00");
        lead(6, "Registration", "New", "2026-12-06 10:00:00");
        // Granted up front so the camera and attachment actions in the tests are not held at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Another lead of the client, without documents, vouchers, appointments or a date. */
    private static void lead(int id, String brand, String status, String created) {
        // deepCopy keeps the seeded lead 1 unchanged while id, name, status and date are
        // overwritten; the copy keeps lead 1's address and owners.
        JsonObject lead = StubServer.store().find("leads", "id", "1").deepCopy();
        lead.addProperty("id", id);
        lead.addProperty("brand_name", brand);
        lead.addProperty("lead_status", status);
        lead.addProperty("created_datetime", created);
        // A JSON null ETA is what makes the row show the "ETA" label with "Updating soon", as
        // checked for lead 5.
        lead.add("lead_eta", JsonNull.INSTANCE);
        StubServer.store().table("leads").add(lead);
    }

    /** The client home on its first tab, once every load has been answered. */
    private static ClientHomeScreenOLD open() {
        // setup() takes the activity through create, start and resume; Backend.quiet() then waits
        // until the loads the home starts are answered, so assertions see the final list.
        ClientHomeScreenOLD home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup().get();
        Backend.quiet();
        return home;
    }

    private static RecyclerView list(Activity home) {
        // Advances the main looper by 50 ms of virtual time so pending adapter and layout work
        // runs; it runs again on every lookup, so a scroll made just before takes effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(R.id.rv_referral);
    }

    /** The ids of the requests shown ("#id" of each row), in order. */
    private static List<Integer> shown(Activity home) {
        // Counts from the adapter, not from the visible children, so rows below the screen are
        // included too.
        RecyclerView rv = list(home);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view first, because findViewHolderForAdapterPosition
            // gives null for a row that is not laid out.
            rv.scrollToPosition(i);
            // substring(1) drops the leading "#", so "#5" gives 5.
            ids.add(Integer.valueOf(text(list(home).findViewHolderForAdapterPosition(i).itemView, R.id.tv_invoice_name).substring(1)));
        }
        return ids;
    }

    private static View row(Activity home, int leadId) {
        // The lead must be listed: otherwise indexOf gives -1 and no view holder is found.
        int position = shown(home).indexOf(leadId);
        list(home).scrollToPosition(position);
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        // The drawable's shadow reports the resource it was loaded from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of a request's row and answers the screen it opened (null: none). */
    private static Intent tap(Activity home, int leadId, int id) {
        // Clicks through row(), so the row is scrolled into view before the click.
        row(home, leadId).findViewById(id).performClick();
        Backend.quiet();
        // getNextStartedActivity removes the intent from the queue, so each tap sees only what it
        // started; null means nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listsTheClientsRequestsWithTheirStateAndRating() {
        ClientHomeScreenOLD home = open();
        assertEquals(Arrays.asList(1, 2, 5), shown(home)); // dated jobs newest first, then undated
        // With three requests listed, the empty-list message stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tvnodata).getVisibility());

        View kitchen = row(home, 1);
        assertEquals("Kitchen Renovation", text(kitchen, R.id.tvname));
        assertEquals("#1", text(kitchen, R.id.tv_invoice_name));
        assertEquals("Quoted", text(kitchen, R.id.tvstatus));
        assertEquals("Address : 7 Boundary Road Paddington Australia ", text(kitchen, R.id.tv_address));
        assertEquals("Appointment", text(kitchen, R.id.tv_etalable));
        assertEquals("21 Dec 2026 10:00", text(kitchen, R.id.tv_etadate));
        // Count shown on the chat icon; it is hidden when a lead has nothing unread, as for lead 5
        // below.
        assertEquals("1", text(kitchen, R.id.tv_msgcount)); // the admin's unread note
        assertEquals("Quote\nNot Approved", text(kitchen, R.id.tv_quotes_status));
        assertEquals(R.drawable.ic_quotation_a, image(kitchen, R.id.img_quotation));
        assertEquals(R.drawable.ic_invoice_n, image(kitchen, R.id.img_invoice));
        assertEquals("Rate this\nService", text(kitchen, R.id.tv_rate));
        assertEquals(R.drawable.no_rate, image(kitchen, R.id.img_rate));

        View windows = row(home, 2);
        assertEquals("Signed - Scheduled", text(windows, R.id.tvstatus));
        assertEquals("Quote", text(windows, R.id.tv_quotes_status));
        assertEquals(R.drawable.ic_invoice_a, image(windows, R.id.img_invoice));
        assertEquals("Your Rating", text(windows, R.id.tv_rate));
        assertEquals(R.drawable.sel_happy, image(windows, R.id.img_rate));

        View bathroom = row(home, 5);
        assertEquals("ETA", text(bathroom, R.id.tv_etalable));
        assertEquals("Updating soon", text(bathroom, R.id.tv_etadate));
        assertEquals(View.GONE, bathroom.findViewById(R.id.tv_msgcount).getVisibility());
    }

    @Test
    public void theNotificationMenuIsFetchedWhileNoneIsStored() {
        // An empty id is what makes the home fetch the notification menu and then store its id.
        Shared.setString("notificationid", "");
        open();
        assertEquals(Backend.NOTIFICATION_MENU, Shared.getString("notificationid"));
    }

    @Test
    public void theHomesSortReordersTheLoadedRequests() {
        ClientHomeScreenOLD home = open();
        home.findViewById(R.id.img_sort).performClick();
        // Item index 2 is the third sort choice, Status; after sorting, lead 5 (New) comes before
        // 1 (Quoted) and 2 (Signed - Scheduled).
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2); // Status
        assertEquals(Arrays.asList(5, 1, 2), shown(home));
        // Checks that sorting reorders the rows' content and not only their ids.
        assertEquals("Bathroom Refit", text(row(home, 5), R.id.tvname));
    }

    @Test
    public void aRowsDocumentsChatQuoteInvoiceAndRatingOpenTheirScreens() {
        ClientHomeScreenOLD home = open();
        Intent docs = tap(home, 1, R.id.img_doc);
        assertEquals(ClientLeadDocList.class.getName(), docs.getComponent().getClassName());
        assertEquals("1", docs.getStringExtra("leadid"));
        assertEquals(Backend.ADMIN, docs.getStringExtra("lead_owner"));
        assertEquals(Backend.STAFF, docs.getStringExtra("lead_co_owner"));
        assertEquals(Backend.CLIENT, docs.getStringExtra("skype_id"));
        assertEquals("Quoted", docs.getStringExtra("lead_status"));
        // Tapping also stores the tapped lead in Shared.appleaddata, which the screens it opens
        // can read.
        assertEquals(Integer.valueOf(1), Shared.appleaddata.getId());

        Intent chat = tap(home, 1, R.id.img_msg);
        assertEquals(leadchat.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("sd_id")); // the newest status document
        assertEquals("1", chat.getStringExtra("lead_id"));
        // Lead 5 has no status document, so the tap starts nothing and only shows the toast.
        assertNull(tap(home, 5, R.id.img_msg)); // no status document to chat on
        assertEquals(TRACKING_OFF, ShadowToast.getTextOfLatestToast());

        Intent quote = tap(home, 1, R.id.img_quotation);
        assertEquals(Invoice_Quoation_Doc.class.getName(), quote.getComponent().getClassName());
        // -1 is the fallback if the extra is missing; quotes carry 0 and invoices 1.
        assertEquals(0, quote.getIntExtra("IsPaid", -1));
        // The address and title go into Shared preferences, not into the intent.
        assertEquals("http://api.example/index.php?abr=content/lead_quotes/1", Shared.getString("webURL"));
        assertEquals("Quotations", Shared.getString("webtitle"));
        assertEquals("http://api.example/index.php?abr=content/voucher_receipt/1.pdf", Shared.downloadurl);
        // Lead 2 has no quote, so only the toast follows.
        assertNull(tap(home, 2, R.id.img_quotation));
        assertEquals("Your quotation will be available soon.", ShadowToast.getTextOfLatestToast());

        Intent invoice = tap(home, 2, R.id.img_invoice);
        assertEquals(Invoice_Quoation_Doc.class.getName(), invoice.getComponent().getClassName());
        assertEquals(1, invoice.getIntExtra("IsPaid", -1));
        assertEquals("http://api.example/index.php?abr=content/lead_invoices/2", Shared.getString("webURL"));
        // Lead 1 has no invoice yet, so the invoice tap starts nothing.
        assertNull(tap(home, 1, R.id.img_invoice));
        assertEquals("Your invoices will be available as per payment terms.", ShadowToast.getTextOfLatestToast());

        Intent rate = tap(home, 1, R.id.img_rate);
        assertEquals(RatingFormList.class.getName(), rate.getComponent().getClassName());
        assertEquals("Rate this Service", rate.getStringExtra("title"));
        // Lead 1 is unrated, so no rating is kept and the form opens with its "Rate this Service"
        // title.
        assertNull(Shared.RatingData);
        rate = tap(home, 2, R.id.img_rate);
        assertEquals("Client Rating", rate.getStringExtra("title"));
        // Lead 2's rating of 4 is stored for the form, and the tapped lead replaces lead 1 in
        // Shared.appleaddata.
        assertEquals(Integer.valueOf(4), Shared.RatingData.getRatingTotal());
        assertEquals(Integer.valueOf(2), Shared.appleaddata.getId());
    }

    @Test
    public void reportIsOfferedOnlyOnceTheJobHasOne() {
        ClientHomeScreenOLD home = open();
        // The job has no report yet, so nothing is started.
        assertNull(tap(home, 1, R.id.img_report));
        assertEquals("Your report will be available soon if applicable.", ShadowToast.getTextOfLatestToast());

        JsonObject report = new JsonObject();
        report.addProperty("id", 2);
        report.addProperty("project_id", 1);
        report.addProperty("report_project_name", "Kitchen Renovation");
        // The report is added after the list has loaded, so the next tap has to read the store
        // again to find it.
        StubServer.store().table("reports").add(report);
        tap(home, 1, R.id.img_report);
        // The tap opens a dialog; its btn_type0 button is what leads on to PreviousReport.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_type0).performClick();
        assertEquals(PreviousReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Shared.leadreportdata.size());
        assertEquals(Integer.valueOf(1), Shared.appleaddata.getId());
    }

    @Test
    public void trackingOpensTheRunningTripOrTheStaffOrIsRefused() {
        ClientHomeScreenOLD home = open();
        assertNull(tap(home, 1, R.id.img_trip)); // no staff trip route on lead 1
        assertEquals(TRACKING_OFF, ShadowToast.getTextOfLatestToast());
        // Cleared so the wait below ends on the toast for lead 2, not on the one left by lead 1.
        ShadowToast.reset();
        // Clicked without tap(): the answer comes asynchronously, so the test waits for the toast
        // itself.
        row(home, 2).findViewById(R.id.img_trip).performClick(); // a route, but no trip running
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(TRACKING_OFF, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A null EndTime turns trip 1 into a running trip, so the same tap now opens the tracking
        // screen.
        StubServer.store().find("trips", "Id", "1").add("EndTime", JsonNull.INSTANCE);
        row(home, 2).findViewById(R.id.img_trip).performClick();
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent tracking = shadowOf(home).getNextStartedActivity();
        assertEquals(TrakingRoute.class.getName(), tracking.getComponent().getClassName());
        // The title carries the staff member's name; id and tripid both come from trip 1.
        assertEquals("Priya Nair", tracking.getStringExtra("title"));
        assertEquals("1", tracking.getStringExtra("id"));
        assertEquals("1", tracking.getStringExtra("tripid"));

        // With a second staff's route on the job the client picks whose trip to watch.
        JsonObject second = StubServer.store().find("routes", "ID", "1").deepCopy();
        second.addProperty("ID", 2);
        second.addProperty("VehicleNumber", "2_" + Backend.ADMIN);
        StubServer.store().table("routes").add(second);
        Intent staff = tap(home, 2, R.id.img_trip);
        assertEquals(StaffUserList.class.getName(), staff.getComponent().getClassName());
        // Both staff on the job are kept in Shared.leadroutestaff for the picker.
        assertEquals(2, Shared.leadroutestaff.size());
    }

    @Test
    public void aPhotoTakenForARequestOpensTheDrawingScreen() {
        ClientHomeScreenOLD home = open();
        row(home, 2).findViewById(R.id.img_add_attachment).performClick();
        // Runs the main looper so the attachment dialog is showing before its option is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_take_photo).performClick();
        // getNextStartedActivityForResult also removes the capture intent from the queue;
        // receiveResult below feeds a result back to it.
        ShadowActivity.IntentForResult take = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());

        // A 160×120 bitmap plays the camera thumbnail sent back in the "data" extra.
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Intent draw = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoDrawActivity.class.getName(), draw.getComponent().getClassName());
        // Decoding the saved file gives width 160, so the photo is written out at full size before
        // the drawing screen opens.
        assertEquals(160, BitmapFactory.decodeFile(draw.getStringExtra("photopath")).getWidth());
        assertEquals(Integer.valueOf(2), Shared.appleaddata.getId());
    }
}
