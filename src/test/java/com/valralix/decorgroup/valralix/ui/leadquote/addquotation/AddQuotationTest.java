/*
 * Exercises the new-quotation screen. Each test opens it for a lead placed in Shared and waits for
 * a given number of replies: three when the lead's status has no status doc yet, because the
 * screen creates one and lists the docs again, and one otherwise. The tests pick a template and
 * fill quantities, compute GST on the total and save. They also choose payment terms through
 * QuotationPaymentTerms, check that a lone "." rate counts as zero GST, and check the toasts that
 * block saving an incomplete line. Saved vouchers and status docs are then read straight from the
 * store.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.addquotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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
import com.valralix.decorgroup.valralix.ui.leadquote.QuotationPaymentTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

/** Job 24: a new quotation of a lead, from its row in the staff lead list (admin_list_adapter's quote icon). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class AddQuotationTest {
    /**
     * Expected created_by of the status doc the save creates.
     */
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    /**
     * Store behind StubServer, used to change a lead before opening and to read what the save
     * wrote.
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
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
    }

    /** As the quote icon of the lead's row opens this screen; n = the stand-in's answers to wait for. */
    private ActivityController<AddQuotation> open(int lead, int n) {
        // The lead row is converted directly, with no quotes attached, because this screen starts
        // a new quote.
        Shared.selectreferraldata = new Gson().fromJson(db.find("leads", "id", "" + lead), referrallist.class);
        int before = Backend.answered();
        ActivityController<AddQuotation> c = Robolectric.buildActivity(AddQuotation.class, new Intent(Shared.activity, AddQuotation.class)).setup();
        // n is 3 when the screen must first create a status doc and list the docs again, and 1
        // when one already exists.
        Backend.awaitAnswers(before, n);
        return c;
    }

    private static View line(AddQuotation a, int pos) {
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        // Polls until the line at pos is bound, since findViewHolderForAdapterPosition gives null
        // before that.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savesATemplateQuoteWithGstOnTheTotalUnderANewStatusDoc() {
        // The lead's status has no status doc yet: the screen posts one and lists the docs again.
        db.find("leads", "id", "1").addProperty("lead_status", "Design Approved");
        // Lead 1 now has a status with no status doc, so three replies are awaited.
        AddQuotation a = open(1, 3).get();
        assertEquals("Mixed Voucher", text(a, R.id.tv_quotation_request));
        assertTrue(((CheckBox) a.findViewById(R.id.chk_total)).isChecked());
        assertEquals("Selected(2)", text(a, R.id.tv_payment_terms)); // the default terms 1 and 2

        a.findViewById(R.id.tv_quotation_request).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView templates = pick.findViewById(R.id.lv_list);
        assertEquals(4, templates.getAdapter().getCount()); // Mixed Voucher and head types 1 and 3
        templates.performItemClick(null, 1, 1); // Design consultation: its two lines, qty 0
        // Picking a template closes the dialog and replaces the lines with the template's.
        assertFalse(pick.isShowing());
        assertEquals("Design consultation", text(a, R.id.tv_quotation_request));
        RecyclerView lines = a.findViewById(R.id.rv_itemlist);
        Backend.quiet();
        assertEquals(2, lines.getChildCount()); // both lines are on the screen, to be filled
        type(line(a, 0), R.id.et_total_qty, "1");
        type(line(a, 1), R.id.et_total_qty, "2");
        assertEquals("420.00", text(a, R.id.tv_gsttotal_amount)); // 180 + 2 x 120
        // 42.00 is 10% of 420.00, taken once on the total because chk_total is ticked.
        assertEquals("42.00", text(a, R.id.tv_total_gst));
        // 420.00 + 42.00.
        assertEquals("462.00", text(a, R.id.tv_grand_total));
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.await(a::isFinishing);
        assertTrue(Shared.addnewQuote);

        // The status doc created during the save is given id 7.
        JsonObject doc = db.find("status_docs", "id", "7");
        assertEquals("Design Approved", Store.str(doc, "status"));
        assertEquals("None", Store.str(doc, "title"));
        assertEquals(ADMIN, Store.str(doc, "created_by"));
        JsonObject link = doc.getAsJsonArray("quotes").get(0).getAsJsonObject();
        assertEquals(5, link.get("voucher_id").getAsInt());
        assertEquals(3, link.get("vno").getAsInt());
        JsonObject quote = db.find("vouchers", "id", "5");
        assertEquals("quote", Store.str(quote, "kind"));
        assertEquals(7, quote.get("sd_id").getAsInt());
        assertEquals(1, quote.get("voucher_head_id").getAsInt());
        // The GST-on-total mode is stored as gst_mode 2.
        assertEquals(2, quote.get("gst_mode").getAsInt());
        assertEquals(420.0, quote.get("pre_gst_amount").getAsDouble(), 0);
        assertEquals("42.0", Store.str(quote, "gst_amount"));
        assertEquals("462.0", Store.str(quote, "total_amount"));
        // The default terms 1 and 2 are saved as JSON strings, in order.
        assertEquals("[\"1\",\"2\"]", quote.get("payment_terms").toString());
        JsonArray breakdown = quote.getAsJsonArray("voucher_breakdown");
        assertEquals("Site measure", Store.str(breakdown.get(1).getAsJsonObject(), "breakdown_name"));
        // The line amount is qty times rate: 2 x 120 = 240.
        assertEquals("240.0", Store.str(breakdown.get(1).getAsJsonObject(), "amount"));
    }

    @Test
    public void aLonePointAsTheGstRateCountsAsNone() {
        db.find("leads", "id", "1").addProperty("lead_status", "Design Approved");
        AddQuotation a = open(1, 3).get();
        ((EditText) a.findViewById(R.id.et_total_gst)).setText(".");
        assertEquals("0.00", text(a, R.id.tv_total_gst));
        // Typing into the rate field never saves or closes the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void chosenPaymentTermsGoWithTheQuote() {
        // Lead 2's status already has a status doc, so only one reply is awaited.
        ActivityController<AddQuotation> c = open(2, 1);
        AddQuotation a = c.get();
        a.findViewById(R.id.tv_payment_terms).performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(QuotationPaymentTerms.class.getName(), terms.getComponent().getClassName());
        // The quote screen is paused while the terms screen runs, and resumed after it closes.
        c.pause();
        QuotationPaymentTerms t = Robolectric.buildActivity(QuotationPaymentTerms.class, terms).setup().get();
        ListView list = t.findViewById(R.id.lv_list);
        // The terms list holds four terms, with terms 1 and 2 ticked by default.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("50% deposit on acceptance of the quote", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvname)).getText().toString());
        // Each getView with a null convertView builds a new row; its checkbox click still changes
        // the adapter's selection, as the "3/4" count shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chkitem).performClick(); // untick term 1
        list.getAdapter().getView(2, null, list).findViewById(R.id.chkitem).performClick(); // tick term 3
        list.getAdapter().getView(3, null, list).findViewById(R.id.chkitem).performClick(); // tick term 4
        assertEquals("3/4", text(t, R.id.btnedit));
        // Select-all stays unticked because only three of the four terms are chosen.
        assertFalse(((CheckBox) t.findViewById(R.id.chkallselect)).isChecked());
        t.findViewById(R.id.rlback).performClick();
        assertTrue(t.isFinishing());
        c.resume();
        // On resume the label counts the three terms chosen on the other screen.
        assertEquals("Selected(3)", text(a, R.id.tv_payment_terms));

        View l = line(a, 0);
        type(l, R.id.et_item_name, "Site measure");
        type(l, R.id.et_rate, "120");
        type(l, R.id.et_total_qty, "1");
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.await(a::isFinishing);
        // The chosen terms are stored in ascending order.
        assertEquals("[\"2\",\"3\",\"4\"]", db.find("vouchers", "id", "5").get("payment_terms").toString());
    }

    @Test
    public void aLineNeedsANameAndAQuantity() {
        AddQuotation a = open(2, 1).get();
        int vouchers = db.table("vouchers").size();
        a.findViewById(R.id.btn_addquote).performClick();
        // Saving with an empty first line is refused with a toast naming the line.
        assertEquals("enter item 1", ShadowToast.getTextOfLatestToast());
        View l = line(a, 0);
        type(l, R.id.et_item_name, "Site measure");
        type(l, R.id.et_rate, "120");
        a.findViewById(R.id.btn_addquote).performClick();
        // A name and a rate are not enough; a line also needs a quantity.
        assertEquals("enter item 1 qty", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // No voucher is written when validation fails.
        assertEquals(vouchers, db.table("vouchers").size());
    }
}
