/*
 * Checks the Documents tab of the staff home under Robolectric. setUp logs in staff, starts on the
 * Leads tab and clears Shared.jobmasterdataresponse, so the job masters have to load again. One
 * test switches tabs after loading and expects four types; tapping one starts StatusDocList with
 * its position as doctypepos. The other test opens straight onto the Documents tab, where the list
 * is built empty before the masters answer and fills only when the tab is shown again.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.StatusDocList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11, the Documents tab of the staff home: the document types of the job masters. */
@RunWith(RobolectricTestRunner.class)
public class frg_doc_list_typeTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        Shared.selectdashboardtab = HomeScreen.TAB_LEADS;
        // Cleared so no test starts with masters left from an earlier one. The second test relies
        // on this to see an empty list.
        Shared.jobmasterdataresponse = null;
    }

    private HomeScreen open() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        Backend.quiet();
        return home;
    }

    @Test
    public void listsTheDocumentTypesAndOpensOne() {
        HomeScreen home = open();
        home.findViewById(R.id.tv_tab_documents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getFragmentManager is the framework's manager, so frg_doc_list_type is checked as a
        // platform Fragment in content_frame.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof frg_doc_list_type);

        ListView list = home.findViewById(R.id.lv_doc_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Company policies", name(list, 0));
        assertEquals("Forms and templates", name(list, 3));
        assertEquals(View.GONE, home.findViewById(R.id.tvnodata).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusDocList.class.getName(), next.getComponent().getClassName());
        // The tapped position is passed as is. The -1 default makes a missing extra fail the
        // assert.
        assertEquals(1, next.getIntExtra("doctypepos", -1));
    }

    @Test
    public void shownBeforeTheMastersArriveItListsNoTypesUntilShownAgain() {
        // The home comes back on the Documents tab: the tab is built before the job masters answer.
        Shared.selectdashboardtab = HomeScreen.TAB_DOCUMENTS;
        HomeScreen home = open();
        // Built before the masters answered, the adapter holds no rows and tvnodata is visible. It
        // stays that way until the tab is tapped again.
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_doc_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvnodata).getVisibility());

        home.findViewById(R.id.tv_tab_documents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ListView) home.findViewById(R.id.lv_doc_list)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.tvnodata).getVisibility());
    }

    private static String name(ListView list, int pos) {
        // Asks the adapter for a fresh row view, so any position can be read whether or not it is
        // on screen.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
    }
}
