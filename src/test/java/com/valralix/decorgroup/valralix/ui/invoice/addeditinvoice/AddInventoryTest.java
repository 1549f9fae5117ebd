/*
 * Robolectric tests that drive the AddInventory screen against the stub backend and then read the
 * stub store to check what a save wrote. setUp resets the backend, logs staff in and waits until
 * the voucher masters and lead 2's inventory masters are loaded into the static Shared fields,
 * which the screen reads. open() puts lead 2, with one task switched on and one off, into
 * Shared.selectreferraldata and starts the activity, waiting for the one request it makes. The row
 * helpers force a layout pass so row views exist. items() and qih() read back the saved inventory
 * and the stock left.
 */
package com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.Tasks;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.StubServer;

/** Job 30: the first inventory of a job, from the voucher template's rows and the job's tasks switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddInventoryTest {
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";

    @Before
    public void setUp() {
        // Resets the stub backend so every test starts from the same store, and the stock
        // quantities asserted below hold whatever ran before.
        Backend.fresh();
        Backend.loginStaff();
        // What the home and the job list load first: the voucher masters and the inventory masters.
        Shared.mastersdata = null;
        Shared.InventoryItemList = new ArrayList<>();
        SchoolData.call_MastersData();
        SchoolData.call_crm_lead_inventory("2");
        // Blocks until both loads have answered; open() and the stock suggestions depend on this
        // data.
        Backend.await(() -> Shared.mastersdata != null && !Shared.InventoryItemList.isEmpty());
    }

    /** Opens the screen for lead 2 with one of its job's tasks switched on (Job_Task_List_Adapter). */
    private AddInventory open() {
        // The lead comes straight from the store's JSON and is deserialized, so its task list can
        // be extended without changing the stored lead.
        referrallist lead = new Gson().fromJson(StubServer.store().find("leads", "id", "2"), referrallist.class);
        lead.getTaskList().add(new Gson().fromJson(
                "{\"id\":7,\"task_name\":\"Install blinds\",\"task_description\":\"Living room\",\"switch_status\":\"yes\"}", Tasks.class));
        lead.getTaskList().add(new Gson().fromJson(
                "{\"id\":8,\"task_name\":\"Measure\",\"task_description\":\"Bedrooms\",\"switch_status\":\"no\"}", Tasks.class));
        // The screen takes its lead from this static field, not from the intent.
        Shared.selectreferraldata = lead;
        Intent intent = new Intent(Shared.activity, AddInventory.class);
        intent.putExtra("quote_id", "");
        // Counting answers before the build lets awaitAnswers wait for exactly the one request the
        // screen sends on start, not for requests from setUp.
        int before = Backend.answered();
        AddInventory a = Robolectric.buildActivity(AddInventory.class, intent).setup().get();
        Backend.awaitAnswers(before, 1);
        return a;
    }

    /**
     * Robolectric gives the RecyclerView no layout pass by itself. Measuring at an exact 400 px
     * width with an unspecified height binds every row, so findViewHolderForAdapterPosition
     * returns a holder for any position rather than null.
     */
    private static View row(AddInventory a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText field(View row, int id) {
        return row.findViewById(id);
    }

    /** Types into the row's name and taps the named stock item among the suggestions. */
    private static void pickStock(View row, String typed, String name) {
        // Focus and text start the suggestion filter. The await then waits until the named stock
        // item shows up in the adapter.
        AutoCompleteTextView et = row.findViewById(R.id.et_item_name);
        et.requestFocus();
        et.setText(typed);
        Backend.await(() -> position(et, name) >= 0);
        // A new ListView carrying the same adapter is handed to the click listener as the parent,
        // so the listener can fetch the item at that position as a tap in the popup would.
        ListView dropdown = new ListView(et.getContext());
        dropdown.setAdapter(et.getAdapter());
        et.getOnItemClickListener().onItemClick(dropdown, null, position(et, name), 0);
    }

    /**
     * Returns the index of the first suggestion whose name equals name, or -1. The cast assumes
     * every adapter item is a HeadBreakdown.
     */
    private static int position(AutoCompleteTextView et, String name) {
        for (int i = 0; i < et.getAdapter().getCount(); i++) {
            if (((HeadBreakdown) et.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /**
     * Joins the lead's stored inventory items in store order as "name/master_id/qty" with ", ",
     * for example "Curtain hooks/0/3, Install blinds Living room/0/1". master_id and qty must
     * parse as ints.
     */
    private static String items(String lead) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : StubServer.store().find("leads", "id", lead).getAsJsonArray("inventory_items")) {
            JsonObject o = e.getAsJsonObject();
            s.append(s.length() == 0 ? "" : ", ").append(o.get("name").getAsString()).append('/')
                    .append(o.get("master_id").getAsInt()).append('/').append(o.get("qty").getAsInt());
        }
        return s.toString();
    }

    /**
     * Scans the head_breakdown of every inventory master for the stock item id and returns its
     * qih_value. An unknown id fails the test with an AssertionError instead of reading as zero.
     */
    private static int qih(int id) {
        for (JsonObject m : StubServer.store().table("inventory_masters")) {
            for (JsonElement b : m.getAsJsonArray("head_breakdown")) {
                if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject().get("qih_value").getAsInt();
            }
        }
        throw new AssertionError("no stock item " + id);
    }

    @Test
    public void stockAndSwitchedOnTasksBecomeTheJobsInventory() {
        AddInventory a = open();
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        // Two rows: the blank row at 0 and the switched-on task at 1. Task 8, with switch_status
        // "no", adds no row.
        assertEquals(2, rv.getAdapter().getItemCount());
        // A task row's name is the task name and its description joined by a space.
        assertEquals("Install blinds Living room", field(row(a, 1), R.id.et_item_name).getText().toString());

        pickStock(row(a, 0), "porc", "Porcelain floor tile (m2)");
        // Picking the stock item fills the rate from that item.
        assertEquals("65.0", field(row(a, 0), R.id.et_rate).getText().toString());
        field(row(a, 0), R.id.et_total_qty).setText("12");
        // Cleared here so the assertion after the save proves the save set it.
        Shared.addnewQuote = false;
        int before = Backend.answered();
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.awaitAnswers(before, 1);

        assertTrue(a.isFinishing());
        assertTrue(Shared.addnewQuote);
        // The picked row keeps stock item 301 and the typed quantity. The task row is saved with
        // master id 0 and qty 1.
        assertEquals("Porcelain floor tile (m2)/301/12, Install blinds Living room/0/1", items("2"));
        // 188 is what item 301 holds once the save has taken the 12.
        assertEquals(188, qih(301));
    }

    @Test
    public void aRowWithoutNameOrQuantityStopsTheSave() {
        AddInventory a = open();
        int before = Backend.answered();
        // This first click on the untouched form must also send nothing. The answer count is only
        // compared after the second click, so it covers both clicks.
        a.findViewById(R.id.btn_addquote).performClick();
        field(row(a, 0), R.id.et_item_name).setText("Curtain hooks");
        field(row(a, 0), R.id.et_total_qty).setText("");
        a.findViewById(R.id.btn_addquote).performClick();
        // Waiting for zero answers gives a stray request time to arrive before the count is
        // compared.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(a.isFinishing());

        field(row(a, 0), R.id.et_total_qty).setText("3");
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.awaitAnswers(before, 1);
        assertTrue(a.isFinishing());
        // A name typed without picking a suggestion is saved with master id 0.
        assertEquals("Curtain hooks/0/3, Install blinds Living room/0/1", items("2"));
    }
}
