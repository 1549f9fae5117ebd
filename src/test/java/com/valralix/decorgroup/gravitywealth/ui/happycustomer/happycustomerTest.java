/*
 * Opens the client home as a logged-in client and lays its window out at 1080 x 2400 so the survey
 * list creates its row views. The tests check the total survey count, that three rows are shown
 * and how many stars each row lights. They also check the intents started by the referral list,
 * the referral form and the privacy link, and both branches of the logout confirmation.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class happycustomerTest {
    private happycustomer home;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginClient();
        home = Robolectric.buildActivity(happycustomer.class).setup().get();
        Backend.quiet();
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        // Without this layout pass the RecyclerView has no child views, and getChildAt in the
        // tests would return null.
        root.layout(0, 0, 1080, 2400);
    }

    @Test
    public void listsTheClientSurveys() {
        // all four surveys counted, the newest three shown, each with its rating in whole stars
        assertEquals("04", ((TextView) home.findViewById(R.id.tvtotseveral)).getText().toString());
        RecyclerView rv = home.findViewById(R.id.rvcustomer);
        // Four surveys are counted but only three rows are shown.
        assertEquals(3, rv.getChildCount());
        assertEquals(4, starsOn(rv.getChildAt(0)));   // 4.0
        assertEquals(5, starsOn(rv.getChildAt(1)));   // 4.5 rounds up
        assertEquals(5, starsOn(rv.getChildAt(2)));   // 5.0
    }

    @Test
    public void opensTheReferralsTheFormAndTheTerms() {
        home.findViewById(R.id.llreferrallist).performClick();
        assertEquals(referrallist.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.llreferralsubmit).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(submitreferral.class.getName(), form.getComponent().getClassName());
        // This home starts the form with callparent set to true; the lead home does not pass it.
        assertTrue(form.getBooleanExtra("callparent", false));

        home.findViewById(R.id.tvpolicy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Privacy Policy", Shared.getString("webtitle"));
        // The web screen's title and address are passed through Shared instead of intent extras.
        assertEquals("http://apps.example/privacy-policy/", Shared.getString("webURL"));
    }

    @Test
    public void logoutCancelledKeepsTheUserIn() {
        home.findViewById(R.id.btnlogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without clearing the login flag, finishing the screen or
        // starting anything.
        confirm.findViewById(R.id.btncancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(Shared.getBoolean("userlogin"));
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutConfirmedOpensTheLogin() {
        home.findViewById(R.id.btnlogout).performClick();
        // This btnlogout is the button inside the confirmation dialog, not the one on the home
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlogout).performClick();
        assertFalse(Shared.getBoolean("userlogin"));
        assertEquals(login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private int starsOn(View card) {
        // Drawables loaded from the same resource share one ConstantState, so an identity match
        // means the star shows star_on; the five stars give a count from 0 to 5.
        Drawable.ConstantState on = ContextCompat.getDrawable(home, R.drawable.star_on).getConstantState();
        int n = 0;
        for (int id : new int[]{R.id.imgstar1, R.id.imgstar2, R.id.imgstar3, R.id.imgstar4, R.id.imgstar5}) {
            if (((ImageView) card.findViewById(id)).getDrawable().getConstantState() == on) n++;
        }
        return n;
    }
}
