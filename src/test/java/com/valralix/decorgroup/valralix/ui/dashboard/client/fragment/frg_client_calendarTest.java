/*
 * Drives the client home's Calendar tab under Robolectric on a fixed 400dp by 2000dp screen. setUp
 * logs in the client, moves two events and two appointments onto today at fixed hours, and marks
 * appointment 1 as created by the client. Each test then builds the home with open(), which blocks
 * until the event list has an adapter. The list and text helpers let the main looper run a short
 * frame before reading rows, because view holders only exist after layout. Tests check the titles
 * and rows, then switch to the appointment list through cv_task and wait for exactly one more
 * backend answer.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddAppointment;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddEvent;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import backend.StubServer;

/**
 * Job 35, client: the Calendar tab of the client home. Today: the job of lead 2 (event 1, the
 * client takes part), the showroom stocktake (event 2, staff only), appointment 1 that the client
 * booked and appointment 2 that the staff booked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class frg_client_calendarTest {

    @Before
    public void setUp() {
        // Order matters here: the rows are edited after login and before open() builds the
        // activity, so the first load already sees today's times.
        Backend.fresh();
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_CALENDAR;
        Shared.Show_Shudule_JOB = false;
        Shared.updatecallist = false;
        Backend.loginClient();
        // The times are rewritten on every run because the tab lists only today, as the "Job
        // Schedule for" title shows. Fixed dates would make these tests fail on any other day.
        today(StubServer.store().find("events", "id", "1"), "08:30", "11:30", "start_date_time", "end_date_time");
        today(StubServer.store().find("events", "id", "2"), "14:00", "16:00", "start_date_time", "end_date_time");
        today(StubServer.store().find("appointments", "id", "1"), "10:00", "11:00", "visit_date_time", "visit_end_date_time");
        today(StubServer.store().find("appointments", "id", "2"), "08:30", "10:30", "visit_date_time", "visit_end_date_time");
        // Only appointment 1 is marked as the client's, and the appointment list later expects
        // exactly one row, the site visit.
        StubServer.store().find("appointments", "id", "1").addProperty("createdby", Backend.CLIENT);
    }

    /** Puts the row on today, from..to ("HH:mm"), under its start and end keys. */
    static void today(JsonObject row, String from, String to, String startKey, String endKey) {
        // The day is formatted in the default time zone. With from "08:30", the stored value is
        // that day, a space and "08:30:00", which gives the "yyyy-MM-dd HH:mm:ss" shape.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        row.addProperty(startKey, day + " " + from + ":00");
        row.addProperty(endKey, day + " " + to + ":00");
    }

    /** A list as drawn: the frame that lays it out is let run. */
    static RecyclerView list(Activity home, int id) {
        // Lets 50 ms of main-looper time pass so the pending layout pass runs.
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(id);
    }

    /**
     * Throws NullPointerException when the position has no view holder yet, so the RecyclerView
     * passed in should come from list().
     */
    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * setup() drives create, start, resume and visible. The await then polls until rv_event has an
     * adapter, which the tests treat as the point where the calendar has loaded.
     */
    private ClientHomeScreenOLD open() {
        ClientHomeScreenOLD home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup().get();
        Backend.await(() -> ((RecyclerView) home.findViewById(R.id.rv_event)).getAdapter() != null);
        return home;
    }

    @Test
    public void showsTheEventsTheClientTakesPartInAndTheAppointmentsTheyBooked() {
        ClientHomeScreenOLD home = open();
        // Uses the same "dd MMM yyyy" pattern and default locale as the title, so the expected
        // string matches whatever day the test runs.
        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        // The staff picker is hidden when a client is logged in.
        assertEquals(View.GONE, home.findViewById(R.id.tv_selectstaff).getVisibility());
        assertEquals("Job Schedule for " + today, ((TextView) home.findViewById(R.id.tv_title_list)).getText().toString());
        RecyclerView events = list(home, R.id.rv_event);
        assertEquals(1, events.getAdapter().getItemCount());
        assertEquals("Measure and fit bedroom blinds", text(events, 0, R.id.tv_subject_name));

        // The answer count is taken before the tap so awaitAnswers can wait for exactly one more,
        // the load that the switch to appointments triggers.
        int before = Backend.answered();
        home.findViewById(R.id.cv_task).performClick();
        Backend.awaitAnswers(before, 1);
        assertEquals("Appointment for " + today, ((TextView) home.findViewById(R.id.tv_title_list)).getText().toString());
        RecyclerView tasks = list(home, R.id.rv_task);
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("7 Boundary Road, Paddington (site visit)", text(tasks, 0, R.id.tv_note));
    }

    @Test
    public void tappingAJobsEventOpensTheRequestsTab() {
        ClientHomeScreenOLD home = open();
        // Tapping the only event, lead 2's job, stores 2 in Shared.Select_Shudule_JOB_Lead and
        // moves the selection from the calendar tab to the requests tab.
        list(home, R.id.rv_event).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, Shared.Select_Shudule_JOB_Lead);
        assertTrue(home.findViewById(R.id.tv_tab_requests).isSelected());
        assertFalse(home.findViewById(R.id.tv_tab_calendar).isSelected());
    }

    @Test
    public void addOpensTheEventAndAppointmentScreens() {
        ClientHomeScreenOLD home = open();
        // The add button depends on which list is showing: on events it starts CalendarAddEvent.
        home.findViewById(R.id.img_addnew).performClick();
        assertEquals(CalendarAddEvent.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        int before = Backend.answered();
        home.findViewById(R.id.cv_task).performClick();
        Backend.awaitAnswers(before, 1);
        home.findViewById(R.id.img_addnew).performClick();
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarAddAppointment.class.getName(), book.getComponent().getClassName());
        // The default of true in getBooleanExtra makes this assert fail if the isupdate extra is
        // missing, not only if it is true.
        assertFalse(book.getBooleanExtra("isupdate", true));
    }
}
