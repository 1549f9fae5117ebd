/*
 * Drives the admin home screen under Robolectric against the StubServer store. setUp resets the
 * store and the static fields of Shared and staticdata, logs in as staff and gets an auth token.
 * open() then reaches the admin screen the way a user would, through the staff home's menu button,
 * and waits for the menu grid. The tests read that grid through grid() and titles() and switch
 * tabs by clicking children of the tab strip. They then check what menu clicks and the logout
 * dialog leave in shared state and in the next started activity.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adminlogin;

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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.Model.SkoolMenu;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.aircondition.AirConditionSelCatalogue;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdminHomeScreenTest {

    @Before
    public void setUp() {
        Backend.fresh();
        // These fields are static, so a value set by one test stays for the next unless it is
        // reset here.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shared.selectdashboardtab = 1;
        Shared.appschooltabarr = null;
        Shared.appschoolmenusnameandcount = null;
        staticdata.skoolMenusarr = null;
        staticdata.selectskoolMenu = null;
        Backend.loginStaff();
        // The remember flag and push token are stored before login so the logout test can check
        // that both survive it.
        Shared.setBoolean("remember", true);
        Shared.setString("gcmToken", "push-token");
        // Calls the auth API and waits until a non-empty apptokenauth is stored, so each test
        // starts authenticated.
        SchoolData.callAuth_Api(Shared.activity, false);
        Backend.await(() -> !Shared.getString("apptokenauth").isEmpty());
    }

    /** Opened from the staff home's menu button, then waits for its grid. */
    private AdminHomeScreen open() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        home.findViewById(R.id.img_menu).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue; after checking that it
        // targets the admin screen, the same intent, extras included, is used to build that
        // screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminHomeScreen.class.getName(), intent.getComponent().getClassName());
        AdminHomeScreen admin = Robolectric.buildActivity(AdminHomeScreen.class, intent).setup().get();
        // The grid, its adapter and at least one menu must all exist, otherwise titles() could
        // read a null or empty adapter.
        Backend.await(() -> grid(admin) != null && grid(admin).getAdapter() != null && grid(admin).getAdapter().getCount() > 0);
        return admin;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gv_menu);
    }

    private static List<String> titles(GridView gv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) out.add(((SkoolMenu) gv.getAdapter().getItem(i)).getMenuTitle());
        return out;
    }

    @Test
    public void loadsTheBackendsTabsDashboardFirstAndShowsTheirMenus() {
        // The notifications, the admin's one unread among them, posted under the catalogue menu.
        for (JsonObject item : StubServer.store().table("items")) item.addProperty("MenuId", "5d0e7a51-2c44-4b61-9f0a-6b1f3c2d7e01");
        AdminHomeScreen admin = open();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < Shared.appschooltabarr.size(); i++) tabs.add(Shared.appschooltabarr.get(i).getTabKey());
        assertEquals(List.of("dashboard", "utilities"), tabs);
        assertEquals(View.GONE, admin.findViewById(R.id.imgfatchdata).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.tv_nomenufound).getVisibility());

        LinearLayout strip = admin.findViewById(R.id.ll_tabs);
        assertEquals("Dashboard", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals(List.of("Request a Service", "Our Services"), titles(grid(admin)));
        View row = grid(admin).getAdapter().getView(0, null, grid(admin));
        TextView count = row.findViewById(R.id.items_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        // Position 1 with id 1 stands for a tap on the second menu, which is recorded in
        // staticdata.selectskoolMenu.
        grid(admin).performItemClick(null, 1, 1);
        assertEquals("Our Services", staticdata.selectskoolMenu.getMenuTitle());

        strip.getChildAt(1).performClick();
        assertEquals("utilities", staticdata.selecttab);
    }

    @Test
    public void aMenuOpensItsScreenWithTheMenusExtras() {
        AdminHomeScreen admin = open();
        ((LinearLayout) admin.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        assertEquals(List.of("Air Conditioning Quote", "My Profile", "Change Password"), titles(grid(admin)));
        grid(admin).performItemClick(null, 0, 0);
        // The first utilities menu starts AirConditionSelCatalogue, passing its key as "menuname"
        // and its title as "title".
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(AirConditionSelCatalogue.class.getName(), intent.getComponent().getClassName());
        assertEquals("aircondition", intent.getStringExtra("menuname"));
        assertEquals("Air Conditioning Quote", intent.getStringExtra("title"));
    }

    @Test
    public void logoutClearsTheSettingsButTheLoginAndOpensPromotion() {
        AdminHomeScreen admin = open();
        admin.findViewById(R.id.img_logout).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicking the positive button confirms logout; idling the main looper then runs any work
        // the click posted before the checks.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Login name, password, remember flag and push token are kept, while the auth token, user
        // id and login type become empty strings and userlogin turns false; the screen then starts
        // Promotion and finishes.
        assertEquals("appadmin", Shared.getString("username"));
        assertEquals("admin123", Shared.getString("password"));
        assertTrue(Shared.getBoolean("remember"));
        assertEquals("push-token", Shared.getString("gcmToken"));
        assertEquals("", Shared.getString("apptokenauth"));
        assertEquals("", Shared.getString("appuserId"));
        assertEquals("", Shared.getString("logintype"));
        assertFalse(Shared.getBoolean("userlogin"));
        assertEquals(Promotion.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(admin.isFinishing());
    }
}
