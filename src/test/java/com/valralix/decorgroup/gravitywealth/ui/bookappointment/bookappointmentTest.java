/*
 * Robolectric tests drive the booking screen opened from a lead row, covering a booking that is
 * stored, added to the device calendar and sent to the client, and a booking refused for missing
 * input. open turns a stored lead row into a referrallist with Gson, keeps it in
 * Shared.updatelead, copies its fields into the intent extras, then waits for one start-up answer.
 * Results are read from the stub server's store, from the content inserts Robolectric records, and
 * from the latest toast.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import backend.Store;
import backend.StubServer;

/** Job 38: an appointment booked for a lead, put in the device calendar, and the client notified. */
@RunWith(RobolectricTestRunner.class)
public class bookappointmentTest {
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        // The test checks the screen's insert into the device calendar, so both calendar
        // permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    /** The lead row's appointment icon (admin_list_adapter), after the users have loaded. */
    private bookappointment open(JsonObject row) {
        // Gson maps the stored row into referrallist, so the screen gets the lead with the row's
        // own field values.
        referrallist lead = new Gson().fromJson(row, referrallist.class);
        Shared.updatelead = lead;
        Intent i = new Intent(Shared.activity, bookappointment.class);
        // Each extra is built with "" + value, so a null field becomes the text "null" rather than
        // null.
        i.putExtra("leadid", "" + lead.getId());
        i.putExtra("lead_owner", "" + lead.getLeadOwner());
        i.putExtra("lead_co_owner", "" + lead.getLeadOwner());
        i.putExtra("skype_id", "" + lead.getSkypeId());
        i.putExtra("lead_status", "" + lead.getLeadStatus());
        int before = Backend.answered();
        bookappointment screen = Robolectric.buildActivity(bookappointment.class, i).setup().get();
        // Only one start-up answer is awaited here, unlike the two the calendar screens need.
        Backend.awaitAnswers(before, 1);
        return screen;
    }

    private static void pick(bookappointment screen, int view, int position) {
        screen.findViewById(view).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, position, position);
    }

    @Test
    public void anAppointmentIsBookedForTheLeadPutInTheDeviceCalendarAndTheClientIsNotified() throws Exception {
        bookappointment screen = open(db.find("leads", "id", "1"));
        assertEquals("Sam Taylor", ((TextView) screen.findViewById(R.id.tv_selectclient)).getText().toString()); // the lead's client

        // another day, at the time shown
        Calendar day = Calendar.getInstance();
        // Five days ahead, so the picked date differs from the default.
        day.add(Calendar.DAY_OF_MONTH, 5);
        screen.findViewById(R.id.tv_selectdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String d = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The time is left as the screen shows it and read back for the expected values.
        String at = ((TextView) screen.findViewById(R.id.tv_selecttime)).getText().toString();
        pick(screen, R.id.tv_selecthours, 1); // 2 Hours
        ((EditText) screen.findViewById(R.id.et_venue)).setText("7 Boundary Road, Paddington");

        int items = db.table("items").size();
        screen.findViewById(R.id.btnsubmit).performClick();
        Backend.await(screen::isFinishing);
        // The toast has to begin with the picked date and the time shown.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Appointment booked for " + d + " " + at));

        List<JsonObject> rows = db.findAll("appointments", "lead_id", "1");
        assertEquals(2, rows.size());
        // Lead 1 already has one appointment in the store, so the new booking is the second row
        // found.
        JsonObject row = rows.get(1);
        // The lead's status is copied from the extras into the appointment.
        assertEquals("Quoted", row.get("lead_status").getAsString());
        assertEquals(2, row.get("status").getAsInt());
        assertEquals(Backend.CLIENT, row.get("parent_id").getAsString());
        assertEquals(Backend.ADMIN, row.get("with_whom_id").getAsString()); // the lead's owner
        assertEquals(Backend.ADMIN, row.get("createdby").getAsString());
        assertEquals("7 Boundary Road, Paddington", row.get("venue").getAsString());
        String start = row.get("visit_date_time").getAsString();
        // The stored start is the picked date and time followed by seconds.
        assertTrue(start.startsWith(d + " " + at + ":"));

        // the device calendar's event (calendar 3) covers the same two hours
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Exactly one row is inserted into the device calendar's events.
        assertEquals(1, inserts.size());
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues event = inserts.get(0).getContentValues();
        // The screen writes to calendar id 3.
        assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Kitchen Renovation", event.getAsString(CalendarContract.Events.TITLE));
        // The start and end are compared as epoch milliseconds parsed from the stored texts, so
        // both must hold the same instant the row records.
        assertEquals(stamp.parse(start).getTime(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(stamp.parse(row.get("visit_end_date_time").getAsString()).getTime(), (long) event.getAsLong(CalendarContract.Events.DTEND));

        // the client is told
        assertEquals(items + 1, db.table("items").size());
        JsonObject item = db.table("items").get(items);
        assertEquals("An appointment has been booked for you at Acme Interiors with Alex Morgan on " + d + " " + at
                + ". Please inform the reception upon your arrival. Thank You.", item.get("Title").getAsString());
        JsonArray to = item.getAsJsonArray("Level4Selection");
        // The client is the only recipient.
        assertEquals(1, to.size());
        assertEquals(Backend.CLIENT, to.get(0).getAsString());
    }

    @Test
    public void aLeadWithoutAKnownClientIsRefusedUntilOneIsPickedAndHoursAreChosen() {
        // deepCopy leaves the stored lead untouched while skype_id is blanked.
        JsonObject lead = db.find("leads", "id", "2").deepCopy();
        lead.addProperty("skype_id", "");
        // With skype_id empty, no client is selected when the screen opens.
        bookappointment screen = open(lead);
        int before = Backend.answered();
        screen.findViewById(R.id.btnsubmit).performClick();
        // A missing client is refused before the hours are checked.
        assertEquals("Select Client", ShadowToast.getTextOfLatestToast());
        // Position 2 in the client list is the seeded client, as the field's text then shows.
        pick(screen, R.id.tv_selectclient, 2);
        assertEquals("Sam Taylor", ((TextView) screen.findViewById(R.id.tv_selectclient)).getText().toString());
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Select Hours", ShadowToast.getTextOfLatestToast());
        // A wait for zero further answers gives any stray request time to arrive before the count
        // is compared.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(screen.isFinishing());
        // Lead 2 still has only its one appointment.
        assertEquals(1, db.findAll("appointments", "lead_id", "2").size());
    }
}
