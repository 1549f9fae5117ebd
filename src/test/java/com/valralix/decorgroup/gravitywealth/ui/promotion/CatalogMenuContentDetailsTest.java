/*
 * Drives the guest path for a catalogue item under Robolectric. setUp launches the landing screen,
 * clicks the item's find-out-more card, and builds the details screen from the intent that click
 * started. The tall screen qualifier and layout() let the recycler rows bind, so row(), option()
 * and button() can find views by walking the view tree that all() returns. The first test takes a
 * valid form through the choice dialog into contact registration and checks the recorded form
 * values. The second shows a missing required answer stopping the submit with a toast.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterCatalogItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

/** Job 2 for a guest: an item's contents and form, then the contact-details way to send it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CatalogMenuContentDetailsTest {
    /**
     * Built fresh in setUp from the intent the landing screen started, so each test gets its own
     * details screen for the same item.
     */
    private CatalogMenuContentDetails details;

    @Before
    public void setUp() {
        Backend.fresh();
        // Cleared so the wait below ends only when this launch fills the staff list, not on a
        // value left from an earlier test.
        Shared.BookStaffList = null;
        Promotion promotion = Robolectric.buildActivity(Promotion.class, new Intent()).setup().get();
        Backend.await(() -> Shared.BookStaffList != null);
        layout(promotion);
        // Clicks the find-out-more card beside the title that equals the item name. If no title
        // matches, nothing is clicked, no activity is recorded, and the class check below fails on
        // a null intent.
        for (View v : all(promotion.findViewById(R.id.rv_requestservice))) {
            if (v.getId() == R.id.tv_menuname && ((TextView) v).getText().toString().equals("Kitchen Renovation")) {
                ((View) v.getParent()).findViewById(R.id.cv_find_out_more).performClick();
            }
        }
        // Robolectric records activities the landing screen starts instead of opening them, and
        // this returns the one the click asked for.
        Intent next = shadowOf(promotion).getNextStartedActivity();
        assertEquals(CatalogMenuContentDetails.class.getName(), next.getComponent().getClassName());
        // Reuses the recorded intent so the details screen receives whatever extras the landing
        // screen put on it.
        details = Robolectric.buildActivity(CatalogMenuContentDetails.class, next).setup().get();
        layout(details);
    }

    @Test
    public void guestGivesContactDetailsAndTheRequestIsSent() throws Exception {
        assertEquals("Kitchen Renovation", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        ((Spinner) row("Kitchen size").findViewById(R.id.sp_dropdown)).setSelection(2);
        // Options are matched by exact name, and the click goes to the option's own row view.
        option(row("Benchtop material"), "Stone").performClick();
        option(row("Extras"), "Island bench").performClick();
        ((TextView) row("Describe your project").findViewById(R.id.et_multi_line)).setText("Open plan, white cabinets");
        // Runs layout and queued main-looper work again after the edits, before the submit button
        // is searched for.
        layout(details);
        button("Request a quote").performClick();

        // A valid form shows this choice dialog instead of sending straight away.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // Spinner position 2, set above, is expected to be stored as "Medium" under cia_1_101. The
        // multi-choice pick goes in under an indexed key, cia_1_103[0] for its first choice.
        assertEquals("Medium", text("cia_1_101"));
        assertEquals("Stone", text("cia_1_102"));
        assertEquals("Island bench", text("cia_1_103[0]"));
        assertEquals("1", text("scm_item_id"));
        // Choosing the contact-details way starts the client registration screen for this item.
        choice.findViewById(R.id.tv_give_your_contact_details).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ClientRegisterCatalogItem.class.getName(), next.getComponent().getClassName());

        // Built from that intent, then filled with a guest's details and two matching password
        // fields.
        ClientRegisterCatalogItem contact = Robolectric.buildActivity(ClientRegisterCatalogItem.class, next).setup().get();
        ((TextView) contact.findViewById(R.id.txtfname)).setText("Lee");
        ((TextView) contact.findViewById(R.id.txtlname)).setText("Chen");
        ((TextView) contact.findViewById(R.id.txtmobno)).setText("0499888777");
        ((TextView) contact.findViewById(R.id.txtemail)).setText("lee.chen@mail.example");
        ((TextView) contact.findViewById(R.id.txtaddress)).setText("3 Hill Street");
        ((TextView) contact.findViewById(R.id.txtpassword)).setText("kitchen1");
        ((TextView) contact.findViewById(R.id.txtrpassword)).setText("kitchen1");
        contact.findViewById(R.id.btnsubmit).performClick();
        // Waits until the registration screen is finishing, so the toast is read only after the
        // submit has completed.
        Backend.await(contact::isFinishing);
        assertEquals("Thank you, your request for Kitchen Renovation has been received.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the kitchen size is answered, so the required benchtop question is still empty when the
     * quote is requested.
     */
    @Test
    public void aRequiredAnswerMissingKeepsTheForm() {
        ((Spinner) row("Kitchen size").findViewById(R.id.sp_dropdown)).setSelection(1);
        layout(details);
        // Captured before the click so assertSame can show that no new dialog appeared. The check
        // also holds when both are null because no dialog was shown yet.
        Dialog before = ShadowDialog.getLatestDialog();
        button("Request a quote").performClick();
        assertEquals("Please choose a benchtop material", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Reads one recorded form value by writing it into an okio Buffer and reading it back as UTF-8
     * text.
     */
    private static String text(String key) throws Exception {
        Buffer b = new Buffer();
        Shared.logincatalogformmap.get(key).writeTo(b);
        return b.readUtf8();
    }

    /**
     * Returns the parent of the first label in tree order that starts with the given text.
     * Matching on a prefix lets a label carry extra text after the question.
     */
    private View row(String label) {
        for (View v : all(details.findViewById(R.id.rv_catalog_content))) {
            if (v.getId() == R.id.tv_label && ((TextView) v).getText().toString().startsWith(label)) return (View) v.getParent();
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Looks only inside the given row's option list and needs the item name to match exactly.
     */
    private static View option(View row, String name) {
        for (View v : all(row.findViewById(R.id.rv_options))) {
            if (v.getId() == R.id.tv_itemname && ((TextView) v).getText().toString().equals(name)) return (View) v.getParent();
        }
        throw new AssertionError("no option " + name);
    }

    /**
     * Several rows may hold a btn_submit view, so only one that is visible and whose text equals
     * the label is returned.
     */
    private View button(String label) {
        for (View v : all(details.findViewById(R.id.rv_catalog_content))) {
            if (v.getId() == R.id.btn_submit && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(label)) return v;
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Lists the view and all its descendants depth-first, each parent before its children.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Lets the window lay the screen out (it is tall enough for every row to be bound). */
    private static void layout(Activity a) {
        // Asks for a new layout pass, and idling the main looper then runs it plus any posted work
        // so the recycler rows are bound before lookups.
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
