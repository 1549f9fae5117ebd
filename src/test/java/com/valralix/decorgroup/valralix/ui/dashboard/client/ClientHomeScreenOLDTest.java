/*
 * Opens the older client home under Robolectric after a client login and checks its tab strip and
 * its refresh button. Each test builds the screen through open(), which also calls Backend.quiet.
 * The tests then click tab views or the static refresh button and read the selected state and
 * Shared.selectdashboardtab.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientHomeScreenOLDTest {

    /**
     * An array lets the anonymous listener below count calls; JUnit makes a new test instance per
     * test, so the count starts at 0 each time.
     */
    private final int[] refreshes = {0};

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shared.selectdashboardtab = 1;
        Shared.Show_Shudule_JOB = false;
        Backend.loginClient();
    }

    private ClientHomeScreenOLD open() {
        ClientHomeScreenOLD home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup().get();
        Backend.quiet();
        return home;
    }

    @Test
    public void opensOnRequestsAndSwitchesTabs() {
        ClientHomeScreenOLD home = open();
        assertTrue(home.findViewById(R.id.tv_tab_requests).isSelected());

        home.findViewById(R.id.tv_tab_quote).performClick();
        assertTrue(home.findViewById(R.id.tv_tab_quote).isSelected());
        assertFalse(home.findViewById(R.id.tv_tab_requests).isSelected());
        assertEquals(ClientHomeScreenOLD.TAB_QUOTE, Shared.selectdashboardtab);
    }

    @Test
    public void refreshRerunsTheListenerAndAPickedJobOpensTheRequests() {
        // The starting tab is set before open() builds the screen.
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_CALENDAR;
        ClientHomeScreenOLD home = open();
        home.refereshdata(new refereshdata() {
            @Override
            public void SortBy(String sortby) {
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
        });
        // img_referesh is a static field, so it is clicked through the class; on this path the
        // click calls the registered listener's refereshalldata once.
        ClientHomeScreenOLD.img_referesh.performClick();
        assertEquals(1, refreshes[0]);

        // With Show_Shudule_JOB set, the same click selects the requests tab instead and the
        // counter stays at 1, so the listener is not called on that path.
        Shared.Show_Shudule_JOB = true;
        ClientHomeScreenOLD.img_referesh.performClick();
        assertTrue(home.findViewById(R.id.tv_tab_requests).isSelected());
        assertEquals(1, refreshes[0]);
    }
}
