/*
 * Exercises the rating form reached from a lead's rate icon on the client's request list. setUp
 * builds the older client home on the requests tab and keeps its ActivityController, so a test can
 * later drive it through stop and resume. row() finds a lead's row by its "#id" text, rate() opens
 * the form from that row, and tap() submits through real touch events. The checks read the
 * StubServer store: the ratings saved for the lead, and the last item as the notification sent.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.StubServer;

/**
 * Job 42: rating a request from its row of the client's requests (lead 1 is not rated yet; the
 * client rated lead 2 with 4, happy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h2400dp")
public class RatingFormListTest {
    /**
     * Kept as a controller rather than an activity, so the first test can replay pause, stop,
     * restart, start and resume to bring the home back to the front.
     */
    private ActivityController<ClientHomeScreenOLD> home;

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.selectdashboardtab = ClientHomeScreenOLD.TAB_REQUESTS;
        Shared.Show_Shudule_JOB = false;
        Shared.notificationuser = null;
        Backend.loginClient();
        home = Robolectric.buildActivity(ClientHomeScreenOLD.class, new Intent()).setup();
        Backend.quiet();
    }

    /** The row of the lead (rows show "#id"). */
    private View row(int leadId) {
        // Idling the main looper lets the list lay out first; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which would fail below with a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.get().findViewById(R.id.rv_referral);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tv_invoice_name)).getText().toString().equals("#" + leadId)) return row;
        }
        // Reached when no row carries the lead's number, for example lead 7 with no "#7" row.
        throw new AssertionError("no row for lead " + leadId);
    }

    /** The rating form as the lead's rate icon opens it. */
    private RatingFormList rate(int leadId) {
        row(leadId).findViewById(R.id.img_rate).performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(RatingFormList.class, opened).setup().get();
    }

    /** A finger tap (touch down and up), which a view that is not clickable ignores. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at point (1,1) go through the view's own touch
        // handling, unlike performClick, which calls the listener directly.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(Activity a, int id) {
        // Gives the resource id the shown drawable was created from, so a selected emoji can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<JsonObject> ratings(int leadId) {
        // The lead id is compared as a string, so 1 becomes "1".
        return StubServer.store().findAll("ratings", "for_user_id", "" + leadId);
    }

    private static JsonObject notification() {
        List<JsonObject> items = StubServer.store().table("items");
        // The newest notification is taken as the last row of the items table; an empty table
        // would throw here.
        return items.get(items.size() - 1);
    }

    @Test
    public void aFirstRatingIsSavedNotifiedAndShownOnTheRowAfterReturning() {
        RatingFormList form = rate(1);
        assertEquals("Rate this Service", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // The third choice selects the neutral emoji, is saved as a total of 3, and the
        // notification text calls it Amber.
        form.findViewById(R.id.ll_rate3).performClick();
        assertEquals(R.drawable.sel_neutral, image(form, R.id.img_emojo3));
        ((EditText) form.findViewById(R.id.et_feedback)).setText("Tidy work, a day late.");
        tap(form.findViewById(R.id.btn_submit));
        Backend.await(form::isFinishing);

        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject saved = ratings(1).get(0);
        assertEquals(Backend.CLIENT, saved.get("by_user_id").getAsString());
        assertEquals(3, saved.get("rating_total").getAsInt());
        assertEquals("Tidy work, a day late.", saved.get("review_text").getAsString());
        JsonObject sent = notification();
        assertEquals("You have got a Amber rating for job #1 by Sam Taylor at 7 Boundary Road Paddington Australia .",
                sent.get("Description").getAsString());
        JsonArray to = sent.getAsJsonArray("Level4Selection");
        // Two recipients are listed, admin first and then staff.
        assertEquals(2, to.size());
        assertEquals(Backend.ADMIN, to.get(0).getAsString());
        assertEquals(Backend.STAFF, to.get(1).getAsString());
        assertEquals(Backend.NOTIFICATION_MENU, sent.get("MenuId").getAsString());

        // Back on the home, the tab reloads and the row shows the rating.
        home.pause().stop().restart().start().resume();
        // Lets the tab's reload finish before row() reads the rating back.
        Backend.quiet();
        assertEquals("Your Rating", ((TextView) row(1).findViewById(R.id.tv_rate)).getText().toString());
        assertEquals(R.drawable.sel_neutral, shadowOf(((ImageView) row(1).findViewById(R.id.img_rate)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changingARatingReplacesItAndTellsTheStaffTheChange() {
        RatingFormList form = rate(2);
        assertEquals("Client Rating", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Quick measure and a clear quote.", ((EditText) form.findViewById(R.id.et_feedback)).getText().toString());
        // The stored rating of 4 shows as the happy emoji on the first icon.
        assertEquals(R.drawable.sel_happy, image(form, R.id.img_emojo1));

        // The fourth choice is saved as a total of 1; it replaces the earlier rating rather than
        // adding a second row, and the notification names the old and new ratings by colour.
        form.findViewById(R.id.ll_rate4).performClick();
        tap(form.findViewById(R.id.btn_submit));
        Backend.await(form::isFinishing);

        assertEquals(1, ratings(2).size());
        assertEquals(1, ratings(2).get(0).get("rating_total").getAsInt());
        assertEquals("Client Sam Taylor has updated the #2 job rating from Green to Red.",
                notification().get("Description").getAsString());
    }

    @Test
    public void submitDoesNothingUntilARatingIsPicked() {
        RatingFormList form = rate(1);
        ((EditText) form.findViewById(R.id.et_feedback)).setText("Great");
        // The answered-request count taken before the tap shows below that no request reached the
        // backend.
        int before = Backend.answered();
        tap(form.findViewById(R.id.btn_submit));
        Backend.quiet();
        assertEquals(before, Backend.answered());
        assertTrue(ratings(1).isEmpty());
        assertFalse(form.isFinishing());

        // After the second choice is picked, the same button submits and saves a total of 2.
        form.findViewById(R.id.ll_rate2).performClick();
        tap(form.findViewById(R.id.btn_submit));
        Backend.await(form::isFinishing);
        assertEquals(2, ratings(1).get(0).get("rating_total").getAsInt());
    }
}
