/*
 * Robolectric tests that reach the catalogue as a staff admin does. setUp logs in, waits for the
 * auth call to store a new token, opens the admin home and waits for its menu grid to fill. It
 * then taps the first tile, which must start Catalog with menu name "catalog". The catalogue is
 * measured and laid out at 1080 by 6000 pixels so its list rows exist as child views. The tests
 * check the listed names and the bookable staff, that the first item is handed to its form, and
 * that an item without attributes opens nothing.
 */
package com.valralix.decorgroup.valralix.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.dashboard.adminlogin.AdminHomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/** Job 43: the catalogue, opened from the menu home's "Request a Service". */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private Catalog catalog;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.fresh();
        // Shared menu caches are static, so they are cleared to make the admin home load its menu
        // again rather than reuse one from an earlier test.
        Shared.appschooltabarr = null;
        Shared.appschoolmenusnameandcount = null;
        staticdata.skoolMenusarr = null;
        Shared.selectcatalogResponse = null;
        Backend.loginStaff();
        SchoolData.callAuth_Api(Shared.activity, false);
        // Waits until the stored token differs from "bearer x", meaning the auth call has replaced
        // it.
        Backend.await(() -> !Shared.getString("apptokenauth").equals("bearer x"));
        AdminHomeScreen admin = Robolectric.buildActivity(AdminHomeScreen.class, new Intent()).setup().get();
        // The grid, its adapter and its count are each checked because the menu fills in
        // asynchronously.
        Backend.await(() -> grid(admin) != null && grid(admin).getAdapter() != null && grid(admin).getAdapter().getCount() > 0);
        grid(admin).performItemClick(null, 0, 0);
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(Catalog.class.getName(), intent.getComponent().getClassName());
        assertEquals("catalog", intent.getStringExtra("menuname"));

        catalog = Robolectric.buildActivity(Catalog.class, intent).setup().get();
        Backend.quiet();
        View root = catalog.getWindow().getDecorView();
        // Measures and lays out by hand with exact sizes; the recycler only creates children
        // inside its laid-out height, and 6000 pixels holds all four items.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        list = catalog.findViewById(R.id.rv_cataloglist);
    }

    @Test
    public void listsTheCatalogueAndAnItemOpensItsForm() {
        assertEquals("Request a Service", ((TextView) catalog.findViewById(R.id.tv_header)).getText().toString());
        // every item but the registration one, in item order
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings", "Colour Consultation Tips", "Showroom Tour"), names(list));
        assertEquals(View.GONE, catalog.findViewById(R.id.tv_nodata).getVisibility());
        // the company setting keeps the superuser role out of the booking list
        assertEquals(1, Shared.BookStaffList.size());
        assertEquals("Priya Nair", Shared.BookStaffList.get(0).getName());

        // The first row is the first item; its promotion text travels as an extra, and the item
        // itself through Shared.selectcatalogResponse.
        list.getChildAt(0).performClick();
        Intent form = shadowOf(catalog).getNextStartedActivity();
        assertEquals(CataLogForm.class.getName(), form.getComponent().getClassName());
        assertEquals("10% off kitchen makeovers booked this month", form.getStringExtra("promotiontext"));
        // the item handed over with its active attributes (all of known field types)
        assertEquals("Kitchen Renovation", Shared.selectcatalogResponse.getName());
        int active = 0;
        // Counts the active attributes of the stored item with id "1" straight from the stub
        // store, so the filtering is checked against the source data.
        for (JsonElement a : StubServer.store().find("catalog_items", "id", "1").getAsJsonArray("attributes")) {
            if (a.getAsJsonObject().get("is_active").getAsInt() == 1) active++;
        }
        assertEquals(active, Shared.selectcatalogResponse.getAttributes().size());
    }

    @Test
    public void anItemWithoutAttributesOpensNoForm() {
        // The third row's item has no attributes, so a toast is shown and no activity is started.
        list.getChildAt(2).performClick();
        assertEquals("attributes not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gv_menu);
    }

    /**
     * Reads the title of each child that exists, which means laid-out rows rather than the adapter
     * count.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_requesttitle)).getText().toString());
        }
        return out;
    }
}
