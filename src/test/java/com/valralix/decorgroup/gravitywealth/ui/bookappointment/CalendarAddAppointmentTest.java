/*
 * Robolectric tests drive the appointment screen that the calendar opens through its add, edit and
 * cancel paths against a stub server's store. They check the stored appointment rows, the
 * notification items queued for sending, the toasts, and which buttons a plain staff member sees.
 * Each test starts from a reset backend, logged in with both calendar permissions granted. The add
 * and edit helpers set the static Shared fields the calendar would set, then open builds the
 * activity with the calendar's intent extras and waits for the users and staff lists to load.
 * userAll reads appointments back through the calendar's own request, so the assertions cover what
 * the calendar would list.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.AppointmentListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Store;
import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Job 36: an appointment of the calendar added (with its notifications), edited and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAddAppointmentTest {
    /**
     * Gives the yyyy-MM-dd text that the date field shows and that starts every stored visit time,
     * so both can be compared with a picked Calendar.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private Store db;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        // The store is taken after the reset, and assertions read and edit its rows directly
        // instead of going through the screen.
        db = StubServer.store();
        Backend.loginStaff();
        // Both calendar permissions are granted on the application before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    /** The calendar's "add" on a day (frg_admin_calendar.Add_Task), after the users and staff have loaded. */
    private CalendarAddAppointment add(Date day) {
        // Shared is static and outlives a test, so the lead and edited appointment are cleared to
        // keep values from an earlier test out of add mode; add_appointment alone carries the day.
        Shared.updatelead = null;
        Shared.add_appointment = day;
        Shared.appointmentdata = null;
        return open(false);
    }

    /** The calendar's tap on an appointment of the day list (frg_admin_calendar). */
    private CalendarAddAppointment edit(String id) throws Exception {
        // Only a matching id sets appointmentdata, and the last match wins; with no match the
        // field keeps whatever it held before.
        for (AppointmentListResponse a : userAll()) if (a.getId().equals(id)) Shared.appointmentdata = a;
        // The current time is set here, but the edit test expects the date field to show the
        // appointment's own day, not this one.
        Shared.add_appointment = new Date();
        return open(true);
    }

    private CalendarAddAppointment open(boolean update) {
        Intent i = new Intent(Shared.activity, CalendarAddAppointment.class);
        // A lead id of "0" and an empty status mean no lead; the add test checks that the stored
        // row gets lead_id 0.
        i.putExtra("isupdate", update);
        i.putExtra("leadid", "0");
        i.putExtra("lead_status", "");
        i.putExtra("lead_owner", Backend.ADMIN);
        i.putExtra("lead_co_owner", "");
        i.putExtra("skype_id", "");
        // The answer count is taken before the activity is built, so the wait below counts only
        // answers caused by this screen's start-up.
        int before = Backend.answered();
        // setup() runs the activity through create, start and resume, so its views exist and its
        // start-up requests are sent before the wait.
        CalendarAddAppointment screen = Robolectric.buildActivity(CalendarAddAppointment.class, i).setup().get();
        Backend.awaitAnswers(before, 2); // users, staff
        return screen;
    }

    /** What the calendar's "task" tab fetches (frg_admin_calendar.call_get_appointment). */
    private static List<AppointmentListResponse> userAll() throws Exception {
        // The same request the calendar's task tab sends, with the logged-in school id and "all",
        // so results match what the calendar lists.
        return ApiClient.getskapprodclient().create(ApiInterface.class).get_apt_appointment("YOUR_API_KEY",
                "api/v1/apt_appointment/user_all", Shared.myschoolid, "all").execute().body();
    }

    private static String text(CalendarAddAppointment screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pickHours(CalendarAddAppointment screen, int hours) {
        // The hours list is zero-based and one hour per row, so the row clicked is hours - 1;
        // pickHours(screen, 2) clicks position 1.
        screen.findViewById(R.id.tv_selecthours).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, hours - 1, hours - 1);
    }

    @Test
    public void anAppointmentIsAddedWithItsNotificationsAndShownOnItsDay() throws Exception {
        // Opened a week ahead, so the add day and the day picked later are both in the future.
        Calendar opened = Calendar.getInstance();
        opened.add(Calendar.DAY_OF_MONTH, 7);
        CalendarAddAppointment screen = add(opened.getTime());
        // The date field starts on the day handed over in Shared.add_appointment.
        assertEquals(DAY.format(opened.getTime()), text(screen, R.id.tv_selectdate));
        assertEquals("Alex Morgan", text(screen, R.id.tv_selectclient)); // the user who opened it
        assertEquals("Alex Morgan", text(screen, R.id.tv_selectstaff));

        // the client found by the picker's search
        screen.findViewById(R.id.tv_selectclient).performClick();
        // The picker opened by the client field is the newest dialog; its search box filters the
        // list in place.
        Dialog clients = ShadowDialog.getLatestDialog();
        ListView list = clients.findViewById(R.id.lv_list);
        ((EditText) clients.findViewById(R.id.et_search)).setText("sam");
        // Filtering is not immediate, so the test waits until the search leaves a single match
        // before clicking row 0.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("Sam Taylor", text(screen, R.id.tv_selectclient));

        // the day after the one opened, at 14:30, for two hours
        Calendar day = (Calendar) opened.clone();
        day.add(Calendar.DAY_OF_MONTH, 1);
        screen.findViewById(R.id.tv_selectdate).performClick();
        // Each picker is the newest dialog after its field's click; the positive button applies
        // the value set with updateDate or updateTime.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.tv_selecttime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickHours(screen, 2);
        ((EditText) screen.findViewById(R.id.et_venue)).setText("Showroom, 12 Latrobe Terrace");

        // The item count before submitting marks where the new notification rows begin in the
        // table.
        int items = db.table("items").size();
        screen.findViewById(R.id.btnsubmit).performClick();
        // Submitting is answered asynchronously; the screen finishes only after a successful save,
        // so isFinishing is the signal to wait for.
        Backend.await(screen::isFinishing);
        String d = DAY.format(day.getTime());
        // The toast's seconds are not fixed, so only the text up to the minutes and the colon is
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Appointment booked for " + d + " 14:30:"));

        // The store starts with two appointments, as the refusal test checks, so the new row gets
        // id 3.
        JsonObject row = db.find("appointments", "id", "3");
        assertEquals(0, row.get("lead_id").getAsInt());
        // Status 2 is the value the day list below filters on, so this row will be listed by the
        // calendar.
        assertEquals(2, row.get("status").getAsInt());
        assertEquals(Backend.CLIENT, row.get("parent_id").getAsString());
        assertEquals(Backend.ADMIN, row.get("with_whom_id").getAsString());
        assertEquals(Backend.ADMIN, row.get("createdby").getAsString());
        assertEquals("Sam Taylor", row.get("name").getAsString());
        String start = row.get("visit_date_time").getAsString();
        assertTrue(start.startsWith(d + " 14:30:"));
        // start looks like "yyyy-MM-dd 14:30:ss", so substring(17) is its seconds; two hours later
        // gives d + " 16:30:" + those seconds.
        assertEquals(d + " 16:30:" + start.substring(17), row.get("visit_end_date_time").getAsString());

        // one notification now, one scheduled a day before, both to the client and the staff member
        Backend.await(() -> db.table("items").size() == items + 2);
        String now = null, reminder = null;
        // New rows are appended, so the two just added sit at indexes items and items + 1.
        for (JsonObject item : db.table("items").subList(items, items + 2)) {
            // Both rows go to the client first and the staff member second.
            JsonArray to = item.getAsJsonArray("Level4Selection");
            assertEquals(Backend.CLIENT, to.get(0).getAsString());
            assertEquals(Backend.ADMIN, to.get(1).getAsString());
            // The scheduled row is the reminder and is checked by its publish date; the
            // unscheduled one is the notice sent now and is checked by its title.
            if (item.get("IsScheduled").getAsBoolean()) reminder = item.get("PublishDate").getAsString();
            else now = item.get("Title").getAsString();
        }
        assertEquals("Hi Sam Taylor, a new appointment \"Appointment Subject\" is booked for you with Alex Morgan on "
                + start + " at Showroom, 12 Latrobe Terrace", now);
        // start.substring(10) is " 14:30:ss", and opened is one day before d, so the reminder
        // falls a day before the visit at the same time.
        assertEquals(DAY.format(opened.getTime()) + start.substring(10), reminder);

        // the calendar's list has it on its day
        List<String> onDay = new ArrayList<>();
        for (AppointmentListResponse a : userAll()) {
            // Keeps only the status the calendar lists whose visit starts on d, as "id first-name
            // venue".
            if (a.getStatus() == 2 && a.getVisitDateTime().startsWith(d)) onDay.add(a.getId() + " " + a.getFirstName() + " " + a.getVenue());
        }
        // Only the new appointment falls on that day.
        assertEquals(List.of("3 Sam Showroom, 12 Latrobe Terrace"), onDay);
    }

    @Test
    public void anAdminEditsAnAppointmentBookedForAnotherStaffMember() throws Exception {
        CalendarAddAppointment screen = edit("2"); // lead 2's measure-up with pnair, 12:30 to 14:30
        assertEquals("Update Appointment", text(screen, R.id.tv_title));
        assertEquals("Sam Taylor", text(screen, R.id.tv_selectclient));
        assertEquals("Priya Nair", text(screen, R.id.tv_selectstaff));
        assertEquals("2026-12-18", text(screen, R.id.tv_selectdate));
        assertEquals("12:30", text(screen, R.id.tv_selecttime));
        // The stored visit runs two hours, so the hours field shows 2.
        assertEquals("2", text(screen, R.id.tv_selecthours));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_cancel).getVisibility());

        // Three hours picks list position 2.
        pickHours(screen, 3);
        ((EditText) screen.findViewById(R.id.et_venue)).setText("7 Boundary Road, Paddington (rear entry)");
        int items = db.table("items").size();
        screen.findViewById(R.id.btnsubmit).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Appointment updated.", ShadowToast.getTextOfLatestToast());

        // Still two rows, so the edit updated appointment 2 rather than adding one.
        assertEquals(2, db.table("appointments").size());
        JsonObject row = db.find("appointments", "id", "2");
        assertEquals(2, row.get("lead_id").getAsInt());
        assertEquals(2, row.get("status").getAsInt()); // still listed by the calendar
        // The edit keeps the other staff member as the one met and leaves createdby unchanged.
        assertEquals(Backend.STAFF, row.get("with_whom_id").getAsString());
        assertEquals("2026-12-18 12:30:00", row.get("visit_date_time").getAsString());
        // The start is unchanged and the end moves to start plus the three hours now picked, 12:30
        // to 15:30.
        assertEquals("2026-12-18 15:30:00", row.get("visit_end_date_time").getAsString());
        assertEquals("7 Boundary Road, Paddington (rear entry)", row.get("venue").getAsString());
        assertEquals(Backend.ADMIN, row.get("createdby").getAsString());
        assertEquals(items, db.table("items").size()); // an edit notifies no one
    }

    @Test
    public void anAdminCancelsAnAppointment() throws Exception {
        CalendarAddAppointment screen = edit("1");
        // Cancel is shown only when editing, as the edit test checks.
        screen.findViewById(R.id.btn_cancel).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Appointment cancelled.", ShadowToast.getTextOfLatestToast());
        // The screen sets Shared.updatecallist when it cancels.
        assertTrue(Shared.updatecallist);
        // Cancelling removes the row from the store instead of changing its status.
        assertNull(db.find("appointments", "id", "1"));
        // The calendar's request no longer returns it either.
        for (AppointmentListResponse a : userAll()) assertFalse(a.getId().equals("1"));
    }

    @Test
    public void cancellingAnAppointmentThatIsAlreadyGoneLeavesTheScreenUsable() throws Exception {
        CalendarAddAppointment screen = edit("1");
        // The row is deleted behind the open screen, so the cancel request reaches an appointment
        // that no longer exists.
        db.table("appointments").remove(db.find("appointments", "id", "1"));
        screen.findViewById(R.id.btn_cancel).performClick();
        // The newest dialog after the click is the screen's progress spinner; it closes once the
        // request is answered.
        Dialog spinner = ShadowDialog.getLatestDialog();
        Backend.await(() -> !spinner.isShowing());
        // A failed cancel keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStaffMemberCanNeitherChangeNorCancelAnAppointmentSomeoneElseMadeWithThem() throws Exception {
        // The logged-in identity is switched to the plain staff member before opening, and the
        // appointment used was created by the admin with this staff member.
        Shared.setString("username", "pnair");
        Shared.setString("appuserId", Backend.STAFF);
        Shared.setString("rolename", "staff");
        CalendarAddAppointment screen = edit("2");
        assertEquals("Priya Nair", text(screen, R.id.tv_selectstaff));
        // Both actions are hidden, so this user can only view it.
        assertEquals(View.GONE, screen.findViewById(R.id.btnsubmit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void noHoursOrNoVenueIsRefusedAndNothingIsSent() {
        // Nothing but the day is set, so the hours and venue are missing.
        CalendarAddAppointment screen = add(new Date());
        int before = Backend.answered();
        screen.findViewById(R.id.btnsubmit).performClick();
        // Hours are checked before the venue, so the first refusal names the hours.
        assertEquals("Select Hours", ShadowToast.getTextOfLatestToast());
        pickHours(screen, 1);
        screen.findViewById(R.id.btnsubmit).performClick();
        // With one hour picked, the venue is what is refused next.
        assertEquals("Enter Venue", ShadowToast.getTextOfLatestToast());
        // A wait for zero further answers gives any stray request time to arrive before the count
        // is compared.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(screen.isFinishing());
        // No row was added.
        assertEquals(2, db.table("appointments").size());
    }
}
