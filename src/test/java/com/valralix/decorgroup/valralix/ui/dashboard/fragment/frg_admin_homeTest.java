/*
 * Exercises the staff home's Leads tab under Robolectric. setUp logs in the staff account, adds
 * leads 5 and 6 as copies of lead 1, and grants storage and camera permissions. Each test builds
 * the home and uses quiet() to wait until backend answers stop arriving. The list opens filtered
 * to status "New", and openAll picks entry 0, "Select", to clear that filter. Order is read from
 * admin_list_adapter's data, text from laid-out view holders, with row() scrolling a lead into
 * view first. Taps are checked through the next started activity, its extras and the Shared fields
 * it sets, and dialogs through the latest ShadowDialog.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.bookappointment;
import com.valralix.decorgroup.gravitywealth.ui.dawview.PhotoDrawActivity;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_list_adapter;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.AdminLeadDocList;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.signature.AdminReport;
import com.valralix.decorgroup.signature.PreviousReport;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.invoice.LeadInvoice;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.LeadQuote;
import com.valralix.decorgroup.valralix.ui.leadquote.addquotation.AddQuotation;
import com.valralix.decorgroup.valralix.ui.triplogger.TripLoggerHomeScreen;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * Jobs 13, 15, 16 and 21: the Leads tab of the staff home. Besides the seeded leads 1 (Kitchen
 * Renovation, owner the admin, co-owner Priya Nair, one quote), 2 (Window Furnishings, owner
 * Priya Nair, one invoice) and 3 (Bathroom Renovation, Priya Nair's, quoted), the company has lead 5
 * (Wardrobes, the admin's alone, status New) and lead 6, a client's "Registration" that the lists
 * never show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h2400dp")
public class frg_admin_homeTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.selectdashboardtab = HomeScreen.TAB_LEADS;
        Shared.Show_Shudule_JOB = false;
        Shared.searchleadstatus = "";
        // False skips the re-login path. Two tests set it to true before open() to exercise that
        // path.
        Shared.callauthapi = false;
        Backend.loginStaff();
        // Both added leads have status New, yet only lead 5 shows on the default New filter. So
        // lead 6 is hidden for another reason than its status or its later created time.
        lead(5, "Wardrobes", Backend.ADMIN, Backend.ADMIN, "New", "2026-12-05 10:00:00");
        lead(6, "Registration", Backend.ADMIN, Backend.STAFF, "New", "2026-12-06 10:00:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static void lead(int id, String brand, String owner, String coOwner, String status, String created) {
        // deepCopy keeps lead 1's other fields, such as contact and address, without touching the
        // seeded row. lead_eta is set to JSON null rather than removed, so the key is still
        // present.
        JsonObject lead = StubServer.store().find("leads", "id", "1").deepCopy();
        lead.addProperty("id", id);
        lead.addProperty("brand_name", brand);
        lead.addProperty("lead_owner", owner);
        lead.addProperty("lead_co_owner", coOwner);
        lead.addProperty("lead_status", status);
        lead.addProperty("created_datetime", created);
        lead.add("lead_eta", JsonNull.INSTANCE);
        // Appended before any activity is built, so the home's first load already includes the new
        // lead.
        StubServer.store().table("leads").add(lead);
    }

    /** The staff home on its Leads tab, once every load has been answered. */
    private HomeScreen open() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        // Waiting for the adapter alone is not enough: quiet() then lets follow-up loads finish,
        // so shown() sees the final list.
        Backend.await(() -> list(home).getAdapter() != null);
        quiet();
        return home;
    }

    /** The staff home with the status filter cleared ("Select"), so every lead is listed. */
    private HomeScreen openAll() {
        HomeScreen home = open();
        pickStatus(home, 0);
        return home;
    }

    private static void pickStatus(HomeScreen home, int index) {
        home.findViewById(R.id.tv_status).performClick();
        // The status picker is a dialog holding a ListView. performItemClick with both position
        // and id set to index picks that entry, and quiet() waits for the reload it causes.
        ListView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        statuses.performItemClick(null, index, index);
        quiet();
    }

    /** Waits until the stand-in has had nothing more to answer for a while. */
    private static void quiet() {
        // Loops until a whole awaitAnswers(n, 0) pass ends with the count unchanged. If the count
        // moved while waiting, an answered request may have started another, so it checks again.
        int n;
        do {
            n = Backend.answered();
            Backend.awaitAnswers(n, 0);
        } while (Backend.answered() != n);
    }

    private static RecyclerView list(Activity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(R.id.rv_referrallist);
    }

    /** The ids of the leads shown, in order. */
    private static List<Integer> shown(Activity home) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's own data rather than views, so rows off screen are counted and the
        // order is the adapter's order.
        for (referrallist lead : ((admin_list_adapter) list(home).getAdapter()).getdata()) {
            ids.add(lead.getId());
        }
        return ids;
    }

    private static View row(Activity home, int leadId) {
        RecyclerView rv = list(home);
        // indexOf returns -1 for a lead that is not listed, and no view holder exists there.
        // Callers must therefore pass a lead that is shown.
        int position = shown(home).indexOf(leadId);
        // Scrolls so the row gets laid out, then list() runs another frame before the holder is
        // requested.
        rv.scrollToPosition(position);
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view of a lead's row and answers the screen it opened. */
    private static Intent tap(HomeScreen home, int leadId, int id) {
        row(home, leadId).findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what it
        // started. It returns null when nothing started, as with lead 5's chat below.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void loginPlainStaff() {
        // Overwrites the stored login with a plain staff role for Priya Nair. It must run before
        // open() builds the home.
        Shared.setString("username", "pnair");
        Shared.setString("password", "staff123");
        Shared.setString("appuserId", Backend.STAFF);
        Shared.setString("appuserName", "pnair");
        Shared.setString("rolename", "staff");
        Shared.setString("FirstName", "Priya");
        Shared.setString("LastName", "Nair");
    }

    @Test
    public void adminsSeeEveryLeadButRegistrationsNewestRequestFirst() {
        HomeScreen home = open();
        // The list opens on the "New" status; "Select" clears the filter.
        assertEquals(Arrays.asList(5), shown(home));
        assertEquals("New", text(home.findViewById(android.R.id.content), R.id.tv_status));
        pickStatus(home, 0);
        // With the filter cleared, leads 5, 3, 1 and 2 are all listed and lead 6 is still absent.
        assertEquals(Arrays.asList(5, 3, 1, 2), shown(home));
        View kitchen = row(home, 1);
        assertEquals("Job#:\n1", text(kitchen, R.id.tv_job_no));
        assertEquals("Kitchen Renovation", text(kitchen, R.id.tv_job_details));
        assertEquals("Quoted", text(kitchen, R.id.tvleadstatus));
        assertEquals("Sam Taylor", text(kitchen, R.id.tv_contact));
        assertEquals("Priya Nair", text(kitchen, R.id.tv_referralname));
        assertEquals("7 Boundary Road Paddington Australia", text(kitchen, R.id.tv_venue).trim());
        assertEquals("Quote\nNot Approved", text(kitchen, R.id.tv_quotes_status));
        // Admins get a delete button on the row; the plain-staff test below expects it hidden.
        assertEquals(View.VISIBLE, kitchen.findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void plainStaffSeeOnlyTheLeadsTheyAreOn() {
        loginPlainStaff();
        HomeScreen home = openAll();
        // Lead 5 is the admin's alone, so it drops out. Leads 3, 1 and 2 each name Priya Nair as
        // owner or co-owner.
        assertEquals(Arrays.asList(3, 1, 2), shown(home));
        assertEquals(View.GONE, row(home, 2).findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void searchSortAndStatusFilterNarrowAndOrderTheList() {
        HomeScreen home = openAll();
        EditText search = home.findViewById(R.id.et_search);
        // Lower-case "wardrobes" still finds the Wardrobes lead, and "#2" finds lead 2 by its job
        // number.
        search.setText("wardrobes");
        quiet();
        assertEquals(Arrays.asList(5), shown(home));
        search.setText("#2");
        quiet();
        assertEquals(Arrays.asList(2), shown(home));
        search.setText("");
        quiet();

        // The home's sort button hands the order to the Leads tab.
        home.findViewById(R.id.img_sort).performClick();
        // With sort item 3 and the filter cleared again, the order becomes 3, 1, 5, 2. Lead 5
        // moves from first to third, which shows the sort was applied.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        quiet();
        pickStatus(home, 0);
        assertEquals(Arrays.asList(3, 1, 5, 2), shown(home));

        home.findViewById(R.id.tv_status).performClick();
        ListView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // The label of entry 4 is read from the picker's adapter before the tap, so the test
        // confirms it is "Quoted" before picking it.
        assertEquals("Quoted", ((TextView) statuses.getAdapter().getView(4, null, statuses).findViewById(R.id.tv_name)).getText().toString());
        statuses.performItemClick(null, 4, 4);
        quiet();
        assertEquals(Arrays.asList(3, 1), shown(home));
        assertEquals("Quoted", text(home.findViewById(android.R.id.content), R.id.tv_status));

        // A reload keeps the chosen status.
        home.findViewById(R.id.btnreferesh).performClick();
        quiet();
        assertEquals(Arrays.asList(3, 1), shown(home));
        assertEquals("Quoted", text(home.findViewById(android.R.id.content), R.id.tv_status));
    }

    @Test
    public void aRowsActionsOpenTheLeadsScreens() {
        HomeScreen home = openAll();
        Intent chat = tap(home, 1, R.id.img_msg);
        assertEquals(leadchat.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("sd_id")); // the newest status document
        assertEquals("1", chat.getStringExtra("lead_id"));
        assertEquals(Backend.ADMIN, chat.getStringExtra("lead_owner"));
        assertEquals(Backend.STAFF, chat.getStringExtra("lead_co_owner"));
        assertEquals(Backend.CLIENT, chat.getStringExtra("skype_id"));

        Intent docs = tap(home, 1, R.id.img_doc);
        assertEquals(AdminLeadDocList.class.getName(), docs.getComponent().getClassName());
        assertEquals("1", docs.getStringExtra("leadid"));
        assertEquals("Quoted", docs.getStringExtra("lead_status"));
        // Opening the documents screen also stores the tapped lead in Shared.selectreferraldata.
        assertEquals(Integer.valueOf(1), Shared.selectreferraldata.getId());

        // Lead 1 has a quote, so its quotation button opens the quote list and its invoice button
        // goes straight to AddInvoice with an empty quote_id. Lead 2 has an invoice but no quote,
        // so the buttons swap: AddQuotation and the invoice list.
        assertEquals(LeadQuote.class.getName(), tap(home, 1, R.id.img_quotation).getComponent().getClassName());
        Intent invoice = tap(home, 1, R.id.img_invoice);
        assertEquals(AddInvoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("", invoice.getStringExtra("quote_id"));
        assertEquals(AddQuotation.class.getName(), tap(home, 2, R.id.img_quotation).getComponent().getClassName());
        assertEquals(LeadInvoice.class.getName(), tap(home, 2, R.id.img_invoice).getComponent().getClassName());
        assertEquals(Integer.valueOf(2), Shared.selectreferraldata.getId());

        Intent edit = tap(home, 1, R.id.img_edit);
        assertEquals(addnewlead.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isupate", false));
        assertEquals(Integer.valueOf(1), Shared.updatelead.getId());
        Intent book = tap(home, 2, R.id.img_appointment);
        assertEquals(bookappointment.class.getName(), book.getComponent().getClassName());
        assertEquals("2", book.getStringExtra("leadid"));

        // Lead 5 has no status document to chat on.
        assertNull(tap(home, 5, R.id.img_msg));
        assertEquals("No Data Available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callShowsTheContactThenOpensTheDialer() {
        HomeScreen home = openAll();
        row(home, 1).findViewById(R.id.img_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog shows the contact's name and number on two lines.
        assertEquals("Sam Taylor\n0412345678", text(call.findViewById(android.R.id.content), R.id.tvmsg));
        call.findViewById(R.id.btncall).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the tel: number filled in; it does not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0412345678"), dial.getData());
    }

    @Test
    public void reportOpensANewReportOrOffersThePreviousOnes() {
        HomeScreen home = openAll();
        row(home, 1).findViewById(R.id.img_report).performClick();
        quiet();
        // With no report yet for project 1, the report tap starts AdminReport directly.
        assertEquals(AdminReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        JsonObject report = new JsonObject();
        report.addProperty("id", 2);
        report.addProperty("project_id", 1);
        report.addProperty("report_project_name", "Kitchen Renovation");
        // Adding a report with project_id 1 turns the same tap into a choice dialog. btn_type0
        // then opens PreviousReport, with that one report in Shared.leadreportdata.
        StubServer.store().table("reports").add(report);
        row(home, 1).findViewById(R.id.img_report).performClick();
        quiet();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_type0).performClick();
        assertEquals(PreviousReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Shared.leadreportdata.size());
        assertEquals(Integer.valueOf(1), Shared.selectreferraldata.getId());
    }

    @Test
    public void deletingALeadRemovesItFromTheCompanyAndTheList() {
        HomeScreen home = openAll();
        row(home, 2).findViewById(R.id.img_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this lead?", text(confirm.findViewById(android.R.id.content), R.id.tvmsg));
        confirm.findViewById(R.id.btndelete).performClick();
        // Waits until lead 2 is gone from the store, then for the reload. The filter is cleared
        // again before comparing, so every remaining lead is listed.
        Backend.await(() -> StubServer.store().find("leads", "id", "2") == null);
        quiet();
        assertEquals("Lead deleted.", ShadowToast.getTextOfLatestToast());
        pickStatus(home, 0);
        assertEquals(Arrays.asList(5, 3, 1), shown(home));
    }

    @Test
    public void addingALeadAfterARestartLogsInAgainAndKeepsTheSession() {
        Shared.callauthapi = true; // the splash screen asks for a new token
        HomeScreen home = openAll();
        home.findViewById(R.id.imgadd).performClick();
        // The add screen starts only after the re-login has been answered. peekNextStartedActivity
        // looks at the intent without removing it, so the getNextStartedActivity call below still
        // finds it.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(addnewlead.class.getName(), add.getComponent().getClassName());
        assertEquals(false, add.getBooleanExtra("isupate", true));
        assertTrue(Shared.getBoolean("userlogin"));
        assertEquals(Shared.myschoolid, Shared.getString("schoolId"));
        // Checks that the stored token was replaced by a new bearer value.
        assertTrue(Shared.getString("apptokenauth").startsWith("bearer ") && !Shared.getString("apptokenauth").equals("bearer x"));
    }

    @Test
    public void aFailedLoginAgainEndsTheSession() {
        Shared.callauthapi = true;
        HomeScreen home = openAll();
        // A changed stored password makes the re-login fail. The resulting dialog's cancel clears
        // the token and userlogin, then restarts at Promotion with FLAG_ACTIVITY_CLEAR_TASK, which
        // drops the back stack.
        Shared.setString("password", "changed-elsewhere");
        home.findViewById(R.id.imgadd).performClick();
        quiet();
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(Shared.deleteusermsg, text(expired.findViewById(android.R.id.content), R.id.tvmsg));
        expired.findViewById(R.id.btncancel).performClick();
        Intent promotion = shadowOf(home).getNextStartedActivity();
        assertEquals(Promotion.class.getName(), promotion.getComponent().getClassName());
        assertTrue((promotion.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", Shared.getString("apptokenauth"));
        assertEquals(false, Shared.getBoolean("userlogin"));
    }

    @Test
    public void aPhotoPickedOrTakenForALeadOpensTheDrawingScreen() throws Exception {
        HomeScreen home = openAll();
        row(home, 1).findViewById(R.id.img_add_attachment).performClick();
        // Runs the main looper so the photo chooser dialog is showing before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 2 is the gallery pick; the camera uses its own request with
        // ACTION_IMAGE_CAPTURE.
        assertEquals(2, pick.requestCode);

        // The gallery hands back a 200 x 100 picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A real PNG is encoded and registered under the content URI, so reading the picked image
        // yields a 200 x 100 bitmap. The saved file's size then shows it was written without
        // scaling.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent draw = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoDrawActivity.class.getName(), draw.getComponent().getClassName());
        File photo = new File(draw.getStringExtra("photopath"));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Integer.valueOf(1), Shared.selectreferraldata.getId());

        // The camera hands back its thumbnail.
        row(home, 2).findViewById(R.id.img_add_attachment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_take_photo).performClick();
        ShadowActivity.IntentForResult take = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The camera result carries the bitmap in the "data" extra, the thumbnail key of
        // ACTION_IMAGE_CAPTURE. It is reused here, so the saved width is again 200.
        shadowOf(home).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        draw = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoDrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(200, BitmapFactory.decodeFile(draw.getStringExtra("photopath")).getWidth());
        assertEquals(Integer.valueOf(2), Shared.selectreferraldata.getId());
    }

    @Test
    public void aTripOnALeadRegistersTheStaffsRouteToTheLeadsAddress() {
        HomeScreen home = openAll();
        row(home, 1).findViewById(R.id.img_trip).performClick();
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(TripLoggerHomeScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The route is found by VehicleNumber, the lead id, an underscore and the admin's id, for
        // example "1_" plus ADMIN for lead 1. runningroute then holds "1", and routestopid holds
        // the route's ID.
        JsonObject route = StubServer.store().find("routes", "VehicleNumber", "1_" + Backend.ADMIN);
        assertNotNull(route);
        assertEquals("7 Boundary Road Paddington QLD Australia",
                route.getAsJsonArray("RouteStops").get(0).getAsJsonObject().get("StopDisplayName").getAsString().trim());
        assertEquals("1", Shared.getString("runningroute"));
        assertEquals(route.get("ID").getAsString(), Shared.getString("routestopid"));
    }
}
