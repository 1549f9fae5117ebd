/*
 * Robolectric tests of the catalogue menu list, reached the way a staff user would reach it. setUp
 * adds a portfolio item to the StubServer store, clears the static catalogue fields, logs in staff
 * and waits for a new token. It then opens the admin home, clicks the second menu entry and builds
 * the menu from the intent that click started. layout() sizes the whole window so every section's
 * RecyclerView creates its rows. The tests read the three sections, follow each kind of item to
 * its screen, and check that a refresh keeps the counts.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogFormView;
import com.valralix.decorgroup.valralix.ui.dashboard.adminlogin.AdminHomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/** Job 43: the catalogue menu (portfolio, services, useful information), opened from the menu home's "Our Services". */
@RunWith(RobolectricTestRunner.class)
public class CataLogMenuListTest {
    private CataLogMenuList menu;

    @Before
    public void setUp() {
        Backend.fresh();
        // a portfolio item in the catalogue (the seed has none)
        JsonObject portfolio = StubServer.store().find("catalog_items", "id", "3").deepCopy();
        portfolio.addProperty("id", 6);
        portfolio.addProperty("item_order", 6);
        portfolio.addProperty("name", "Recent Projects");
        portfolio.addProperty("promotion_text", "Portfolio");
        portfolio.add("contents", new JsonArray());
        StubServer.store().table("catalog_items").add(portfolio);

        // Cleared so the menu loads again instead of finding values an earlier test left in these
        // static fields.
        Shared.appschooltabarr = null;
        Shared.appschoolmenusnameandcount = null;
        staticdata.skoolMenusarr = null;
        Shared.selectcatalogResponse = null;
        Shared.SeleteCatalogMenuListItem = null;
        Backend.loginStaff();
        SchoolData.callAuth_Api(Shared.activity, false);
        // Waits until authentication has replaced the token "bearer x", so the admin home below
        // loads with the new one.
        Backend.await(() -> !Shared.getString("apptokenauth").equals("bearer x"));
        AdminHomeScreen admin = Robolectric.buildActivity(AdminHomeScreen.class, new Intent()).setup().get();
        // Waits for at least two menu entries, since position 1 is clicked next.
        Backend.await(() -> grid(admin) != null && grid(admin).getAdapter() != null && grid(admin).getAdapter().getCount() > 1);
        // Position 1 and id 1 select the second grid entry; no view is passed.
        grid(admin).performItemClick(null, 1, 1);
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(CataLogMenuList.class.getName(), intent.getComponent().getClassName());
        assertEquals("catalogmenu", intent.getStringExtra("menuname"));

        // The menu is built from the very intent the grid started, extras included.
        menu = Robolectric.buildActivity(CataLogMenuList.class, intent).setup().get();
        Backend.quiet();
        // Lays out the window so the tests can read rows through getChildAt.
        layout();
    }

    @Test
    public void showsTheSectionsAndEachOpensItsScreen() {
        assertEquals("Our Services", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView portfolio = menu.findViewById(R.id.rv_portfolio);
        RecyclerView services = menu.findViewById(R.id.rv_requestservice);
        RecyclerView useful = menu.findViewById(R.id.rv_usefulinfo);
        assertEquals(List.of("Recent Projects"), names(portfolio, R.id.tv_menuname));
        // active items without a video are services, inactive ones useful information
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings"), names(services, R.id.tv_requesttitle));
        assertEquals(List.of("Colour Consultation Tips"), names(useful, R.id.tv_requesttitle));
        // Loading the menu also keeps the registration item and the list of bookable staff in
        // Shared.
        assertEquals("Registration", Shared.registercatalogdata.getName());
        assertEquals("Priya Nair", Shared.BookStaffList.get(0).getName());

        // Child 1 of the services list is the second service, Window Furnishings.
        services.getChildAt(1).performClick();
        Intent form = shadowOf(menu).getNextStartedActivity();
        assertEquals(CataLogForm.class.getName(), form.getComponent().getClassName());
        assertEquals("Curtains, blinds and shutters made to measure", form.getStringExtra("promotiontext"));
        assertEquals("Window Furnishings", Shared.selectcatalogResponse.getName());
        // The chosen item passed on to the form keeps only the attributes active in the store for
        // item 2.
        assertEquals(activeAttributes(2), Shared.selectcatalogResponse.getAttributes().size());

        useful.getChildAt(0).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(CataLogFormView.class.getName(), view.getComponent().getClassName());
        // Useful-information items open the view screen with showbutton "0".
        assertEquals("0", view.getStringExtra("showbutton"));
        assertEquals("Colour Consultation Tips", Shared.selectcatalogResponse.getName());

        // A portfolio row opens its details from the "find out more" card, not from a tap on the
        // row.
        portfolio.getChildAt(0).findViewById(R.id.cv_find_out_more).performClick();
        assertEquals(CatalogMenuContentDetails.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Recent Projects", Shared.SeleteCatalogMenuListItem.getName());
    }

    @Test
    public void refreshReloadsWithoutRepeatingThePortfolio() {
        menu.findViewById(R.id.img_referesh).performClick();
        Backend.quiet();
        layout();
        // One portfolio row and two services after the reload: reloading replaces the lists rather
        // than adding to them.
        assertEquals(1, ((RecyclerView) menu.findViewById(R.id.rv_portfolio)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) menu.findViewById(R.id.rv_requestservice)).getAdapter().getItemCount());
    }

    /** The item's active attributes in the stand-in. */
    private static int activeAttributes(int item) {
        // Counts attributes whose is_active is 1; "" + item turns the number into the string key
        // find() is given.
        int n = 0;
        for (JsonElement a : StubServer.store().find("catalog_items", "id", "" + item).getAsJsonArray("attributes")) {
            if (a.getAsJsonObject().get("is_active").getAsInt() == 1) n++;
        }
        return n;
    }

    private void layout() {
        View root = menu.getWindow().getDecorView();
        // 6000 px is tall enough for all three sections to lay out their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gv_menu);
    }

    private static List<String> names(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Reads laid-out children only, so the window has to be laid out first.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
