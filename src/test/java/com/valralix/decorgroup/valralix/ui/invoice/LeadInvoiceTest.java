/*
 * Opens LeadInvoice as the staff lead list's invoice icon does and checks its list and its add
 * button. The selected lead in Shared carries its invoices, built by the lead helper from the
 * store: it copies the lead and attaches each of its vouchers whose kind is "invoice". The test
 * adds a second invoice to lead 2, opens the screen, and waits for its one request. It then checks
 * the header and both rows, and confirms that the add button starts AddInvoice with an empty
 * quote_id.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import backend.StubServer;

/** Job 27: a lead's invoices, from its row in the staff lead list (admin_list_adapter's invoice icon). */
@RunWith(RobolectricTestRunner.class)
public class LeadInvoiceTest {
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        Shared.addnewQuote = false;
    }

    /** The lead as the staff lead list holds it; its invoices make the icon open this screen. */
    private referrallist lead(int id) {
        // The lookup key is a string. deepCopy keeps the store's lead row unchanged when
        // "invoices" is added to the copy.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        JsonArray invoices = new JsonArray();
        // Only vouchers of kind "invoice" are attached; the lead's other vouchers are left out.
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            if (Store.str(v, "kind").equals("invoice")) invoices.add(v.deepCopy());
        }
        o.add("invoices", invoices);
        // Gson maps the JSON onto the same referrallist model the lead list holds.
        return new Gson().fromJson(o, referrallist.class);
    }

    @Test
    public void listsTheLeadsInvoicesAndOffersANewOne() {
        // Copy of invoice 2 with id 3 and vno 2. Its row reads "Invoice 3", so the label follows
        // the id, not vno.
        JsonObject second = db.find("vouchers", "id", "2").deepCopy(); // a second invoice of lead 2
        second.addProperty("id", 3);
        second.addProperty("vno", 2);
        second.addProperty("voucher_date", "2027-01-05 00:00:00");
        db.table("vouchers").add(second);
        Shared.selectreferraldata = lead(2);
        int before = Backend.answered();
        LeadInvoice a = Robolectric.buildActivity(LeadInvoice.class, new Intent(Shared.activity, LeadInvoice.class)).setup().get();
        Backend.awaitAnswers(before, 1);

        assertEquals("List of Invoices", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        RecyclerView rv = a.findViewById(R.id.rv_leadquote);
        assertEquals(2, rv.getAdapter().getItemCount());
        // An unspecified height lets both rows be laid out; position 1 is the added invoice.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Invoice 3", ((TextView) row.findViewById(R.id.tv_invoice_no)).getText().toString());
        // Only the date part of voucher_date is shown; the time is dropped.
        assertEquals("2027-01-05", ((TextView) row.findViewById(R.id.tv_invoice_date)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_invoice_items)).getText().toString().contains("Installation x 1"));

        a.findViewById(R.id.rl_additem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddInvoice.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("quote_id"));
    }
}
