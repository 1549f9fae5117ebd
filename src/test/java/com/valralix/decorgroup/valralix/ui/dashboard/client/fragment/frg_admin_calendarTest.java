/*
 * Drives the Calendar tab of the staff home, which shows events for the day picked in its date
 * strip and, once the Appointments tab is chosen, appointments for that day. setUp moves the
 * seeded rows to today and tomorrow with at(), so the checks do not depend on the date the tests
 * run. open() waits until the event list has an adapter. pick() taps a day by its content
 * description, list() lets the frame lay out before text() reads a row, and tasks() switches tabs
 * and waits for one more backend answer.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddAppointment;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddEvent;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import backend.StubServer;

/**
 * Job 35, staff: the Calendar tab of the staff home. The seeded appointments and events are put on
 * today and tomorrow: today the job of lead 2 (event 1), appointment 2 with Priya Nair at 08:30
 * and appointment 1 with the admin at 10:00; tomorrow the showroom stocktake (event 2, no job).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class frg_admin_calendarTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.selectdashboardtab = HomeScreen.TAB_CALENDAR;
        Shared.Show_Shudule_JOB = false;
        // Both static flags are reset so that values left by an earlier test do not carry over.
        Shared.updatecallist = false;
        Backend.loginStaff();
        // Events go on day 0 and day 1 and both appointments on day 0; appointment 2 starts at
        // 08:30, before appointment 1 at 10:00.
        at(StubServer.store().find("events", "id", "1"), 0, "08:30", "11:30", "start_date_time", "end_date_time");
        at(StubServer.store().find("events", "id", "2"), 1, "14:00", "16:00", "start_date_time", "end_date_time");
        at(StubServer.store().find("appointments", "id", "1"), 0, "10:00", "11:00", "visit_date_time", "visit_end_date_time");
        at(StubServer.store().find("appointments", "id", "2"), 0, "08:30", "10:30", "visit_date_time", "visit_end_date_time");
    }

    /** Puts the row on the day `days` from today, from..to ("HH:mm"), under its start and end keys. */
    static void at(JsonObject row, int days, String from, String to, String startKey, String endKey) {
        // For example, at(row, 0, "08:30", "11:30", ...) writes today's date as yyyy-MM-dd
        // followed by " 08:30:00" as the start and " 11:30:00" as the end, in the default time
        // zone of Calendar.getInstance().
        String day = new SimpleDateFormat("yyyy-MM-dd").format(day(days).getTime());
        row.addProperty(startKey, day + " " + from + ":00");
        row.addProperty(endKey, day + " " + to + ":00");
    }

    static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over month and year ends, and a negative count goes back, as
        // pick(home, -1) needs for yesterday.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** The staff home opened on the Calendar tab, with the day's events loaded. */
    private HomeScreen open() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        // Only the event list's adapter is waited for; list() lays out its rows later.
        Backend.await(() -> ((RecyclerView) home.findViewById(R.id.rv_event)).getAdapter() != null);
        return home;
    }

    /** Taps a day in the picker's strip. */
    static void pick(Activity home, int days) {
        ArrayList<View> found = new ArrayList<>();
        // Day views are matched by a content description such as the full weekday, day, month name
        // and year; if none matches, get(0) throws IndexOutOfBoundsException.
        home.findViewById(R.id.day_date_picker).findViewsWithText(found,
                new SimpleDateFormat("EEEE d MMMM yyyy").format(day(days).getTime()), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    /** A list as drawn: the frame that lays it out is let run. */
    static RecyclerView list(Activity home, int id) {
        // Advancing the main looper by 50 ms runs the layout frame, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(id);
    }

    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Switches to the Appointments tab and waits for the appointments. */
    private void tasks(HomeScreen home) {
        int before = Backend.answered();
        home.findViewById(R.id.cv_task).performClick();
        // awaitAnswers(before, 1) waits for one answer more than the count taken before the click,
        // covering the request the tab switch sends.
        Backend.awaitAnswers(before, 1);
    }

    @Test
    public void showsTheDaysEventsAndAppointmentsAndAnotherDayChangesTheList() {
        HomeScreen home = open();
        assertTrue(home.findViewById(R.id.tv_tab_calendar).isSelected());
        // Admins get the staff picker in place of the title.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_selectstaff).getVisibility());
        RecyclerView events = list(home, R.id.rv_event);
        assertEquals(1, events.getAdapter().getItemCount());
        assertEquals("Measure and fit bedroom blinds", text(events, 0, R.id.tv_subject_name));
        // Event times put two spaces before "to" and appointment times only one, as the assertions
        // here and below show.
        assertEquals("08:30 AM  to 11:30 AM", text(events, 0, R.id.tv_time));
        assertEquals("Job#:\n2", text(events, 0, R.id.tv_job_no));
        assertEquals("Window Furnishings", text(events, 0, R.id.tv_job_details));
        assertEquals("Priya Nair", text(events, 0, R.id.tv_client_name));

        pick(home, 1);
        events = list(home, R.id.rv_event);
        assertEquals(1, events.getAdapter().getItemCount());
        assertEquals("Showroom stocktake", text(events, 0, R.id.tv_subject_name));
        // Tomorrow's event has no job, so its job block is hidden.
        assertEquals(View.GONE, events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_job_details).getVisibility());

        tasks(home);
        // The day picked before switching tabs still applies: tomorrow has no appointments, so the
        // list is empty and the no-data text shows.
        assertEquals(0, list(home, R.id.rv_task).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_nodata).getVisibility());

        pick(home, 0);
        RecyclerView tasks = list(home, R.id.rv_task);
        // Back on today both appointments appear, with the 08:30 one first even though it is
        // appointment 2.
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("08:30 AM to 10:30 AM", text(tasks, 0, R.id.tv_time));
        assertEquals("Sam Taylor, Priya Nair", text(tasks, 0, R.id.tv_client_name));
        assertEquals("7 Boundary Road, Paddington (site visit)", text(tasks, 1, R.id.tv_note));
        assertEquals(View.GONE, home.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void theStaffPickedInTheSearchedListFiltersTheAppointments() {
        HomeScreen home = open();
        tasks(home);
        home.findViewById(R.id.tv_selectstaff).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(R.id.lv_list);
        // The staff dialog lists four entries before any search.
        assertEquals(4, lv.getAdapter().getCount());
        // After a search the tapped position is one of the filtered list.
        ((EditText) dialog.findViewById(R.id.et_search)).setText("priya");
        // The filter may finish after setText returns, so the test waits for the count to drop to
        // one.
        Backend.await(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

        assertEquals("Priya Nair", ((TextView) home.findViewById(R.id.tv_selectstaff)).getText().toString());
        RecyclerView tasks = list(home, R.id.rv_task);
        assertEquals(1, tasks.getAdapter().getItemCount());
        // Only the picked staff member's appointment remains.
        assertEquals("7 Boundary Road, Paddington (measure-up)", text(tasks, 0, R.id.tv_note));
    }

    @Test
    public void tappingAJobsEventOpensTheJobsTabWithThatLead() {
        HomeScreen home = open();
        list(home, R.id.rv_event).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping an event linked to a job sets the flag, records lead 2 in Shared, selects the
        // jobs tab and sets selectdashboardtab to TAB_JOBS.
        assertTrue(Shared.Show_Shudule_JOB);
        assertEquals(2, Shared.Select_Shudule_JOB_Lead);
        assertTrue(home.findViewById(R.id.tv_tab_jobs).isSelected());
        assertEquals(HomeScreen.TAB_JOBS, Shared.selectdashboardtab);
    }

    @Test
    public void anEventOfNoJobStaysOnTheCalendar() {
        HomeScreen home = open();
        pick(home, 1);
        list(home, R.id.rv_event).findViewHolderForAdapterPosition(0).itemView.performClick();
        // With no job linked, a toast is shown and the job flag stays false.
        assertEquals("This schedule is not linked to any job.", ShadowToast.getTextOfLatestToast());
        assertFalse(Shared.Show_Shudule_JOB);
        assertTrue(home.findViewById(R.id.tv_tab_calendar).isSelected());
    }

    @Test
    public void addAndEditOpenTheEventAndAppointmentScreens() {
        HomeScreen home = open();
        home.findViewById(R.id.img_addnew).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarAddEvent.class.getName(), add.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check.
        assertFalse(add.getBooleanExtra("isupdate", true));

        list(home, R.id.rv_event).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarAddEvent.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isupdate", false));
        // Editing also stores the chosen event in Shared.selectmeetingevent.
        assertEquals("Measure and fit bedroom blinds", Shared.selectmeetingevent.getName());

        tasks(home);
        // On the Appointments tab the same add button opens CalendarAddAppointment instead, and
        // Shared holds no appointment data.
        home.findViewById(R.id.img_addnew).performClick();
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarAddAppointment.class.getName(), book.getComponent().getClassName());
        assertFalse(book.getBooleanExtra("isupdate", true));
        assertNull(Shared.appointmentdata);
    }

    @Test
    public void nothingIsAddedOnADayGoneBy() {
        HomeScreen home = open();
        pick(home, -1);
        home.findViewById(R.id.img_addnew).performClick();
        // On yesterday's date adding is refused: a toast is shown and no activity starts.
        assertEquals("Select Feature Date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
