/*
 * Robolectric tests of the AddInvoice screen, run against the stub backend and its Store. setUp
 * loads the masters into Shared. Each test then puts a lead, built by lead() the way the staff
 * lead list holds it, into Shared.selectreferraldata and opens the screen through open(). open()
 * waits for the given number of status-doc answers, which depends on whether the lead's status
 * already has a document. The tests fill the form through dialogs, rows and the payment-terms
 * screen and click save, which waits for one answer. They then read the last voucher and the
 * status docs from the store, or check that validation toasts stopped the save.
 */
package com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice;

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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.invoice.InvoicePaymentTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import backend.StubServer;

/** Job 28: a new invoice for a lead, or one made from a quote, saved with save_invoice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AddInvoiceTest {
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    /**
     * The stub server's store, read directly to check what the screen saved.
     */
    private Store db;
    /**
     * Kept so a test can pause and resume the screen after returning from InvoicePaymentTerms.
     */
    private ActivityController<AddInvoice> controller;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        // The staff home loads the masters once.
        Shared.mastersdata = null;
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
        // Cleared so a test can prove that a save set it.
        Shared.addnewQuote = false;
    }

    /** The lead as the staff lead list holds it: the lead with its status docs, quotes and invoices. */
    private referrallist lead(int id) {
        // Deep copies keep the arrays added below out of the stored lead and its docs.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        List<JsonObject> docs = db.findAll("status_docs", "lead_id", "" + id);
        // Newest status doc first, by descending created_on.
        docs.sort((a, b) -> Long.compare(b.get("created_on").getAsLong(), a.get("created_on").getAsLong()));
        JsonArray sd = new JsonArray(), quotes = new JsonArray(), invoices = new JsonArray();
        for (JsonObject d : docs) sd.add(d.deepCopy());
        // Vouchers are split by kind: "quote" goes to quotes and any other kind goes to invoices.
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            (Store.str(v, "kind").equals("quote") ? quotes : invoices).add(v.deepCopy());
        }
        o.add("status_docs", sd);
        o.add("quotes", quotes);
        o.add("invoices", invoices);
        return new Gson().fromJson(o, referrallist.class);
    }

    /** Opens the screen with the extra its callers give, then waits for the n answers of its status-doc check. */
    private AddInvoice open(String quoteId, int answers) {
        Intent intent = new Intent(Shared.activity, AddInvoice.class);
        intent.putExtra("quote_id", quoteId);
        int before = Backend.answered();
        controller = Robolectric.buildActivity(AddInvoice.class, intent).setup();
        Backend.awaitAnswers(before, answers);
        return controller.get();
    }

    /**
     * The click opens a list dialog and the item click picks the entry at position. The dialog
     * closing confirms the screen took the choice.
     */
    private static void pick(View field, int position) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_list);
        list.performItemClick(null, position, position);
        assertFalse(d.isShowing());
    }

    private static View row(AddInvoice a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /**
     * Waits for the one request a save that passes validation sends.
     */
    private void save(AddInvoice a) {
        int before = Backend.answered();
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.awaitAnswers(before, 1);
    }

    /**
     * Relies on the store appending new vouchers at the end of the table.
     */
    private JsonObject lastVoucher() {
        List<JsonObject> all = db.table("vouchers");
        return all.get(all.size() - 1);
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    @Test
    public void newInvoiceWithItemsIsSavedUnderANewStatusDoc() {
        // The lead has moved on to a status that has no document yet.
        db.find("leads", "id", "2").addProperty("lead_status", "Completed");
        int docs = db.table("status_docs").size();
        Shared.selectreferraldata = lead(2);
        AddInvoice a = open("", 3); // docs, none "Completed": post one, docs again
        // The new doc is the first one appended, so it sits at the old table size.
        JsonObject doc = db.table("status_docs").get(docs);
        assertEquals("Completed", Store.str(doc, "status"));
        assertEquals(2, doc.get("lead_id").getAsInt());
        assertEquals("Sam Taylor", ((TextView) a.findViewById(R.id.tv_payer)).getText().toString());
        // Two payment terms are selected by default.
        assertEquals("Selected(2)", ((TextView) a.findViewById(R.id.tv_payment_terms)).getText().toString());

        pick(a.findViewById(R.id.tv_quotation_request), 1); // Design consultation: its two lines, qty 0
        assertEquals("Design consultation", ((TextView) a.findViewById(R.id.tv_quotation_request)).getText().toString());
        type(row(a, 0), R.id.et_total_qty, "2");
        type(row(a, 1), R.id.et_total_qty, "1");
        a.findViewById(R.id.img_additem).performClick();
        type(row(a, 2), R.id.et_item_name, "Colour samples");
        type(row(a, 2), R.id.et_rate, "40");
        type(row(a, 2), R.id.et_total_qty, "3");
        // Row 2 adds 40 × 3 = 120, so the two consultation lines make up the other 480 of the 600.
        // The grand total is 600 plus 60, a tenth more.
        assertEquals("600.00", ((TextView) a.findViewById(R.id.tv_gsttotal_amount)).getText().toString());
        assertEquals("660.00", ((TextView) a.findViewById(R.id.tv_grand_total)).getText().toString());
        pick(a.findViewById(R.id.tv_payment_mode), 1); // Credit card
        pick(a.findViewById(R.id.et_bank), 1); // Project trust account
        ((EditText) a.findViewById(R.id.et_transaction_ref)).setText("PO-118");
        ((CheckBox) a.findViewById(R.id.chk_export)).setChecked(true);

        // Payment terms: add the third to the two defaults.
        a.findViewById(R.id.tv_payment_terms).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // InvoicePaymentTerms from that intent itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InvoicePaymentTerms.class.getName(), next.getComponent().getClassName());
        InvoicePaymentTerms terms = Robolectric.buildActivity(InvoicePaymentTerms.class, next).setup().get();
        ListView lv = terms.findViewById(R.id.lv_list);
        // getView with a null convertView binds a fresh row for position 2, and clicking its
        // checkbox ticks the third term.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.chkitem).performClick();
        terms.findViewById(R.id.rlback).performClick();
        // The label only changes through the screen's resume, so the pause and resume are needed
        // before the check.
        controller.pause().resume();
        assertEquals("Selected(3)", ((TextView) a.findViewById(R.id.tv_payment_terms)).getText().toString());

        save(a);
        assertTrue(a.isFinishing());
        assertTrue(Shared.addnewQuote);
        JsonObject v = lastVoucher();
        assertEquals("invoice", Store.str(v, "kind"));
        assertEquals(2, v.get("lead_id").getAsInt());
        assertEquals(1, v.get("voucher_head_id").getAsInt());
        // The invoice is linked to the status doc the screen created on open.
        assertEquals(doc.get("id").getAsInt(), v.get("sd_id").getAsInt());
        assertEquals("2", Store.str(v, "mode_id"));
        assertEquals("2", Store.str(v, "bank_id"));
        assertEquals("PO-118", Store.str(v, "ref"));
        assertEquals(1, v.get("is_export").getAsInt());
        assertEquals(0, v.get("is_paid").getAsInt()); // the export box is not the paid box
        // Matches the 660.00 grand total shown on screen.
        assertEquals(660.0, Double.parseDouble(Store.str(v, "total_amount")), 0.001);
        assertEquals(Arrays.asList("1", "2", "3"), strings(v.getAsJsonArray("payment_terms")));
        JsonArray rows = v.getAsJsonArray("voucher_breakdown");
        assertEquals(3, rows.size());
        assertEquals("Design consultation (2 hours)", Store.str(rows.get(0).getAsJsonObject(), "breakdown_name"));
        assertEquals(2, rows.get(0).getAsJsonObject().get("qty").getAsInt());
        assertEquals("Colour samples", Store.str(rows.get(2).getAsJsonObject(), "breakdown_name"));
        // The status doc records the new voucher in its invoices list.
        JsonArray links = doc.getAsJsonArray("invoices");
        assertEquals(1, links.size());
        assertEquals(v.get("id").getAsInt(), links.get(0).getAsJsonObject().get("voucher_id").getAsInt());
    }

    @Test
    public void quoteBecomesAnInvoiceWithItsLines() throws Exception {
        Shared.selectreferraldata = lead(1);
        // As LeadQuote opens a tapped quote: the quote in Shared.editinvoicedata, its id as quote_id.
        List<leadquotesdata> quotes = ApiClient.getskapprodclient().create(ApiInterface.class)
                .getleadquotes("YOUR_API_KEY", "api/v1/exp_qi/get_lead_quotes", Shared.myschoolid, "1").execute().body();
        Shared.editinvoicedata = quotes.get(0);
        AddInvoice a = open("" + quotes.get(0).getId(), 1); // lead 1 is "Quoted": status doc 3 has it

        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        // Row 4 is the blank row the screen adds, and it is deleted so only the quote's lines are
        // saved.
        assertEquals(5, rv.getAdapter().getItemCount()); // the quote's 4 lines and the new blank one
        assertEquals("Cabinetry", ((EditText) row(a, 0).findViewById(R.id.et_item_name)).getText().toString());
        row(a, 4).findViewById(R.id.img_delete_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btndelete).performClick();
        // With the blank row gone, the total is that of the quote's four lines.
        assertEquals("14960.00", ((TextView) a.findViewById(R.id.tv_grand_total)).getText().toString());
        // A payment mode is required before any save.
        pick(a.findViewById(R.id.tv_payment_mode), 0);

        save(a);
        assertTrue(a.isFinishing());
        JsonObject v = lastVoucher();
        assertEquals("invoice", Store.str(v, "kind"));
        assertEquals("1", Store.str(v, "quote_id"));
        assertEquals(3, v.get("sd_id").getAsInt());
        assertEquals(14960.0, Double.parseDouble(Store.str(v, "total_amount")), 0.001);
        JsonArray rows = v.getAsJsonArray("voucher_breakdown");
        JsonArray quoted = db.find("vouchers", "id", "1").getAsJsonArray("voucher_breakdown");
        // Each saved line must equal the quote's line at the same position in name, operation
        // type, rate and qty, so line order is kept.
        assertEquals(quoted.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            for (String k : new String[]{"breakdown_name", "breakdown_op_type", "rate", "qty"}) {
                assertEquals(Store.str(quoted.get(i).getAsJsonObject(), k), Store.str(rows.get(i).getAsJsonObject(), k));
            }
        }
        // Status doc 3 now links this one invoice.
        assertEquals(1, db.find("status_docs", "id", "3").getAsJsonArray("invoices").size());
    }

    @Test
    public void checksTheFormBeforeSaving() {
        Shared.selectreferraldata = lead(1);
        AddInvoice a = open("", 1);
        int vouchers = db.table("vouchers").size();
        int before = Backend.answered();

        a.findViewById(R.id.btn_addquote).performClick();
        assertEquals("select payment mode", ShadowToast.getTextOfLatestToast());
        pick(a.findViewById(R.id.tv_payment_mode), 0);
        a.findViewById(R.id.btn_addquote).performClick();
        assertEquals("enter item 1", ShadowToast.getTextOfLatestToast()); // the blank line
        type(row(a, 0), R.id.et_item_name, "Site measure");
        type(row(a, 0), R.id.et_rate, "120");
        a.findViewById(R.id.btn_addquote).performClick();
        assertEquals("enter item 1 qty", ShadowToast.getTextOfLatestToast());

        assertFalse(a.isFinishing());
        // None of the three clicks reached the backend, and no voucher was added.
        assertEquals(before, Backend.answered());
        assertEquals(vouchers, db.table("vouchers").size());
    }
}
