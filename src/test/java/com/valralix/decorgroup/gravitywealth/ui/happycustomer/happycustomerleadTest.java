/*
 * Opens the lead-facing client home as a logged-in client and checks the survey count, the number
 * of surveys in the list and the two screens it starts. Unlike happycustomer, it starts the
 * referral form without a callparent extra.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.leadlist.leadlist;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class happycustomerleadTest {
    private happycustomerlead home;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginClient();
        home = Robolectric.buildActivity(happycustomerlead.class).setup().get();
        Backend.quiet();
    }

    @Test
    public void showsTheClientSurveys() {
        assertEquals("04", ((TextView) home.findViewById(R.id.tvtotseveral)).getText().toString());
        // The adapter's item count is read instead of child views, so no layout pass is needed
        // here.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rvcustomer)).getAdapter().getItemCount());
    }

    @Test
    public void opensTheLeadListAndAReferral() {
        home.findViewById(R.id.llleadlist).performClick();
        assertEquals(leadlist.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.llreferralsubmit).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(submitreferral.class.getName(), form.getComponent().getClassName());
        // Here the form is started without callparent, while happycustomer sets it to true.
        assertFalse(form.hasExtra("callparent"));
    }
}
