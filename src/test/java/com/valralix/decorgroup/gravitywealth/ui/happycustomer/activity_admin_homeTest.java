/*
 * Opens the staff home as a logged-in staff user, picks a sort order in the status picker and lays
 * the window out so the lead list renders its rows. One test checks the sorted lead names, the row
 * count and the hidden no-data label. The other checks that editing needs a ticked lead and that,
 * once one is ticked, the edit screen opens in update mode with Shared.updatelead set to that
 * lead.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_list_adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class activity_admin_homeTest {
    private activity_admin_home home;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        home = Robolectric.buildActivity(activity_admin_home.class).setup().get();
        // Called after the screen is built, so the list is loaded before any test reads it.
        Backend.quiet();
        list = home.findViewById(R.id.rv_referrallist);
    }

    /** Picks an order in the sort picker, as the user does from the status bar. */
    private void sortBy(int choice) {
        home.findViewById(R.id.tv_status).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView options = picker.findViewById(R.id.lv_list);
        // The item is clicked by position and id alike; no row view is needed for the picker to
        // react.
        options.performItemClick(null, choice, choice);
        Backend.quiet();
        View root = home.getWindow().getDecorView();
        // Measured and laid out at a fixed 1080 x 6000 so the RecyclerView places every row;
        // getChildCount and getChildAt see only rows that are laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    @Test
    public void listsTheLeadsInTheChosenOrder() {
        // Choice 1 is the order labelled "Requested Date".
        sortBy(1);
        assertEquals("Requested Date", ((TextView) home.findViewById(R.id.tv_status)).getText().toString());
        List<String> names = new ArrayList<>();
        // The names are read from the adapter's data, so they reflect the sorted order
        // independently of the layout.
        for (referrallist l : ((admin_list_adapter) list.getAdapter()).getdata()) {
            names.add(l.getBrandName());
        }
        // newest request first
        assertEquals(List.of("Bathroom Renovation", "Kitchen Renovation", "Window Furnishings"), names);
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void editNeedsOneTickedLead() {
        sortBy(1);
        home.findViewById(R.id.imgedit).performClick();
        // With no lead ticked, the edit icon only shows this toast and starts nothing.
        assertEquals("Select Lead", ShadowToast.getTextOfLatestToast());

        // Child 2 is the third laid-out row, which is "Window Furnishings" in this order.
        list.getChildAt(2).findViewById(R.id.imgcheck).performClick();
        home.findViewById(R.id.imgedit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(addnewlead.class.getName(), edit.getComponent().getClassName());
        // The edit screen is opened in update mode, and the ticked lead is handed over through
        // Shared.updatelead, not through the intent.
        assertTrue(edit.getBooleanExtra("isupate", false));
        assertEquals("Window Furnishings", Shared.updatelead.getBrandName());
    }
}
