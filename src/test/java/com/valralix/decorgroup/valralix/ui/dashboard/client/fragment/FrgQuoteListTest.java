/*
 * Checks the Get a Quote tab of the older client home: which catalogue items it lists, what
 * opening one stores and starts, and when its list is fetched again. setUp clears the Shared
 * caches the tab fills, so each test loads from the StubServer store. list() idles the main looper
 * for 50 ms so that rows are laid out before row() and names() read them.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/**
 * Job 43: the client's Get a Quote tab lists the catalogue items that can be asked for (active,
 * without a video, not Portfolio/Registration) and opens the item's form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FrgQuoteListTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_QUOTE;
        Shared.Show_Shudule_JOB = false;
        // These Shared fields are static and are filled by the tab, so they are cleared before
        // each test.
        Shared.appstaffdetails = null;
        Shared.SaveCatalogResponse = null;
        Shared.BookStaffList = null;
        Shared.selectcatalogResponse = null;
        Backend.loginClient();
    }

    private ClientHomeScreenOLD open() {
        ClientHomeScreenOLD home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup().get();
        Backend.quiet();
        return home;
    }

    private static RecyclerView list(ClientHomeScreenOLD home) {
        // Advancing the looper by 50 ms lets the RecyclerView lay out its rows; before that,
        // findViewHolderForAdapterPosition can return null and row() would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home.findViewById(R.id.rv_referral);
    }

    private static TextView row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(row(rv, i, R.id.tv_requesttitle).getText().toString());
        return out;
    }

    @Test
    public void listsTheCatalogueAndAnItemOpensItsForm() {
        ClientHomeScreenOLD home = open();
        RecyclerView rv = list(home);
        // Two catalogue items pass the tab's filter, and the no-data text stays hidden while the
        // list has rows.
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings"), names(rv));
        assertEquals(View.GONE, home.findViewById(R.id.tvnodata).getVisibility());
        // the promotion shows only where it is active
        assertEquals(View.VISIBLE, row(rv, 0, R.id.tv_promotion_text).getVisibility());
        assertEquals(View.GONE, row(rv, 1, R.id.tv_promotion_text).getVisibility());
        // the company setting keeps the superuser role out of the booking list
        assertEquals(1, Shared.BookStaffList.size());
        assertEquals("Priya Nair", Shared.BookStaffList.get(0).getName());

        // Clicking the first row starts CataLogForm, passes its promotion text as an extra, and
        // leaves the picked item in Shared.selectcatalogResponse.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(CataLogForm.class.getName(), form.getComponent().getClassName());
        assertEquals("10% off kitchen makeovers booked this month", form.getStringExtra("promotiontext"));
        assertEquals("Kitchen Renovation", Shared.selectcatalogResponse.getName());
        // only the active attributes reach the form (6 of 7)
        assertEquals(6, Shared.selectcatalogResponse.getAttributes().size());
    }

    @Test
    public void anItemWithoutActiveAttributesOpensNoForm() {
        // Every attribute of catalogue item 2 is turned inactive, so that item, shown second, has
        // nothing to put on a form.
        for (JsonElement a : StubServer.store().find("catalog_items", "id", "2").getAsJsonArray("attributes")) {
            a.getAsJsonObject().addProperty("is_active", 0);
        }
        ClientHomeScreenOLD home = open();
        list(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        // No activity is started; a toast explains why instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("attributes not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCatalogueIsKeptUntilRefreshed() {
        ClientHomeScreenOLD home = open();
        // The name is changed in the store after the first load; switching tabs and back still
        // shows the old name, and only the refresh button brings the new one.
        StubServer.store().find("catalog_items", "id", "1").addProperty("name", "Kitchen and Laundry");
        home.findViewById(R.id.tv_tab_calendar).performClick();
        Backend.quiet();
        home.findViewById(R.id.tv_tab_quote).performClick();
        Backend.quiet();
        assertEquals("Kitchen Renovation", names(list(home)).get(0));

        // img_referesh is static, so it is clicked through the class rather than the instance.
        ClientHomeScreenOLD.img_referesh.performClick();
        Backend.quiet();
        assertEquals("Kitchen and Laundry", names(list(home)).get(0));
    }
}
