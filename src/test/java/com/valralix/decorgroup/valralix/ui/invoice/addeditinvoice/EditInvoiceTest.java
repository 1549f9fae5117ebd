/*
 * Runs the invoice edit flow under Robolectric. A lead is built from the store's rows and put in
 * Shared, then the invoice list is opened and its first row tapped. The intent from that tap
 * builds the edit screen, where a quantity and a reference are changed and saved. The test then
 * checks that the existing voucher was updated rather than a new one added, and that the list
 * reloads on resume. Each network step records Backend.answered() first and calls awaitAnswers
 * after, so assertions run only once the expected replies have arrived.
 */
package com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.valralix.decorgroup.valralix.ui.invoice.LeadInvoice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Store;
import backend.StubServer;

/** Job 29: an invoice of the lead's invoice list (LeadInvoice) edited and saved again with save_invoice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class EditInvoiceTest {
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    /**
     * Store behind StubServer, read directly both to build the screen's input and to check what
     * the save wrote.
     */
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        // Cleared first so the await below waits for a fresh masters load instead of passing on
        // data an earlier test left in Shared.
        Shared.mastersdata = null;
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
        // Reset so every test starts with no saved-quote flag pending in Shared.
        Shared.addnewQuote = false;
    }

    /** The lead as the staff lead list holds it (its invoices make its invoice icon open LeadInvoice). */
    private referrallist lead(int id) {
        // deepCopy keeps the added "invoices" array out of the stored lead row.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        JsonArray invoices = new JsonArray();
        // Only vouchers of kind "invoice" are attached, so the lead's quotes do not appear in the
        // invoice list.
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            if (Store.str(v, "kind").equals("invoice")) invoices.add(v.deepCopy());
        }
        o.add("invoices", invoices);
        // Gson maps the assembled JSON onto the referrallist model the list screen reads from
        // Shared.selectreferraldata.
        return new Gson().fromJson(o, referrallist.class);
    }

    /**
     * Forces a measure at 400px wide with unbounded height, then a layout, so the RecyclerView
     * binds its rows. findViewHolderForAdapterPosition returns null for a position that is not
     * bound, and the dereference would then throw.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void invoiceFromTheListIsChangedAndTheListReloads() {
        Shared.selectreferraldata = lead(2);
        int before = Backend.answered();
        // setup() runs create, start and resume, and the screen's single load request is the one
        // reply awaited next.
        ActivityController<LeadInvoice> list = Robolectric.buildActivity(LeadInvoice.class, new Intent(Shared.activity, LeadInvoice.class)).setup();
        Backend.awaitAnswers(before, 1);
        RecyclerView invoices = list.get().findViewById(R.id.rv_leadquote);
        row(invoices, 0).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(EditInvoice.class.getName(), next.getComponent().getClassName());
        // The tapped invoice is handed over through Shared.editinvoicedata, not the intent, so its
        // id is checked there.
        assertEquals(2, (int) Shared.editinvoicedata.getId());

        before = Backend.answered();
        // Built from the intent the list actually started, so the edit screen sees exactly what
        // the tap produced.
        EditInvoice e = Robolectric.buildActivity(EditInvoice.class, next).setup().get();
        Backend.awaitAnswers(before, 1); // lead 2 is "Signed - Scheduled": status doc 4 has it
        assertEquals("Curtains and blinds", ((TextView) e.findViewById(R.id.tv_quotation_request)).getText().toString());
        assertEquals("Bank transfer", ((TextView) e.findViewById(R.id.tv_payment_mode)).getText().toString());
        assertEquals("2026-12-10", ((TextView) e.findViewById(R.id.tv_quotation_date)).getText().toString());
        assertEquals("Selected(1)", ((TextView) e.findViewById(R.id.tv_payment_terms)).getText().toString());
        assertEquals("2167.00", ((TextView) e.findViewById(R.id.tv_grand_total)).getText().toString());

        RecyclerView lines = e.findViewById(R.id.rv_itemlist);
        ((EditText) row(lines, 0).findViewById(R.id.et_total_qty)).setText("5");
        ((EditText) e.findViewById(R.id.et_transaction_ref)).setText("PO-7");
        // The grand total is recomputed as soon as the quantity text changes, before save is
        // pressed: 2167.00 becomes 2453.00.
        assertEquals("2453.00", ((TextView) e.findViewById(R.id.tv_grand_total)).getText().toString());
        // The voucher count is recorded so the save can be shown to update a row rather than
        // insert one.
        int vouchers = db.table("vouchers").size();
        before = Backend.answered();
        e.findViewById(R.id.btn_addquote).performClick();
        Backend.awaitAnswers(before, 1);
        // The screen finishes itself once the save reply arrives.
        assertTrue(e.isFinishing());

        // An unchanged count together with the new values on voucher 2 means the edit overwrote
        // the existing invoice.
        assertEquals(vouchers, db.table("vouchers").size());
        JsonObject v = db.find("vouchers", "id", "2");
        assertEquals("invoice", Store.str(v, "kind"));
        // The voucher number survives the resave.
        assertEquals(1, v.get("vno").getAsInt());
        assertEquals("PO-7", Store.str(v, "ref"));
        assertEquals(4, v.get("sd_id").getAsInt());
        assertEquals(2453.0, Double.parseDouble(Store.str(v, "total_amount")), 0.001);
        assertEquals("3", v.getAsJsonArray("payment_terms").get(0).getAsString());
        JsonObject first = v.getAsJsonArray("voucher_breakdown").get(0).getAsJsonObject();
        assertEquals("Roller blinds (per window)", Store.str(first, "breakdown_name"));
        assertEquals(5, first.get("qty").getAsInt());
        // The status doc still holds one invoice link, so saving again does not add a duplicate
        // link.
        assertEquals(1, db.find("status_docs", "id", "4").getAsJsonArray("invoices").size());

        // Back on the list, which reloads because an invoice was saved.
        before = Backend.answered();
        // Pausing and resuming the list simulates coming back to it, and onResume sends the one
        // reload request awaited next.
        list.pause().resume();
        Backend.awaitAnswers(before, 1);
        TextView items = row(invoices, 0).findViewById(R.id.tv_invoice_items);
        // The actual text is passed as the failure message; only the prefix is checked because
        // more may follow on the row.
        assertTrue(items.getText().toString(), items.getText().toString().startsWith("Roller blinds (per window) x 5"));
    }
}
