/*
 * Tests the staff quotation list of a lead and the round trip through adding a quote. A lead with
 * its quote vouchers is built from the store and put in Shared.selectreferraldata. The list
 * activity is then started and its single load reply awaited. The first test checks a row and that
 * tapping it starts AddInvoice with the quote id. The second pauses the list, adds a two-line
 * quote with per-line GST and one subtracted line, then resumes the list. Shared.addnewQuote, set
 * by the save and cleared on resume, drives that reload, which the test checks along with the
 * stored figures.
 */
package com.valralix.decorgroup.valralix.ui.leadquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.addquotation.AddQuotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.StubServer;

/** Job 23: a lead's quotations, from its row in the staff lead list (admin_list_adapter's quote icon). */
@RunWith(RobolectricTestRunner.class)
public class LeadQuoteTest {
    /**
     * Store behind StubServer, used to build inputs and to verify saved vouchers and status docs.
     */
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        Shared.addnewQuote = false;
        // The home screen loads the masters at its start.
        Shared.mastersdata = null;
        // Loaded before each screen is built, since the screens read the masters from Shared.
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
    }

    /** The lead as the staff lead list holds it; its quotes make the icon open this screen. */
    private referrallist lead(int id) {
        // The copy keeps the added "quotes" array out of the stored lead.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        JsonArray quotes = new JsonArray();
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            // Only vouchers of kind "quote" are listed, so the lead's invoices are left out.
            if (Store.str(v, "kind").equals("quote")) quotes.add(v.deepCopy());
        }
        o.add("quotes", quotes);
        return new Gson().fromJson(o, referrallist.class);
    }

    /**
     * Opens the list as the lead row's quote icon would: the selection goes in Shared first, then
     * the activity is built and its one load reply awaited.
     */
    private ActivityController<LeadQuote> open(int lead) {
        Shared.selectreferraldata = lead(lead);
        int before = Backend.answered();
        ActivityController<LeadQuote> c = Robolectric.buildActivity(LeadQuote.class, new Intent(Shared.activity, LeadQuote.class)).setup();
        Backend.awaitAnswers(before, 1);
        return c;
    }

    private static View row(RecyclerView rv, int pos) {
        // Polls until the adapter has bound the position, since an unbound position gives null.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheQuotesAndInvoicesTheTappedOne() {
        LeadQuote a = open(1).get();

        assertEquals("List of Quotation", text(a.getWindow().getDecorView(), R.id.tv_header));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_leadquote);
        assertEquals(1, rv.getAdapter().getItemCount());
        View quote = row(rv, 0);
        assertEquals("Quotation #1", text(quote, R.id.tv_quote_no));
        assertEquals("Kitchen renovation", text(quote, R.id.tv_template));
        assertEquals("2026-12-08", text(quote, R.id.tv_date));
        // The staff list formats the total with two decimals.
        assertEquals("Total 14960.00", text(quote, R.id.tv_total));

        quote.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddInvoice.class.getName(), next.getComponent().getClassName());
        // The quote id travels as a String extra named "quote_id".
        assertEquals("1", next.getStringExtra("quote_id"));
    }

    @Test
    public void aQuoteAddedWithGstPerItemIsListedOnReturnWithTheStandInsFigures() {
        ActivityController<LeadQuote> list = open(1);
        // rl_additem starts AddQuotation; the started intent is reused below to build it.
        list.get().findViewById(R.id.rl_additem).performClick();
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddQuotation.class.getName(), add.getComponent().getClassName());

        // Pausing mirrors the list going to the background, so the later resume runs its reload.
        list.pause();
        int before = Backend.answered();
        AddQuotation q = Robolectric.buildActivity(AddQuotation.class, add).setup().get();
        Backend.awaitAnswers(before, 1); // the lead's status docs: doc 3 has its status "Quoted"
        // Ticking chk_item picks GST per line, which the lines' et_gst fields then supply.
        q.findViewById(R.id.chk_item).performClick();
        RecyclerView items = q.findViewById(R.id.rv_itemlist);
        View line = row(items, 0);
        ((EditText) line.findViewById(R.id.et_item_name)).setText("Splashback tiles");
        ((EditText) line.findViewById(R.id.et_rate)).setText("45.5");
        ((EditText) line.findViewById(R.id.et_total_qty)).setText("12");
        ((EditText) line.findViewById(R.id.et_gst)).setText("10");
        // Adds a second empty line at position 1.
        q.findViewById(R.id.img_additem).performClick();
        line = row(items, 1);
        ((EditText) line.findViewById(R.id.et_item_name)).setText("Old tiles credit");
        ((EditText) line.findViewById(R.id.et_rate)).setText("50");
        ((EditText) line.findViewById(R.id.et_total_qty)).setText("1");
        ((EditText) line.findViewById(R.id.et_gst)).setText("10");
        // Opens the operator picker for the second line; choosing position 1 turns the line into a
        // deduction.
        line.findViewById(R.id.tv_op_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 1); // "-"
        assertEquals("545.60", text(q.getWindow().getDecorView(), R.id.tv_grand_total)); // 600.60 - 55.00
        q.findViewById(R.id.btn_addquote).performClick();
        // The save is asynchronous, so the test polls until the screen closes.
        Backend.await(q::isFinishing);
        // The save sets this flag so the list knows to reload.
        assertTrue(Shared.addnewQuote);

        before = Backend.answered();
        list.resume();
        Backend.awaitAnswers(before, 1);
        // The list clears the flag once it has reloaded.
        assertFalse(Shared.addnewQuote);
        RecyclerView rv = list.get().findViewById(R.id.rv_leadquote);
        assertEquals(2, rv.getAdapter().getItemCount());
        View quote = row(rv, 1);
        assertEquals("Quotation #5", text(quote, R.id.tv_quote_no));
        assertEquals("Mixed Voucher", text(quote, R.id.tv_template));
        // line amounts with their own GST: 12 x 45.50 = 546.00 + 54.60, 50.00 + 5.00 taken off
        assertEquals("Splashback tiles  12 x 45.50  600.60\nOld tiles credit  1 x 50.00  -55.00", text(quote, R.id.tv_items));
        assertEquals("Total 545.60", text(quote, R.id.tv_total));

        // The screen posts its grand total as the pre-GST amount and no GST in this mode; the
        // stand-in sums the lines' own figures, and links the quote into status doc 3.
        JsonObject saved = db.find("vouchers", "id", "5");
        // Pre-GST is 546.00 - 50.00 = 496.00, GST 54.60 - 5.00 = 49.60, and the total 496.00 +
        // 49.60 = 545.60.
        assertEquals(496.0, saved.get("pre_gst_amount").getAsDouble(), 0);
        assertEquals("49.6", Store.str(saved, "gst_amount"));
        assertEquals("545.6", Store.str(saved, "total_amount"));
        // The quote is attached to status doc 3, which matches the lead's status.
        assertEquals(3, saved.get("sd_id").getAsInt());
        JsonArray links = db.find("status_docs", "id", "3").getAsJsonArray("quotes");
        // The new link is appended after the doc's existing quote link, at index 1.
        assertEquals(5, links.get(1).getAsJsonObject().get("voucher_id").getAsInt());
    }
}
