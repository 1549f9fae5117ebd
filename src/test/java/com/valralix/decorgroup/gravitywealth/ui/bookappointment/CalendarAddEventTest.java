/*
 * Robolectric tests drive the event screen the calendar opens through adding, editing and deleting
 * an event with client and staff participants. They also check the order in which the form refuses
 * incomplete input and that a plain staff member may change only events they created. Each test
 * resets the backend, clears Shared.updatecallist and logs in. editing copies an event row from
 * the store into Shared.selectmeetingevent as the calendar hands it over, so it must run before
 * open(true). pick and pickEnd drive the screen's multi-select lists and date and time pickers,
 * and people reads a stored event's participants back by type.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;
import backend.StubServer;

/** Job 37: an event with clients and staff added, edited and deleted from the calendar, and what the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAddEventTest {
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        // Cleared so a true value checked later can only have been set by the screen under test.
        Shared.updatecallist = false;
        Backend.loginStaff();
    }

    /** As the calendar's "add" button (or an event's "edit", after it sets Shared.selectmeetingevent) opens it. */
    private static CalendarAddEvent open(boolean update) {
        Intent i = new Intent(Shared.activity, CalendarAddEvent.class);
        // The same extras the calendar passes: no lead ("0"), the admin as owner, empty status,
        // co-owner and Skype id.
        i.putExtra("isupdate", update);
        i.putExtra("leadid", "0");
        i.putExtra("lead_status", "");
        i.putExtra("lead_owner", Backend.ADMIN);
        i.putExtra("lead_co_owner", "");
        i.putExtra("skype_id", "");
        // Counting answers before the build lets the wait cover only the screen's own users and
        // staff loads.
        int before = Backend.answered();
        CalendarAddEvent screen = Robolectric.buildActivity(CalendarAddEvent.class, i).setup().get();
        Backend.awaitAnswers(before, 2); // users, staff
        return screen;
    }

    /** The calendar hands the event over as the consolidated call gave it. */
    private void editing(String id) {
        // Gson maps the stored JSON straight into Event, so the screen gets the row's own field
        // values.
        Shared.selectmeetingevent = new Gson().fromJson(db.find("events", "id", id), Event.class);
    }

    /** Opens the client or staff list, searches for the name and ticks the one person found. */
    private static void pick(CalendarAddEvent screen, int field, String name) {
        screen.findViewById(field).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ((EditText) list.findViewById(R.id.et_search)).setText(name);
        ListView lv = list.findViewById(R.id.lv_list);
        Backend.await(() -> lv.getAdapter().getCount() == 1);
        // The row view is inflated from the adapter and its checkbox clicked, ticking the person
        // the way a tap on the box would instead of through an item click.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.chk_checkvalue).performClick();
        list.findViewById(R.id.btnok).performClick();
        // OK applies the ticked people and closes the dialog.
        assertFalse(list.isShowing());
    }

    /** Picks the end date and time with the screen's pickers. */
    private static void pickEnd(CalendarAddEvent screen, int year, int month, int day, int hour, int minute) {
        screen.findViewById(R.id.tv_select_end_date_time).performClick();
        // The end field opens a date picker first, then a time picker.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so work posted by the date confirm, including showing the time
        // picker, runs before the newest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the end field update before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CalendarAddEvent screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> people(JsonObject event, String type) {
        List<String> out = new ArrayList<>();
        // Collects the participant_id of each participant whose participant_type matches, in
        // stored order; an event with no matching type gives an empty list.
        for (JsonElement p : event.getAsJsonArray("participants")) {
            if (p.getAsJsonObject().get("participant_type").getAsString().equals(type)) out.add(p.getAsJsonObject().get("participant_id").getAsString());
        }
        return out;
    }

    @Test
    public void addsAnEventWithItsClientAndStaffAndNotifiesTheClient() throws Exception {
        CalendarAddEvent screen = open(false);
        pick(screen, R.id.tv_selectclient, "sam");
        // the venue is filled in from the first client's address
        Backend.await(() -> text(screen, R.id.et_venue).equals("7 Boundary Road"));
        // The staff pick waits until the venue has been filled, so no pending fill lands after the
        // staff are chosen.
        pick(screen, R.id.tv_selectstaff, "Priya");
        // Both fields show how many people are ticked rather than their names.
        assertEquals("Select(1)", text(screen, R.id.tv_selectclient));
        assertEquals("Select(1)", text(screen, R.id.tv_selectstaff));
        ((EditText) screen.findViewById(R.id.et_event_name)).setText("Measure lounge windows");
        ((EditText) screen.findViewById(R.id.et_event_description)).setText("Bring the fabric samples.");
        // The start is left as the screen filled it, so its text is read here for the expected
        // values.
        String start = text(screen, R.id.tv_select_start_date_time);

        int items = db.table("items").size();
        screen.findViewById(R.id.btn_submit).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Shared.updatecallist);

        // The store starts with two events, as the refusal test checks, so the new one gets id 3.
        JsonObject event = db.find("events", "id", "3");
        assertEquals("Measure lounge windows", event.get("name").getAsString());
        assertEquals("Bring the fabric samples.", event.get("description").getAsString());
        assertEquals(start, event.get("start_date_time").getAsString());
        // start_time is the part after the space; for a start of "yyyy-MM-dd HH:mm:ss" that is
        // "HH:mm:ss".
        assertEquals(start.split(" ")[1], event.get("start_time").getAsString());
        assertEquals("7 Boundary Road", event.get("venue").getAsString());
        // No recurrence was chosen, so "none" is stored.
        assertEquals("none", event.get("recurrence").getAsString());
        assertEquals(Backend.ADMIN, event.get("createdby").getAsString());
        // The "0" lead id from the extras is stored as 0.
        assertEquals(0, event.get("lead_id").getAsInt());
        assertEquals(List.of(Backend.STAFF), people(event, "staff"));
        assertEquals(List.of(Backend.CLIENT), people(event, "client"));

        // the client listed gets the notice now and a reminder a day before the start
        Backend.await(() -> db.table("items").size() == items + 2);
        // The reminder is expected exactly 24 hours before the start, parsed and formatted with
        // the same pattern the stored values use.
        Calendar reminder = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        reminder.setTime(f.parse(start));
        reminder.add(Calendar.HOUR_OF_DAY, -24);
        boolean scheduled = false;
        for (JsonObject item : db.table("items").subList(items, items + 2)) {
            // Only the client is a recipient, so the array serializes as a single id in quotes.
            assertEquals("[\"" + Backend.CLIENT + "\"]", item.get("Level4Selection").toString());
            assertTrue(item.get("Title").getAsString().startsWith("Hi Sam Taylor, "));
            assertTrue(item.get("Title").getAsString().contains("for Priya Nair on " + start + " at 7 Boundary Road"));
            if (item.get("IsScheduled").getAsBoolean()) {
                scheduled = true;
                assertEquals(f.format(reminder.getTime()), item.get("PublishDate").getAsString());
            }
        }
        // At least one of the two rows must be the scheduled reminder, or its publish date would
        // never be checked.
        assertTrue(scheduled);
    }

    @Test
    public void editsTheJobsEventWhichStaysLinkedToItsLead() {
        editing("1");
        CalendarAddEvent screen = open(true);
        // Event 1 is linked to a lead, so the title reads as a job schedule and the button as
        // UPDATE.
        assertEquals("Update Job Schedule", text(screen, R.id.tv_title));
        assertEquals("UPDATE", text(screen, R.id.btn_submit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("Measure and fit bedroom blinds", text(screen, R.id.et_event_name));
        assertEquals("2026-12-18 08:30:00", text(screen, R.id.tv_select_start_date_time));
        // The staff field counts the one staff participant loaded from the event.
        assertEquals("Select(1)", text(screen, R.id.tv_selectstaff));

        ((EditText) screen.findViewById(R.id.et_event_name)).setText("Fit bedroom blinds");
        // Calendar months are zero-based, so Calendar.DECEMBER (11) becomes month 12 in the
        // "yyyy-MM-dd HH:mm:ss" text checked next.
        pickEnd(screen, 2026, Calendar.DECEMBER, 18, 12, 0);
        assertEquals("2026-12-18 12:00:00", text(screen, R.id.tv_select_end_date_time));
        int items = db.table("items").size();
        screen.findViewById(R.id.btn_submit).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        JsonObject event = db.find("events", "id", "1");
        assertEquals("Fit bedroom blinds", event.get("name").getAsString());
        // Only the end was picked, so the start stays as stored.
        assertEquals("2026-12-18 08:30:00", event.get("start_date_time").getAsString());
        assertEquals("2026-12-18 12:00:00", event.get("end_date_time").getAsString());
        assertEquals("12:00:00", event.get("end_time").getAsString());
        // The lead link comes from the edited event even though the extras pass "0".
        assertEquals(2, event.get("lead_id").getAsInt());
        // createdby keeps the event's original creator rather than the admin who saved the edit.
        assertEquals(Backend.STAFF, event.get("createdby").getAsString());
        assertEquals(List.of(Backend.STAFF), people(event, "staff"));
        // contains, not equals, because the event may list more clients than this one.
        assertTrue(people(event, "client").contains(Backend.CLIENT));
        assertEquals(2, db.table("events").size());
        assertEquals(items, db.table("items").size());
    }

    @Test
    public void deletesAnEvent() {
        editing("2");
        CalendarAddEvent screen = open(true);
        screen.findViewById(R.id.btn_delete).performClick();
        // Delete first shows a confirmation dialog; nothing is sent until its delete button is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to delete this?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btndelete).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Event deleted", ShadowToast.getTextOfLatestToast());
        // Deleting removes the row from the store.
        assertNull(db.find("events", "id", "2"));
        assertTrue(Shared.updatecallist);
    }

    @Test
    public void refusesAnEventWithoutPeopleOrSubjectOrEndingBeforeItStarts() {
        CalendarAddEvent screen = open(false);
        View submit = screen.findViewById(R.id.btn_submit);
        // The checks run client, staff, subject, then end date; each submit here is refused at the
        // first missing item.
        submit.performClick();
        assertEquals("Select Client", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_selectclient, "Sam");
        // The count is taken only after the venue has been filled from the client, so that work is
        // already settled before the refused submits are checked.
        Backend.await(() -> !text(screen, R.id.et_venue).isEmpty());
        int before = Backend.answered();
        submit.performClick();
        assertEquals("Select Staff", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_selectstaff, "Priya");
        submit.performClick();
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_event_name)).setText("Measure lounge windows");
        // An end at 09:00 yesterday is earlier than the start the screen fills in, so it reaches
        // the last check.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickEnd(screen, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), 9, 0);
        submit.performClick();
        assertEquals("end date must be after start date", ShadowToast.getTextOfLatestToast());
        // A wait for zero further answers gives any stray request time to arrive before the count
        // is compared.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(screen.isFinishing());
        // The store still holds its two events.
        assertEquals(2, db.table("events").size());
    }

    @Test
    public void staffOtherThanItsCreatorOnlyViewAnEvent() {
        // pnair, a plain staff member
        Shared.setString("username", "pnair");
        // The whole logged-in identity is replaced with the plain staff member's before either
        // screen is built.
        Shared.setString("password", "staff123");
        Shared.setString("appuserId", Backend.STAFF);
        Shared.setString("appuserName", "pnair");
        Shared.setString("rolename", "staff");
        editing("2"); // the admin's
        CalendarAddEvent other = open(true);
        // On an event created by someone else, both actions are hidden.
        assertEquals(View.GONE, other.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete).getVisibility());
        // editing must run again before the second open, since the screen reads
        // Shared.selectmeetingevent when it is built.
        editing("1"); // pnair's own
        CalendarAddEvent own = open(true);
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_delete).getVisibility());
    }
}
