/*
 * Robolectric tests of the EditInventory screen for lead 2. stock() first saves an inventory
 * through the real API call, which takes the items from stock, and open() then shows it as rows.
 * The tests change, add, rename or delete rows and save. They then read the saved items and the
 * stock left from the stub store. The order setUp, stock(), open(), edits, save, then reads is
 * needed, because the screen loads the saved inventory when it opens. The helpers are static and
 * take AppCompatActivity.
 */
package com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;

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

import backend.StubServer;

/** Job 30: a job's inventory, opened from one of the job's inventory items (Job_InventoryItem_List_Adapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class EditInventoryTest {
    /**
     * Sent as loggedin_user by stock(), and expected as created_by on a status doc the screen
     * creates.
     */
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // What the home and the job list load first: the voucher masters and the inventory masters.
        Shared.mastersdata = null;
        Shared.InventoryItemList = new ArrayList<>();
        SchoolData.call_MastersData();
        SchoolData.call_crm_lead_inventory("2");
        // Blocks until both the masters and the inventory masters are in Shared; the rows and
        // stock suggestions need them.
        Backend.await(() -> Shared.mastersdata != null && !Shared.InventoryItemList.isEmpty());
    }

    /** Lead 2's inventory as saved before (name, stock item id, qty triples), taking the stock. */
    static void stock(Object... items) throws Exception {
        // items is read as (name, stock item id, qty) triples, so its length must be a multiple of
        // three or the loop runs past the end. Each item goes out with an empty id, and handle_qih
        // "yes" has the save take the quantities from stock: after stock("Roller blind", 201, 4,
        // ...), item 201 holds 26.
        JsonObject post = new JsonObject();
        post.addProperty("lead_id", "2");
        post.addProperty("company_id", "YOUR_COMPANY_ID");
        post.addProperty("loggedin_user", ADMIN);
        post.addProperty("handle_qih", "yes");
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i += 3) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "" + items[i]);
            o.addProperty("id", "");
            o.addProperty("master_id", "" + items[i + 1]);
            o.addProperty("qty", "" + items[i + 2]);
            list.add(o);
        }
        post.add("inventory_items", list);
        // A non-200 reply fails the test here, before the screen is opened.
        assertEquals(200, ApiClient.getskapprodclient().create(ApiInterface.class)
                .save_crm_lead_inventory("YOUR_API_KEY", "api/v1/crm_lead_inventory", post.toString()).execute().code());
    }

    /** Opens the screen as a tap on one of the job's inventory items does; waits for the status-doc check. */
    static EditInventory open() {
        // One answer: the status-doc check when lead 2's status already has a document.
        return open(1);
    }

    static EditInventory open(int answers) {
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", "2"), referrallist.class);
        // Clears any voucher a previous test left in this static field.
        Shared.editinvoicedata = null;
        Intent intent = new Intent(Shared.activity, EditInventory.class);
        intent.putExtra("quote_id", "");
        // Counted before the build so awaitAnswers waits only for the requests the screen sends on
        // start.
        int before = Backend.answered();
        EditInventory a = Robolectric.buildActivity(EditInventory.class, intent).setup().get();
        Backend.awaitAnswers(before, answers);
        return a;
    }

    /**
     * Measuring at an exact width with an unspecified height makes the RecyclerView bind every
     * row, so a holder exists for any position.
     */
    static View row(AppCompatActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_itemlist);
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 400, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /** Types into the row's name and taps the named stock item among the suggestions. */
    static void pickStock(View row, String typed, String name) {
        // Focus and text start the suggestion filter. The await holds until the named stock item
        // is offered, and a new ListView carrying the same adapter is passed to the listener as
        // the tapped list.
        AutoCompleteTextView et = row.findViewById(R.id.et_item_name);
        et.requestFocus();
        et.setText(typed);
        Backend.await(() -> position(et, name) >= 0);
        ListView dropdown = new ListView(et.getContext());
        dropdown.setAdapter(et.getAdapter());
        et.getOnItemClickListener().onItemClick(dropdown, null, position(et, name), 0);
    }

    /**
     * Index of the first suggestion with exactly this name, or -1.
     */
    private static int position(AutoCompleteTextView et, String name) {
        for (int i = 0; i < et.getAdapter().getCount(); i++) {
            if (((HeadBreakdown) et.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        return -1;
    }

    /** The lead's items as "name/stock item/qty". */
    static String items(String lead) {
        StringBuilder s = new StringBuilder();
        // Items appear in stored order, joined by ", ".
        for (JsonElement e : StubServer.store().find("leads", "id", lead).getAsJsonArray("inventory_items")) {
            JsonObject o = e.getAsJsonObject();
            s.append(s.length() == 0 ? "" : ", ").append(o.get("name").getAsString()).append('/')
                    .append(o.get("master_id").getAsInt()).append('/').append(o.get("qty").getAsInt());
        }
        return s.toString();
    }

    /** Quantity in hand of a stock item. */
    static int qih(int id) {
        // An unknown id fails with an AssertionError rather than returning zero.
        for (JsonObject m : StubServer.store().table("inventory_masters")) {
            for (JsonElement b : m.getAsJsonArray("head_breakdown")) {
                if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject().get("qih_value").getAsInt();
            }
        }
        throw new AssertionError("no stock item " + id);
    }

    /**
     * answers is the number of requests the click is expected to send.
     */
    static void save(AppCompatActivity a, int answers) {
        int before = Backend.answered();
        a.findViewById(R.id.btn_addquote).performClick();
        Backend.awaitAnswers(before, answers);
    }

    @Test
    public void changedAndAddedItemsAreSavedAndTakenFromStock() throws Exception {
        stock("Roller blind", 201, 4, "Sheer curtain panel", 101, 6);
        // 26 is what item 201 holds after stock() took 4.
        assertEquals(26, qih(201));
        EditInventory a = open();
        assertEquals("Roller blind", ((EditText) row(a, 0).findViewById(R.id.et_item_name)).getText().toString());
        assertEquals("4", ((EditText) row(a, 0).findViewById(R.id.et_total_qty)).getText().toString());

        type(row(a, 0), R.id.et_total_qty, "5");
        a.findViewById(R.id.img_additem).performClick();
        pickStock(row(a, 2), "rom", "Roman blind");
        type(row(a, 2), R.id.et_total_qty, "2");
        Shared.addnewQuote = false;
        save(a, 1);

        assertTrue(a.isFinishing());
        assertTrue(Shared.addnewQuote);
        assertEquals("Roller blind/201/5, Sheer curtain panel/101/6, Roman blind/203/2", items("2"));
        // The qty rose from 4 to 5, so one more is taken: 26 to 25.
        assertEquals(25, qih(201));
        // Item 101's row was not changed, so only the 6 taken by stock() are gone.
        assertEquals(34, qih(101));
        // The new Roman blind row takes its 2 from item 203.
        assertEquals(6, qih(203));
    }

    @Test
    public void deletedItemGoesBackToStockAndTheOthersKeepTheirNames() throws Exception {
        stock("Roller blind", 201, 4, "Venetian blind", 202, 3, "Ceramic wall tile (m2)", 302, 10);
        EditInventory a = open();

        // Deleting a row through the dialog sends a request at once, before any save.
        row(a, 0).findViewById(R.id.img_delete_item).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        int before = Backend.answered();
        ask.findViewById(R.id.btndelete).performClick();
        Backend.awaitAnswers(before, 1);
        assertEquals("Venetian blind/202/3, Ceramic wall tile (m2)/302/10", items("2"));
        // The 4 that stock() took return to item 201: 26 + 4 = 30.
        assertEquals(30, qih(201));

        // The rows left are renamed after the deletion moved them up.
        type(row(a, 0), R.id.et_item_name, "Venetian blind, white");
        type(row(a, 1), R.id.et_item_name, "Wall tile, grey");
        save(a, 1);
        assertEquals("Venetian blind, white/202/3, Wall tile, grey/302/10", items("2"));
        assertEquals(12, qih(202));
        assertEquals(140, qih(302));
    }

    @Test
    public void anItemWithoutANameIsNotSaved() throws Exception {
        stock("Roller blind", 201, 4);
        EditInventory a = open();
        a.findViewById(R.id.img_additem).performClick();
        int before = Backend.answered();
        a.findViewById(R.id.btn_addquote).performClick();
        // The new blank row is item 2 in the toast's numbering from 1, and nothing is sent.
        assertEquals("enter item 2", ShadowToast.getTextOfLatestToast());
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(a.isFinishing());
        assertEquals("Roller blind/201/4", items("2"));
    }

    @Test
    public void aStatusWithoutDocumentGetsOneWhenTheScreenOpens() {
        // Set in the store so open() finds a status without a document and posts one.
        StubServer.store().find("leads", "id", "2").addProperty("lead_status", "Installed");
        open(3); // crm_status_doc, the new document, crm_status_doc again
        List<JsonObject> docs = StubServer.store().findAll("status_docs", "lead_id", "2");
        JsonObject added = docs.get(docs.size() - 1);
        // Lead 2 had one status doc before, so one was added.
        assertEquals(2, docs.size());
        assertEquals("Installed", added.get("status").getAsString());
        assertEquals(ADMIN, added.get("created_by").getAsString());
    }

    @Test
    public void aRateUnderOneSurvivesTheRowsBeingRedrawn() throws Exception {
        stock("Curtain hooks", 0, 40);
        EditInventory a = open();
        // Adding a row redraws every row, and the typed rate must stay "0.5".
        type(row(a, 0), R.id.et_rate, "0.5");
        a.findViewById(R.id.img_additem).performClick();
        assertEquals("0.5", ((EditText) row(a, 0).findViewById(R.id.et_rate)).getText().toString());
        // The row total is 0.5 × 40 = 20.00.
        assertEquals("20.00", ((TextView) row(a, 0).findViewById(R.id.tv_item_total)).getText().toString());
    }

    @Test
    public void withoutGstARowDeletedOnTheScreenLeavesTheInventoryOnSave() throws Exception {
        stock("Roller blind", 201, 4, "Venetian blind", 202, 3);
        EditInventory a = open();
        // With this box ticked, the delete below only removes the row from the screen and sends
        // nothing.
        a.findViewById(R.id.chk_none).performClick();
        row(a, 0).findViewById(R.id.img_delete_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btndelete).performClick();
        // The store still holds both items straight after the delete.
        assertEquals("Roller blind/201/4, Venetian blind/202/3", items("2"));

        save(a, 1);
        // The save sends the list without Roller blind, which removes it from the stored
        // inventory.
        assertEquals("Venetian blind/202/3", items("2"));
        // The 4 go back to item 201: 26 + 4 = 30.
        assertEquals(30, qih(201));
        assertEquals(12, qih(202));
    }
}
