/*
 * Checks the Promotions tab of the older client home, opened through open(), which builds the
 * screen, calls Backend.quiet and idles the looper for 50 ms. The tests read the service list and
 * the useful-information list by each row's menu name. They follow the links to sign-up, login and
 * the member dialog, and check which part hides when the store changes.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.LoginCatalogMenuContentDetails;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterWithLead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/** Job 43 / job 1 in the client home: the Promotions tab, the landing page's in-home copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class frg_PromotionTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_PROMOTION;
        Shared.Show_Shudule_JOB = false;
        // Both fields are static and filled by this tab, so they are cleared to make sure each
        // test sees values set during its own run.
        Shared.BookStaffList = null;
        Shared.SeleteCatalogMenuListItem = null;
        Backend.loginClient();
    }

    private ClientHomeScreenOLD open() {
        ClientHomeScreenOLD home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup().get();
        Backend.quiet();
        // The extra 50 ms lets the RecyclerViews lay out, so names() gets a view holder for each
        // row instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_menuname)).getText().toString());
        }
        return out;
    }

    @Test
    public void listsTheCatalogueAndAnItemOpensItsDetails() {
        ClientHomeScreenOLD home = open();
        RecyclerView services = home.findViewById(R.id.rv_requestservice);
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings"), names(services));
        assertEquals(List.of("Colour Consultation Tips"), names(home.findViewById(R.id.rv_usefulinfo)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_some_useful_information).getVisibility());
        // Loading the tab also fills the booking staff list, here with one entry.
        assertEquals(1, Shared.BookStaffList.size());
        assertEquals("Priya Nair", Shared.BookStaffList.get(0).getName());

        // The click goes to the "find out more" card inside the second row, not to the row itself;
        // it starts the details screen and leaves the picked item in
        // Shared.SeleteCatalogMenuListItem.
        services.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_find_out_more).performClick();
        assertEquals(LoginCatalogMenuContentDetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Window Furnishings", Shared.SeleteCatalogMenuListItem.getName());
    }

    @Test
    public void linksOpenSignUpLoginAndTheMemberBenefits() {
        ClientHomeScreenOLD home = open();
        home.findViewById(R.id.tv_sign_up).performClick();
        assertEquals(ClientRegisterWithLead.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent from the queue, so each assertion sees only
        // the screen its own link started.
        home.findViewById(R.id.tv_login).performClick();
        assertEquals(login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.tv_member).performClick();
        Dialog benefits = ShadowDialog.getLatestDialog();
        assertTrue(benefits.isShowing());
        // Clicking the dialog's cancel view closes it.
        benefits.findViewById(R.id.tv_cancel).performClick();
        assertFalse(benefits.isShowing());
    }

    @Test
    public void withoutUsefulInformationOnlyItsHeadingHides() {
        // With catalogue item 3 marked active, the useful-information heading is gone while
        // sign-up stays visible, which shows that only the heading reacts.
        StubServer.store().find("catalog_items", "id", "3").addProperty("is_active", 1);
        ClientHomeScreenOLD home = open();
        assertEquals(View.GONE, home.findViewById(R.id.tv_some_useful_information).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_sign_up).getVisibility());
    }
}
