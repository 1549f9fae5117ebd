/*
 * Runs the staff home screen on its Jobs tab against an in-process stub server and checks what it
 * lists, filters, clocks and opens. setUp resets the backend and the static Shared fields the tab
 * reads, logs a staff user in, and adds a third lead to the store before any activity is built, so
 * the first list load already includes it. The helpers open the screen and wait until the recycler
 * has an adapter. They find a job's row through the adapter's data by lead id, and then find items
 * in that row's nested task, clock and inventory lists by position. Each test taps rows or
 * dialogs, lets pending calls settle with Backend.quiet, then checks both the views and the
 * store's time_entries, leads and vouchers tables. Running clocks are seeded straight into the
 * store before the screen opens, so the screen loads them as already running.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_job_list_adapter;
import com.valralix.decorgroup.signature.ViewSign;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInventory;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.EditInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * Job 31: the Jobs tab of the staff home: the leads with a delivery status, their tasks, clock,
 * inventory and sign-off. Seeded: lead 2 (Window Furnishings, Signed - Scheduled, delivery
 * Scheduled) is job 11 (tasks 11 Measure windows and 12 Install blockout blinds), rated 4 by its
 * client; lead 1 (Quoted, no delivery status) is no job. Lead 3 (Wardrobes, Signed - Active, in
 * progress) is added here as job 21.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h4000dp")
public class frg_lead_jobsTest {

    @Before
    public void setUp() {
        // Called first so that the seed row and flags written below land on the state this call
        // starts from.
        Backend.fresh();
        // Shared holds static fields that outlive one test, so each field the Jobs tab reads is
        // set explicitly: the tab to open, an empty status filter and the remaining flags off.
        Shared.selectdashboardtab = HomeScreen.TAB_JOBS;
        Shared.Show_Shudule_JOB = false;
        Shared.searchleadjobstatus = "";
        Shared.clickonhourtype = false;
        Shared.callauthapi = false;
        Backend.loginStaff();
        // deepCopy gives lead 3 every field a listed lead needs while leaving the seeded lead 2
        // untouched. Only the id, brand, statuses, creation time and tasks are overwritten.
        JsonObject lead = StubServer.store().find("leads", "id", "2").deepCopy();
        lead.addProperty("id", 3);
        lead.addProperty("brand_name", "Wardrobes");
        lead.addProperty("lead_status", "Signed - Active");
        lead.addProperty("delivery_status", "In Progress");
        lead.addProperty("created_datetime", "2026-12-05 10:00:00");
        // Its single task has id 21, which is the task_id of the running entry once lead 3's clock
        // starts.
        lead.add("tasks", new JsonParser().parse("[{\"id\": 21, \"task_name\": \"Fit wardrobes\", \"task_description\": \"\", \"switch_status\": \"no\"}]"));
        StubServer.store().table("leads").add(lead);
        // Granted to the application before any screen opens, for the attachment and photo flow of
        // the sign-off test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The staff home on its Jobs tab, once every load has been answered. */
    private static HomeScreen open() {
        // setup() creates, starts and resumes the activity. The await then polls until the list
        // has an adapter, meaning the lead list has been answered and bound.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        Backend.await(() -> list(home).getAdapter() != null);
        // Lets the loads that are still pending be answered, so callers see fully populated rows.
        Backend.quiet();
        return home;
    }

    /** A time entry of the admin running on a job since this morning. */
    private static void running(int taskId, int leadId) {
        // An empty end_time is what marks an entry as running, and runningEntries keys on exactly
        // that. The ht_code "current" is the working state the clock shows as "Working".
        JsonObject entry = new JsonObject();
        entry.addProperty("id", 5);
        entry.addProperty("user_id", Backend.ADMIN);
        entry.addProperty("task_id", taskId);
        entry.addProperty("lead_id", leadId);
        entry.addProperty("ht_code", "current");
        entry.addProperty("ht_name", "Start Shift");
        entry.addProperty("for_date", LocalDate.now().toString());
        // Starts at 07:00 today, in the same "yyyy-MM-dd HH:mm:ss" form the store's other
        // datetimes use.
        entry.addProperty("start_time", LocalDate.now().atTime(7, 0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        entry.addProperty("end_time", "");
        StubServer.store().table("time_entries").add(entry);
    }

    /** The admin's running time entries, as "task_id ht_code". */
    private static List<String> runningEntries() {
        // Scans every time entry in store order. An open entry on task 11 working becomes "11
        // current", and an empty list means no clock runs.
        List<String> out = new ArrayList<>();
        for (JsonObject e : StubServer.store().table("time_entries")) {
            if (e.get("end_time").getAsString().isEmpty()) out.add(e.get("task_id").getAsInt() + " " + e.get("ht_code").getAsString());
        }
        return out;
    }

    private static RecyclerView list(Activity home) {
        // Advances the main looper 50 ms before each lookup so posted binds and layout passes have
        // run. Every helper reaches the list through here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(R.id.rv_referrallist);
    }

    private static List<Integer> shown(Activity home) {
        List<Integer> ids = new ArrayList<>();
        for (referrallist lead : ((admin_job_list_adapter) list(home).getAdapter()).getdata()) {
            ids.add(lead.getId());
        }
        return ids;
    }

    private static View row(Activity home, int leadId) {
        // The position comes from the adapter's data, so rows are addressed by lead id rather than
        // by screen order. Scrolling first makes the holder exist, because
        // findViewHolderForAdapterPosition gives null for a position that is not bound.
        int position = shown(home).indexOf(leadId);
        list(home).scrollToPosition(position);
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item at a position of a list inside a job's row. */
    private static View item(Activity home, int leadId, int listId, int position) {
        // The nested lists are bound together with their row, so their holders can be read as soon
        // as the row is found.
        return ((RecyclerView) row(home, leadId).findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names on a job's clock. */
    private static List<String> clock(Activity home, int leadId) {
        List<String> names = new ArrayList<>();
        // Reads the four clock entries in their fixed order: 0 start or working, 1 lunch break, 2
        // work travel, 3 clock off.
        for (int i = 0; i < 4; i++) names.add(text(item(home, leadId, R.id.rv_hourtype, i), R.id.tv_name));
        return names;
    }

    /** Answers the confirmation the tap opened with its second button (Yes / Ok). */
    private static String confirm() {
        // The message is read before btndelete is clicked. Backend.quiet then lets the resulting
        // request be answered, so the caller can check the store right away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = text(dialog.findViewById(android.R.id.content), R.id.tv_msg);
        dialog.findViewById(R.id.btndelete).performClick();
        Backend.quiet();
        return msg;
    }

    @Test
    public void jobsAreTheLeadsWithADeliveryStatusFilteredByTheMonthsDashboard() {
        HomeScreen home = open();
        // Lead 1 has no delivery status and is absent. Lead 3 is listed before lead 2.
        assertEquals(Arrays.asList(3, 2), shown(home));
        View windows = row(home, 2);
        assertEquals("Window Furnishings", text(windows, R.id.tv_job_details));
        assertEquals("Scheduled", text(windows, R.id.tv_job_status));
        assertEquals("Client Rating", text(windows, R.id.tv_rate));
        assertEquals("1. Measure windows", text(item(home, 2, R.id.rv_task, 0), R.id.tv_task_name));
        assertEquals(Arrays.asList("Start Job", "Lunch Break", "Work Travel", "Clock Off"), clock(home, 2));
        assertEquals("Not rated", text(row(home, 3), R.id.tv_rate));

        home.findViewById(R.id.tv_status).performClick();
        // The status picker has three choices. Choice 2, "Signed - Active", keeps only lead 3, and
        // choice 1 keeps only lead 2.
        ListView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        assertEquals(3, statuses.getAdapter().getCount());
        assertEquals("Signed - Active", statuses.getAdapter().getItem(2));
        statuses.performItemClick(null, 2, 2);
        Backend.quiet();
        assertEquals(Arrays.asList(3), shown(home));
        assertEquals("Signed - Active", text(home.findViewById(android.R.id.content), R.id.tv_status));

        home.findViewById(R.id.tv_status).performClick(); // a new choice replaces the last one
        statuses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        statuses.performItemClick(null, 1, 1);
        Backend.quiet();
        assertEquals(Arrays.asList(2), shown(home));

        // Choice 0 clears the status filter again, and both jobs return.
        home.findViewById(R.id.tv_status).performClick();
        statuses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        statuses.performItemClick(null, 0, 0);
        Backend.quiet();
        assertEquals(Arrays.asList(3, 2), shown(home));
        ((EditText) home.findViewById(R.id.et_search)).setText("blockout blinds");
        Backend.quiet();
        assertEquals(Arrays.asList(2), shown(home));
    }

    @Test
    public void aJobIsStartedSwitchedToABreakAndStopped() {
        HomeScreen home = open();
        // With nothing running, the tap records at once on task 11, the first task of lead 2.
        // Entry 0 of the clock then reads "Working".
        item(home, 2, R.id.rv_hourtype, 0).performClick(); // no clock runs: starts at once
        Backend.quiet();
        assertEquals(Arrays.asList("11 current"), runningEntries());
        assertEquals("Time recording started.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Working", "Lunch Break", "Work Travel", "Clock Off"), clock(home, 2));

        // After confirming, the working entry is closed and "11 break" is the only one open. Entry
        // 1 reads "On Break" and entry 0 is back to "Start Job".
        item(home, 2, R.id.rv_hourtype, 1).performClick();
        assertEquals("You are starting Lunch Break on this job", confirm());
        assertEquals(Arrays.asList("11 break"), runningEntries());
        assertEquals(Arrays.asList("Start Job", "On Break", "Work Travel", "Clock Off"), clock(home, 2));

        // Tapping the running break again ends it and leaves no entry open; it does not return to
        // working.
        item(home, 2, R.id.rv_hourtype, 1).performClick();
        assertEquals("You are finishing Lunch Break on this job", confirm());
        assertEquals(Arrays.asList(), runningEntries());
        assertEquals("Time recording stopped.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Start Job", "Lunch Break", "Work Travel", "Clock Off"), clock(home, 2));
    }

    @Test
    public void startingASecondJobAsksFirstThenStopsTheOne() {
        // Seeded before opening, so the list loads with lead 2 already showing "Working".
        running(11, 2);
        HomeScreen home = open();
        assertEquals("Working", clock(home, 2).get(0));
        // After Yes, only task 21 runs, so lead 2's clock was stopped rather than kept running in
        // parallel.
        item(home, 3, R.id.rv_hourtype, 0).performClick();
        assertEquals("Are you sure you want to record time on this job?", confirm());
        assertEquals(Arrays.asList("21 current"), runningEntries());
        assertEquals("Working", clock(home, 3).get(0));
        assertEquals("Start Job", clock(home, 2).get(0));
    }

    @Test
    public void clockingOffStopsTheUsersClock() {
        running(11, 2);
        HomeScreen home = open();
        // Entry 3 is Clock Off; after confirming, no entry is left open.
        item(home, 2, R.id.rv_hourtype, 3).performClick();
        assertEquals("Are you sure you want to stop recording time on this job?", confirm());
        assertEquals(Arrays.asList(), runningEntries());
        assertEquals("Time recording has stopped on this job.", ShadowToast.getTextOfLatestToast());
        assertEquals("Start Job", clock(home, 2).get(0));
    }

    @Test
    public void clockingOffAClockStoppedElsewhereShowsTheRefusal() {
        running(11, 2);
        HomeScreen home = open();
        // The clock is stopped from another device after the list was loaded.
        StubServer.store().table("time_entries").get(0).addProperty("end_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        item(home, 2, R.id.rv_hourtype, 3).performClick();
        confirm();
        assertEquals("No clock is running for this user on " + LocalDate.now() + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwitchedTaskIsStored() {
        HomeScreen home = open();
        // Switching task 12 at position 1 writes "yes" to that task in the stored lead, while task
        // 11 keeps "no".
        item(home, 2, R.id.rv_task, 1).findViewById(R.id.rl_status_on_off).performClick();
        Backend.quiet();
        JsonArray tasks = StubServer.store().find("leads", "id", "2").getAsJsonArray("tasks");
        assertEquals("no", tasks.get(0).getAsJsonObject().get("switch_status").getAsString());
        assertEquals("yes", tasks.get(1).getAsJsonObject().get("switch_status").getAsString());
    }

    @Test
    public void inventoryOpensEditInventoryAndAJobWithoutOffersAddInventory() {
        // Lead 3 has an invoice with a line of stock item 202 (Venetian blind); lead 2 no inventory.
        JsonObject invoice = StubServer.store().find("vouchers", "id", "2").deepCopy();
        // The copy of invoice 2 is moved to lead 3 and its first line made two Venetian blinds;
        // deepCopy leaves invoice 2 as seeded.
        invoice.addProperty("id", 3);
        invoice.addProperty("lead_id", 3);
        JsonObject line = invoice.getAsJsonArray("voucher_breakdown").get(0).getAsJsonObject();
        line.addProperty("breakdown_id", 202);
        line.addProperty("breakdown_name", "Venetian blind");
        line.addProperty("qty", 2);
        StubServer.store().table("vouchers").add(invoice);
        HomeScreen home = open();

        // Lead 2 has no invoice lines and no inventory_items, so its inventory block is hidden.
        // Add Inventory opens with an empty quote_id and lead 2 with both its tasks in
        // Shared.selectreferraldata.
        assertEquals(View.GONE, row(home, 2).findViewById(R.id.ll_inventory).getVisibility());
        row(home, 2).findViewById(R.id.tv_add_inventory).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddInventory.class.getName(), add.getComponent().getClassName());
        assertEquals("", add.getStringExtra("quote_id"));
        assertEquals(Integer.valueOf(2), Shared.selectreferraldata.getId());
        assertEquals(2, Shared.selectreferraldata.getTaskList().size()); // the tasks AddInventory adds

        // Lead 3 shows its invoice line numbered "1." instead of the add link, and tapping it
        // opens EditInventory with invoice 3 in Shared.editinvoicedata.
        assertEquals(View.GONE, row(home, 3).findViewById(R.id.tv_add_inventory).getVisibility());
        View venetian = item(home, 3, R.id.rv_inventory, 0);
        assertEquals("1. Venetian blind", text(venetian, R.id.tv_inventory_name));
        venetian.performClick();
        Backend.quiet();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditInventory.class.getName(), edit.getComponent().getClassName());
        assertEquals(Integer.valueOf(3), Shared.editinvoicedata.getId());

        // Once lead 2 has inventory items, they are listed instead.
        StubServer.store().find("leads", "id", "2").add("inventory_items",
                new JsonParser().parse("[{\"id\": 1, \"master_id\": 201, \"name\": \"Roller blind\", \"qty\": 4}]"));
        // img_referesh is a static field of HomeScreen. Tapping it reloads the list, so lead 2 now
        // shows its stored inventory item with quantity 4.
        HomeScreen.img_referesh.performClick();
        Backend.quiet();
        View roller = item(home, 2, R.id.rv_inventory, 0);
        assertEquals("4", text(roller, R.id.tv_qty));
        roller.performClick();
        assertEquals(EditInventory.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opened from an inventory item rather than an invoice line, EditInventory gets no invoice
        // data.
        assertNull(Shared.editinvoicedata);
    }

    @Test
    public void signOffAndPhotoOpenTheirScreensForTheJob() {
        HomeScreen home = open();
        // Sign-off selects the tapped lead and sets the folder the signature is stored under.
        row(home, 2).findViewById(R.id.tv_signoff).performClick();
        assertEquals(ViewSign.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(2), Shared.selectreferraldata.getId());
        assertEquals("files/client_signoffs/", Shared.Sign_pic_path);

        row(home, 3).findViewById(R.id.img_add_attachment).performClick();
        // Lets the chooser dialog show before its "choose photo" option is tapped. That option
        // starts ACTION_PICK with request code 2 for lead 3.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        assertEquals(Integer.valueOf(3), Shared.selectreferraldata.getId());
    }
}
