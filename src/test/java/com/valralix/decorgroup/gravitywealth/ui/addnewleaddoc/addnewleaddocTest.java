/*
 * Robolectric tests of the screen that adds a status document, made of a status, a description and
 * files, to a lead, followed by the notification that a status action sends. setUp resets the
 * backend before every test and writes a client login into Shared, so ids and table sizes start
 * from the same seeded store each time. A test reaches the screen in one of two ways: through a
 * row of the lead's document list (openFromRow) or through a hand-built intent. It then submits
 * and checks the store for the saved document, the uploaded bytes and any new notification item.
 * start returns only after four backend answers arrive, so no test touches the screen before its
 * lookups are loaded.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.docattechfile;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.leaddoclist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import backend.StubServer;

/** Job 20: a status document (status, description, files) added to a lead, then the status-action notification. */
@RunWith(RobolectricTestRunner.class)
public class addnewleaddocTest {
    /**
     * Stored by setUp as the logged-in appuserId; the tests expect it back as the document's
     * created_by and as the only notification recipient.
     */
    static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";
    private Store db;
    /**
     * Kept in a field so the first test can resume the document list after the add screen finishes
     * and watch it fetch again.
     */
    private ActivityController<leaddoclist> docs;

    @Before
    public void setUp() {
        Backend.fresh();
        // The store is taken after Backend.fresh, so it holds the freshly seeded tables rather
        // than rows left by an earlier test.
        db = StubServer.store();
        // A plain started activity serves as the context for the intents built in this class.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static flag is cleared so a value left in Shared by another test does not carry into
        // this one.
        Shared.isuploadnewdoc = false;
        String[][] login = {{"username", "sampleinteriors_0412345678"}, {"appuserId", CLIENT}, {"schoolId", Shared.myschoolid},
                {"rolename", "Student"}, {"logintype", "student"}, {"userlogin", "true"}};
        // Each pair becomes a Shared string, which together form the client login that the screens
        // read.
        for (String[] kv : login) Shared.setString(kv[0], kv[1]);
    }

    /** The client's lead list opens lead 1's documents; "Add status doc" of its row pos opens this screen. */
    private ActivityController<addnewleaddoc> openFromRow(int pos) {
        // Lead 1 is read from the store through Gson and placed in Shared.appleaddata, where the
        // list and the add screen look for the current lead.
        leaddata lead = new Gson().fromJson(db.find("leads", "id", "1"), leaddata.class);
        Shared.appleaddata = lead;
        Intent i = new Intent(Shared.activity, leaddoclist.class);
        i.putExtra("leadid", "1");
        i.putExtra("lead_owner", lead.getLeadOwner());
        i.putExtra("lead_co_owner", lead.getLeadOwner());
        i.putExtra("skype_id", lead.getSkypeId());
        docs = Robolectric.buildActivity(leaddoclist.class, i).setup();
        RecyclerView rv = docs.get().findViewById(R.id.rv_leaddoc);
        // The list fills asynchronously, so the adapter is awaited first; the scroll that follows
        // matters because only rows that have been laid out have a view holder.
        Backend.await(() -> rv.getAdapter() != null);
        rv.scrollToPosition(pos);
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.btnaddstatusdoc).performClick();
        // Under Robolectric the click only records the start intent, so the add screen is built
        // from that recorded intent by start.
        return start(shadowOf(docs.get()).getNextStartedActivity());
    }

    private static ActivityController<addnewleaddoc> start(Intent intent) {
        // The answer count is taken before the build, so that awaitAnswers waits for exactly four
        // new answers from the calls the screen makes on creation.
        int before = Backend.answered();
        ActivityController<addnewleaddoc> c = Robolectric.buildActivity(addnewleaddoc.class, intent).setup();
        Backend.awaitAnswers(before, 4); // status actions, metadata, staff, users
        return c;
    }

    @Test
    public void addsADocumentWithAFileAndNotifiesAsTheStatusActionSays() throws Exception {
        // Row 1 of the seeded list has the status "Quoted", and the new document takes that
        // status.
        ActivityController<addnewleaddoc> c = openFromRow(1); // "Quoted"
        addnewleaddoc screen = c.get();
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Signed quote, scanned.");
        screen.findViewById(R.id.tv_leadattechname).performClick();
        // Tapping the attachment label opens the picker; the test only checks that it was started,
        // then supplies the picker's result itself.
        assertEquals(docattechfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the picker hands its files back in Shared.alertattechfile
        File scan = new File(RuntimeEnvironment.getApplication().getFilesDir(), "signed_quote.pdf");
        byte[] bytes = "%PDF-1.4 signed".getBytes();
        // Real bytes are written so that the uploaded copy can be compared byte for byte further
        // down.
        Files.write(scan.toPath(), bytes);
        attechfiledetail picked = new attechfiledetail();
        picked.setFilename(scan.getName());
        picked.setFilespath(scan.getAbsolutePath());
        Shared.alertattechfile = new ArrayList<>(List.of(picked));
        // Pausing and resuming runs the screen's resume path, which reads Shared.alertattechfile
        // and turns the label into a count, here "Selected (1)".
        c.pause().resume();
        assertEquals("Selected (1)", ((TextView) screen.findViewById(R.id.tv_leadattechname)).getText().toString());

        // The item count before submitting lets the test check for exactly one new notification,
        // found at index items.
        int items = db.table("items").size();
        screen.findViewById(R.id.btnsubmit).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Status document saved with 1 file(s).", ShadowToast.getTextOfLatestToast());

        // In the fresh store the new document gets id 7.
        JsonObject doc = db.find("status_docs", "id", "7");
        assertEquals(1, doc.get("lead_id").getAsInt());
        assertEquals("Quoted", doc.get("status").getAsString());
        assertEquals("Signed quote, scanned.", doc.get("description").getAsString());
        assertEquals(CLIENT, doc.get("created_by").getAsString());
        JsonObject file = doc.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("signed_quote.pdf", file.get("original_file_name").getAsString());
        // The file is stored under a server-side file_name that is separate from
        // original_file_name, and its content must equal the bytes written above.
        assertArrayEquals(bytes, Files.readAllBytes(db.uploads.resolve("crm_status_doc_attachments/" + file.get("file_name").getAsString())));

        // "Quoted" document upload, actor client, recipient client
        assertEquals(items + 1, db.table("items").size());
        JsonObject item = db.table("items").get(items);
        assertEquals("We received your document; Alex Morgan will review it.", item.get("Title").getAsString());
        JsonArray to = item.getAsJsonArray("Level4Selection");
        assertEquals(1, to.size());
        assertEquals(CLIENT, to.get(0).getAsString());

        // back on the documents, the list is fetched again
        docs.pause().resume();
        RecyclerView rv = docs.get().findViewById(R.id.rv_leaddoc);
        // The refetched list is expected to hold four rows, the new document among them.
        Backend.await(() -> rv.getAdapter().getItemCount() == 4);
    }

    @Test
    public void noStatusIsRefusedAndADocumentWithoutFilesSendsNoNotification() {
        // The screen is opened directly here, not from a list row, so that lead_status can be
        // empty.
        Intent intent = new Intent(Shared.activity, addnewleaddoc.class);
        Shared.appleaddata = new Gson().fromJson(db.find("leads", "id", "1"), leaddata.class);
        intent.putExtra("lead_id", "1");
        intent.putExtra("lead_status", ""); // a row without a status
        addnewleaddoc screen = start(intent).get();
        int before = Backend.answered();
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Select Lead Status", ShadowToast.getTextOfLatestToast());
        // Waiting for zero answers and then finding the count unchanged shows that the refused
        // submit sent no request at all.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_leadstatusselect).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        assertFalse(list.isShowing());
        assertEquals("Contacted", ((TextView) screen.findViewById(R.id.tv_leadstatusselect)).getText().toString());

        int items = db.table("items").size();
        screen.findViewById(R.id.btnsubmit).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("Status document saved with 0 file(s).", ShadowToast.getTextOfLatestToast());
        JsonObject doc = db.find("status_docs", "id", "7");
        assertEquals("Contacted", doc.get("status").getAsString());
        assertEquals(0, doc.getAsJsonArray("attachments").size());
        // Saving the document also moves the lead's own lead_status to the chosen status.
        assertEquals("Contacted", db.find("leads", "id", "1").get("lead_status").getAsString());
        // A document with no files adds no notification item.
        assertEquals(items, db.table("items").size());
    }
}
