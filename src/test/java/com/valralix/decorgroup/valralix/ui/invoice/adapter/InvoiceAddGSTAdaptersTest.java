/*
 * Checks the three GST modes of the line-item adapters that EditInventory switches between. setUp
 * logs in by writing the session values to Shared directly and starts the master-data and lead 2
 * inventory loads. It waits for both, then opens EditInventory for lead 2 with no invoice and
 * waits for its request. The test adds two rows and fills rate, quantity and GST. It sets row 1 to
 * subtract, then reads the row and grand totals after each mode switch. Rows are looked up after a
 * fresh measure and layout each time.
 */
package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.EditInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.StubServer;

/**
 * The line-item rules of the GST modes (per item, none, on the total), through a screen that
 * switches between the adapters: the job inventory (EditInventory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class InvoiceAddGSTAdaptersTest {
    private EditInventory a;

    @Before
    public void setUp() {
        Backend.fresh();
        // The intents below use Shared.activity as their context, so a bare activity is set up for
        // it.
        Shared.activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Shared.setString("appuserId", "8a186472-8da2-4c5b-a947-e28553eb5124");
        Shared.setString("schoolId", Shared.myschoolid);
        Shared.setString("logintype", "other");
        Shared.setBoolean("userlogin", true);
        Shared.mastersdata = null;
        Shared.InventoryItemList = new ArrayList<>();
        SchoolData.call_MastersData();
        SchoolData.call_crm_lead_inventory("2");
        // Both loads must be answered before EditInventory opens.
        Backend.await(() -> Shared.mastersdata != null && !Shared.InventoryItemList.isEmpty());
        // Opened as a job's inventory item opens it; lead 2 has no items yet.
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", "2"), referrallist.class);
        // Null so the screen opens with no invoice to edit.
        Shared.editinvoicedata = null;
        Intent intent = new Intent(Shared.activity, EditInventory.class);
        intent.putExtra("quote_id", "");
        int before = Backend.answered();
        a = Robolectric.buildActivity(EditInventory.class, intent).setup().get();
        Backend.awaitAnswers(before, 1);
    }

    private View row(int position) {
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        // Measured with an unspecified height on every lookup so every row is laid out and bound
        // before it is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void type(int position, int id, String text) {
        ((EditText) row(position).findViewById(id)).setText(text);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void gstPerItemNoneAndOnTheTotal() {
        // Each tap adds one empty row, giving rows 0 and 1.
        a.findViewById(R.id.img_additem).performClick();
        a.findViewById(R.id.img_additem).performClick();

        // Per item: each row's total carries its own GST; "-" rows are taken off.
        a.findViewById(R.id.chk_item).performClick();
        type(0, R.id.et_rate, "160");
        type(0, R.id.et_total_qty, "2");
        type(0, R.id.et_gst, "10");
        type(1, R.id.et_rate, "20");
        // The operation-type dialog's item 1 is the "-" choice, which makes row 1 subtract from
        // the total.
        row(1).findViewById(R.id.tv_op_type).performClick();
        Dialog optype = ShadowDialog.getLatestDialog();
        ((ListView) optype.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        // Row 0: 160 × 2 = 320, plus 10% GST = 352.00. Row 1 shows 20.00, and as a "-" row the
        // grand total is 352 − 20 = 332.00.
        assertEquals("352.00", text(row(0), R.id.tv_item_total));
        assertEquals("20.00", text(row(1), R.id.tv_item_total));
        assertEquals("332.00", text(a.getWindow().getDecorView(), R.id.tv_grand_total));

        // None: no GST column, rows are rate * qty, the items' GST is dropped.
        a.findViewById(R.id.chk_none).performClick();
        // In None mode the GST field is gone from the row. Row 0 becomes 160 × 2 = 320.00 and the
        // grand total 320 − 20 = 300.00.
        assertNull(row(0).findViewById(R.id.et_gst));
        assertEquals("320.00", text(row(0), R.id.tv_item_total));
        assertEquals("300.00", text(a.getWindow().getDecorView(), R.id.tv_grand_total));
        a.findViewById(R.id.chk_item).performClick();
        // Back in per-item mode the GST reads "0.0": the 10 typed earlier was dropped, so the
        // total stays 300.00.
        assertEquals("0.0", text(row(0), R.id.et_gst));
        assertEquals("300.00", text(a.getWindow().getDecorView(), R.id.tv_grand_total));

        // On the total: one GST on the net sum of the rows.
        a.findViewById(R.id.chk_total).performClick();
        // In total mode the rows stay net. The 10% is taken once on the net sum of 300, giving
        // 30.00 and a grand total of 330.00.
        assertEquals("320.00", text(row(0), R.id.tv_item_total));
        ((EditText) a.findViewById(R.id.et_total_gst)).setText("10");
        assertEquals("300.00", text(a.getWindow().getDecorView(), R.id.tv_gsttotal_amount));
        assertEquals("30.00", text(a.getWindow().getDecorView(), R.id.tv_total_gst));
        assertEquals("330.00", text(a.getWindow().getDecorView(), R.id.tv_grand_total));
    }
}
