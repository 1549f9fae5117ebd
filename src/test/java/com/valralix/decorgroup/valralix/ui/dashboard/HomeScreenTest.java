/*
 * Robolectric tests of the staff home screen. Each test starts with a fresh backend, a logged-in
 * staff user, remember-me and a push token stored, and tab 1 selected. open() builds a new
 * HomeScreen each time, so a test can check state that outlives an instance, such as the last tab
 * shown. A test listener, registered through refereshdata(), counts full refreshes and records the
 * picked sort order in the two array fields. The static refresh button and the sort button drive
 * that listener.
 */
package com.valralix.decorgroup.valralix.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.dashboard.fragment.frg_admin_home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Instance fields, so JUnit's new instance for each test starts them at 0 and null.
     */
    private final int[] refreshes = {0};
    private final String[] sortby = {null};

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tab 1 is the leads tab, which the first test expects to be selected on open.
        Shared.selectdashboardtab = 1;
        Shared.Show_Shudule_JOB = false;
        Shared.mastersdata = null;
        Shared.jobmasterdataresponse = null;
        Backend.loginStaff();
        Shared.setBoolean("remember", true);
        Shared.setString("gcmToken", "push-token");
    }

    private HomeScreen open() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        Backend.quiet();
        return home;
    }

    @Test
    public void opensOnLeadsAndSwitchesTabs() {
        HomeScreen home = open();
        assertTrue(home.findViewById(R.id.tv_tab_leads).isSelected());
        // The leads tab shows the admin home fragment in the content frame.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof frg_admin_home);

        home.findViewById(R.id.tv_tab_calendar).performClick();
        assertTrue(home.findViewById(R.id.tv_tab_calendar).isSelected());
        assertFalse(home.findViewById(R.id.tv_tab_leads).isSelected());
        // The selected tab is stored in Shared.selectdashboardtab, which the next open() reads to
        // restore it.
        assertEquals(HomeScreen.TAB_CALENDAR, Shared.selectdashboardtab);

        // The home comes back on the tab shown last.
        assertTrue(open().findViewById(R.id.tv_tab_calendar).isSelected());
    }

    @Test
    public void onlyAdminsAreOfferedTheMenuHome() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.img_menu).getVisibility());
        // With the stored role set to "staff", the next home hides the menu button.
        Shared.setString("rolename", "staff");
        assertEquals(View.GONE, open().findViewById(R.id.img_menu).getVisibility());
    }

    @Test
    public void startLoadsTheMasters() {
        open();
        // The masters load asynchronously on start, so both shared responses are awaited before
        // they are read.
        Backend.await(() -> Shared.mastersdata != null && Shared.jobmasterdataresponse != null);
        assertEquals("Mixed Voucher", Shared.mastersdata.getVoucherTemplates().get(0).getName());
        // The shared status ids are filled from the loaded masters: completed is 5 and not
        // scheduled is 1.
        assertEquals(Long.valueOf(5), Shared.Job_status_Completed_id);
        assertEquals(Long.valueOf(1), Shared.Job_status_Not_Scheduled_id);
    }

    @Test
    public void refreshRerunsTheShownTabsListenerUntilTheTabChanges() {
        HomeScreen home = open();
        home.refereshdata(listener());
        HomeScreen.img_referesh.performClick();
        assertEquals(1, refreshes[0]);

        home.findViewById(R.id.tv_tab_jobs).performClick();
        // After the switch to jobs the count stays at 1: the listener registered on the leads tab
        // is not called once the tab changes.
        HomeScreen.img_referesh.performClick();
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void sortHandsThePickedOrderToTheShownTab() {
        HomeScreen home = open();
        home.refereshdata(listener());
        home.findViewById(R.id.img_sort).performClick();
        // Item 2 of the sort dialog is handed to the listener as "Status".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("Status", sortby[0]);
    }

    @Test
    public void aJobPickedInTheCalendarOpensTheJobsTab() {
        Shared.selectdashboardtab = HomeScreen.TAB_CALENDAR;
        HomeScreen home = open();
        home.refereshdata(listener());
        // With a job flagged for scheduling, refresh opens the jobs tab instead of calling the
        // listener, so the count stays at 0.
        Shared.Show_Shudule_JOB = true;
        Shared.Select_Shudule_JOB_Lead = 12;
        HomeScreen.img_referesh.performClick();
        assertTrue(home.findViewById(R.id.tv_tab_jobs).isSelected());
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void logoutKeepsTheLoginAndOpensPromotion() {
        HomeScreen home = open();
        // The jobs tab is picked first so the check on selectdashboardtab shows that logout resets
        // it to 1.
        home.findViewById(R.id.tv_tab_jobs).performClick();
        home.findViewById(R.id.img_logout).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted after the confirm tap before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Logout keeps the username, password, remember flag and push token but empties the auth
        // token and user id and clears the login flag.
        assertEquals("appadmin", Shared.getString("username"));
        assertEquals("admin123", Shared.getString("password"));
        assertTrue(Shared.getBoolean("remember"));
        assertEquals("push-token", Shared.getString("gcmToken"));
        assertEquals("", Shared.getString("apptokenauth"));
        assertEquals("", Shared.getString("appuserId"));
        assertFalse(Shared.getBoolean("userlogin"));
        assertEquals(1, Shared.selectdashboardtab);
        assertEquals(Promotion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private refereshdata listener() {
        return new refereshdata() {
            @Override
            public void SortBy(String sort) {
                sortby[0] = sort;
            }

            @Override
            public void favdata() {
            }

            @Override
            public void refereshalldata() {
                refreshes[0]++;
            }

            @Override
            public void refereshleadata() {
            }
        };
    }
}
