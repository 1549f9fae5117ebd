/*
 * Drives the logged-in client path for a catalogue item. setUp stores a client session in Shared,
 * opens the landing screen, clicks the item's find-out-more card, and builds the logged-in details
 * screen from the intent it started. One test fills a range, a toggle and a text answer and sends
 * the request. The other sends untouched answers and checks the request is refused with no backend
 * answer. Helpers walk the whole view tree to find question rows and the visible submit button.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2 for a logged-in client: the item's form sent as a service request (a new lead). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class LoginCatalogMenuContentDetailsTest {
    private LoginCatalogMenuContentDetails details;

    @Before
    public void setUp() {
        Backend.fresh();
        // Cleared so the wait after launch depends on this launch's load, not a value from an
        // earlier test.
        Shared.BookStaffList = null;
        // A plain activity is stored as Shared.activity before any session value is written.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Session values a logged-in client carries. With logintype "student" and the userlogin
        // flag below, the landing screen hands the item to the logged-in details screen, as the
        // class check after the click confirms.
        String[][] login = {{"username", "sampleinteriors_0412345678"}, {"password", "client123"},
                {"appuserId", "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd"}, {"schoolId", Shared.myschoolid},
                {"apptokenauth", "bearer t"}, {"rolename", "Student"}, {"logintype", "student"},
                {"FirstName", "Sam"}, {"LastName", "Taylor"}, {"Phone", "0412345678"}, {"EmailAddress", "sam.taylor@mail.example"},
                {"HouseAddress", "7 Boundary Road"}, {"City", "Paddington"}, {"State", "QLD"}, {"Zipcode", "4064"}, {"Country", "Australia"}};
        for (String[] kv : login) Shared.setString(kv[0], kv[1]);
        Shared.setBoolean("userlogin", true);

        Promotion promotion = Robolectric.buildActivity(Promotion.class, new Intent()).setup().get();
        Backend.await(() -> Shared.BookStaffList != null);
        layout(promotion);
        for (View v : all(promotion.findViewById(R.id.rv_requestservice))) {
            // Clicks the find-out-more card of the window furnishings item, found by exact title.
            // If nothing matches, no intent is recorded and the class check fails.
            if (v.getId() == R.id.tv_menuname && ((TextView) v).getText().toString().equals("Window Furnishings")) {
                ((View) v.getParent()).findViewById(R.id.cv_find_out_more).performClick();
            }
        }
        Intent next = shadowOf(promotion).getNextStartedActivity();
        assertEquals(LoginCatalogMenuContentDetails.class.getName(), next.getComponent().getClassName());
        // Reuses the recorded intent so the details screen gets the landing screen's extras.
        details = Robolectric.buildActivity(LoginCatalogMenuContentDetails.class, next).setup().get();
        layout(details);
    }

    @Test
    public void clientSendsAServiceRequest() {
        ((SeekBar) row("Number of windows").findViewById(R.id.sb_range)).setProgress(4);
        ((CompoundButton) row("Motorised blinds").findViewById(R.id.sw_toggle)).setChecked(true);
        ((TextView) row("Fabric or colour preference").findViewById(R.id.et_single_line)).setText("Charcoal linen");
        // Sent after the range is set to 4, inside 1 to 20, the toggle is switched on and the text
        // answer is filled.
        button("Send request").performClick();
        // Waits until the details screen is finishing before the confirmation toast is read.
        Backend.await(details::isFinishing);
        assertEquals("Thank you, your request for Window Furnishings has been received.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberOutsideTheRangeIsRefused() {
        // Backend answer count taken before the click. If it is unchanged afterwards, the refusal
        // happened on the screen without any request.
        int before = Backend.answered();
        button("Send request").performClick();
        // The seek bar is left untouched, so its value falls outside 1 to 20 and the range message
        // is shown.
        assertEquals("Please choose the number of windows (1 to 20)", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.answered());
        assertFalse(details.isFinishing());
    }

    /**
     * Returns the parent of the first label that starts with the given text, failing the test if
     * none does.
     */
    private View row(String label) {
        for (View v : all(details.findViewById(R.id.rv_catalog_content))) {
            if (v.getId() == R.id.tv_label && ((TextView) v).getText().toString().startsWith(label)) return (View) v.getParent();
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Only a visible btn_submit whose text equals the label counts, since several rows may hold
     * one.
     */
    private View button(String label) {
        for (View v : all(details.findViewById(R.id.rv_catalog_content))) {
            if (v.getId() == R.id.btn_submit && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(label)) return v;
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Depth-first list of the view and all its descendants, parents first.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void layout(Activity a) {
        // A new layout pass, then idling the main looper, binds the recycler rows before lookups.
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
