/*
 * Edits an existing quote on ClientEditQuotation. The screen is started with the lead and its
 * quote vouchers already in both Shared.appleaddata and Shared.selectreferraldata, and one
 * status-doc reply is awaited. The test checks that the quote's template, payment mode, bank, GST
 * rate, total and four lines are loaded. It then doubles the first line's quantity and saves.
 * Afterwards it checks that voucher 1 was rewritten in place with the new amounts and that its
 * status doc still holds a single link.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.addquotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.valralix.support.SchoolData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import backend.StubServer;

/**
 * Job 25: editing a lead's first quote. Nothing opens this screen; it is started with the state it
 * reads: the lead with its quotes in Shared.appleaddata and the same lead in Shared.selectreferraldata.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientEditQuotationTest {
    /**
     * Store behind StubServer, read to build the lead and to check the saved quote.
     */
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        Shared.addnewQuote = false;
        Shared.mastersdata = null;
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
    }

    private leaddata lead(int id) {
        // deepCopy keeps the added "quotes" array out of the stored lead row.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        JsonArray quotes = new JsonArray();
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            if (Store.str(v, "kind").equals("quote")) quotes.add(v.deepCopy());
        }
        o.add("quotes", quotes);
        // The lead is built as leaddata, the type stored in Shared.appleaddata.
        return new Gson().fromJson(o, leaddata.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheLeadsFirstQuote() {
        leaddata lead = lead(1);
        Shared.appleaddata = lead;
        Shared.selectreferraldata = lead;
        int before = Backend.answered();
        ClientEditQuotation a = Robolectric.buildActivity(ClientEditQuotation.class, new Intent(Shared.activity, ClientEditQuotation.class)).setup().get();
        Backend.awaitAnswers(before, 1); // status doc 3 has the lead's status "Quoted"

        assertEquals("Edit quotation", text(a, R.id.tv_header));
        assertEquals("Kitchen renovation", text(a, R.id.tv_quotation_request));
        assertEquals("Bank transfer", text(a, R.id.tv_payment_mode));
        assertEquals("Operating account", text(a, R.id.et_bank));
        assertTrue(((CheckBox) a.findViewById(R.id.chk_total)).isChecked());
        assertEquals("10", text(a, R.id.et_total_gst));
        // The starting total, before any edit.
        assertEquals("14960.00", text(a, R.id.tv_grand_total));
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        // All four stored breakdown lines are loaded into the list.
        assertEquals(4, rv.getAdapter().getItemCount());

        Backend.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View cabinetry = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cabinetry", ((EditText) cabinetry.findViewById(R.id.et_item_name)).getText().toString());
        ((EditText) cabinetry.findViewById(R.id.et_total_qty)).setText("2");
        assertEquals("24310.00", text(a, R.id.tv_grand_total)); // (17000 + 3200 + 2400 - 500) + 10%
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.await(a::isFinishing);
        assertTrue(Shared.addnewQuote);

        // The voucher count stays at 4, so the save updated voucher 1 instead of adding one.
        assertEquals(4, db.table("vouchers").size()); // the same quote, saved again
        JsonObject quote = db.find("vouchers", "id", "1");
        assertEquals(1, quote.get("vno").getAsInt());
        // 17000 + 3200 + 2400 - 500 = 22100 before GST; 10% of that is 2210, and the sum is 24310.
        assertEquals(22100.0, quote.get("pre_gst_amount").getAsDouble(), 0);
        assertEquals("2210.0", Store.str(quote, "gst_amount"));
        assertEquals("24310.0", Store.str(quote, "total_amount"));
        assertEquals(2, quote.getAsJsonArray("voucher_breakdown").get(0).getAsJsonObject().get("qty").getAsInt());
        // The bank text shown on screen is saved back as bank_title_old.
        assertEquals("Operating account", Store.str(quote, "bank_title_old"));
        // Saving again does not add a second link to the status doc.
        assertEquals(1, db.find("status_docs", "id", "3").getAsJsonArray("quotes").size());
    }
}
