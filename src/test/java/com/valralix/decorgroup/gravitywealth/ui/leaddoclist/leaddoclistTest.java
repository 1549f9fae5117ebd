/*
 * Runs the staff and client document timeline for a lead, leaddoclist, under Robolectric against a
 * stub backend. The tests check the sections, nested files, quotations and invoices, and the
 * viewers and chat each row opens. Each test logs in by writing session values to Shared, then
 * calls open, which starts the screen for a lead from the stub store and asserts its row count.
 * row and nested then pull bound rows from the outer list and from a row's inner lists. The
 * approval test changes a document through the screen and reopens it to see the new state.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.addnewleaddoc;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Job 20: a lead's status-document timeline, its viewers and chat, and approve / disapprove. */
@RunWith(RobolectricTestRunner.class)
public class leaddoclistTest {
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";

    @Before
    public void setUp() {
        Backend.fresh();
        // A plain activity serves as the context that open builds its intents from.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shared.isuploadnewdoc = false;
    }

    /**
     * Writes the session values that the screen reads for the logged-in user and role, using
     * Shared.myschoolid as the school.
     */
    private static void login(String user, String id, String role, String type) {
        Shared.setString("username", user);
        Shared.setString("appuserId", id);
        Shared.setString("schoolId", Shared.myschoolid);
        Shared.setString("rolename", role);
        Shared.setString("logintype", type);
        Shared.setString("userlogin", "true");
    }

    private static void loginClient() {
        login("sampleinteriors_0412345678", CLIENT, "Student", "student");
    }

    /** Opens a lead's documents as the lead list (leadlistadapter) does, and waits for its rows. */
    static leaddoclist open(int leadId, int rows) {
        // The lead is read straight from the stub store, as the lead list would pass it in
        // Shared.appleaddata.
        JsonObject row = StubServer.store().find("leads", "id", "" + leadId);
        leaddata lead = new Gson().fromJson(row, leaddata.class);
        Shared.appleaddata = lead;
        Intent i = new Intent(Shared.activity, leaddoclist.class);
        i.putExtra("leadid", "" + lead.getId());
        i.putExtra("lead_owner", "" + lead.getLeadOwner());
        i.putExtra("lead_co_owner", "" + lead.getLeadOwner());
        i.putExtra("skype_id", "" + lead.getSkypeId());
        leaddoclist screen = Robolectric.buildActivity(leaddoclist.class, i).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // Waits for the adapter, which is set only once the screen's requests have been answered;
        // the expected row count is then checked at once.
        Backend.await(() -> rv.getAdapter() != null);
        assertEquals(rows, rv.getAdapter().getItemCount());
        return screen;
    }

    static View row(Activity screen, int pos) {
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // Scrolling first makes the row bound even when it lies below the visible part of the
        // list.
        rv.scrollToPosition(pos);
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static TextView nested(View row, int list, int pos) {
        RecyclerView rv = row.findViewById(list);
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        // Checks that pos is the last entry of the inner list, so with pos 0 the list holds
        // exactly one file, quotation or invoice.
        assertEquals(pos + 1, rv.getAdapter().getItemCount());
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tvfilename);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void clientSeesTheDocumentsWithTheirFilesQuotesAndInvoicesAndOpensThem() {
        loginClient();
        leaddoclist screen = open(1, 3);
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
        // the client keeps the documents of known statuses, sorted by status
        View first = row(screen, 0);
        assertEquals("New", text(first, R.id.tv_section_name));
        assertEquals("Service requested from the app.", text(first, R.id.tv_description));
        // tvdocs and tvnote show counts, here 1 file and 1 note, while "-" and "NA" show an empty
        // quotation list and an approval with no rule.
        assertEquals("1", text(first, R.id.tvdocs));
        assertEquals("1", text(first, R.id.tvnote));
        assertEquals("NA", text(first, R.id.tv_apprpve_yesno));
        assertEquals("-", text(first, R.id.noquatations));
        TextView file = nested(first, R.id.rv_attechfile, 0);
        assertEquals("kitchen_now.png", file.getText().toString());
        // A file opens in WebActivity, with the file's URL and name left in Shared.
        file.performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://files.example/files/crm_status_doc_attachments/kitchen_now.png", Shared.getString("webURL"));
        assertEquals("kitchen_now.png", Shared.getString("webtitle"));

        View quoted = row(screen, 1);
        assertEquals("Quoted", text(quoted, R.id.tv_section_name));
        assertEquals("-", text(quoted, R.id.tvdocs));
        TextView quote = nested(quoted, R.id.rv_quatations, 0);
        assertEquals("1", quote.getText().toString());
        // A quotation opens its voucher receipt by id in WebActivity2, with the id as the page
        // title.
        quote.performClick();
        assertEquals(WebActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://api.example/index.php?abr=content/voucher_receipt/1", Shared.getString("webURL"));
        assertEquals("1", Shared.getString("webPagetitle"));
        quoted.findViewById(R.id.tv_notes).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(leadchat.class.getName(), chat.getComponent().getClassName());
        // The chat opens for status document 3, the Quoted one, on lead 1.
        assertEquals("3", chat.getStringExtra("sd_id"));
        assertEquals("1", chat.getStringExtra("lead_id"));

        assertEquals("Site Visit", text(row(screen, 2), R.id.tv_section_name));
        assertEquals("kitchen_plan.pdf", nested(row(screen, 2), R.id.rv_attechfile, 0).getText().toString());

        // Lead 2 has a single document whose only invoice is number 2.
        leaddoclist other = open(2, 1);
        TextView invoice = nested(row(other, 0), R.id.rv_invoices, 0);
        assertEquals("2", invoice.getText().toString());
        invoice.performClick();
        assertEquals(WebActivity2.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://api.example/index.php?abr=content/voucher_receipt/2", Shared.getString("webURL"));
    }

    @Test
    public void staffSeeEveryStatusAsASectionAndCannotApproveTheClientsPart() {
        login("appadmin", ADMIN, "superuser", "other");
        // Staff get one row for every status, 8 in all, in alphabetical order.
        leaddoclist screen = open(1, 8);
        String[] statuses = {"Completed", "Contacted", "Lost", "New", "Quoted", "Signed - Active", "Signed - Scheduled", "Site Visit"};
        for (int i = 0; i < statuses.length; i++) {
            View r = row(screen, i);
            assertEquals(statuses[i], text(r, R.id.tv_section_name));
            // Only New, Quoted and Site Visit (indexes 3, 4 and 7) have a document, so only they
            // show the detail block.
            boolean hasDoc = i == 3 || i == 4 || i == 7;
            assertEquals(hasDoc ? View.VISIBLE : View.GONE, r.findViewById(R.id.rl_leaddetail).getVisibility());
        }
        // the approval rule of "Quoted" has the client as actor: staff see its state only
        View quoted = row(screen, 4);
        assertEquals(View.GONE, quoted.findViewById(R.id.tv_apprpve).getVisibility());
        assertEquals("No", text(quoted, R.id.tv_apprpve_yesno));

        // Contacted has no document, and its add button starts addnewleaddoc for that lead and
        // status.
        row(screen, 1).findViewById(R.id.btnaddstatusdoc).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(addnewleaddoc.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("lead_id"));
        assertEquals("Contacted", add.getStringExtra("lead_status"));
    }

    @Test
    public void clientApprovesThenDisapprovesTheQuotedDocument() {
        loginClient();
        // Read again after each click; the test relies on the store returning the stored object,
        // so server updates show up here.
        JsonObject doc = StubServer.store().find("status_docs", "id", "3");
        leaddoclist screen = open(1, 3);
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.tv_apprpve).getVisibility());
        View quoted = row(screen, 1);
        // The button names the action on offer while tv_apprpve_yesno shows the current state: not
        // approved, so the button approves.
        assertEquals("Approved", text(quoted, R.id.tv_apprpve));
        assertEquals("No", text(quoted, R.id.tv_apprpve_yesno));
        int before = Backend.answered();
        quoted.findViewById(R.id.tv_apprpve).performClick();
        // The click sends one request, and the stored document then holds is_approved 1 and the
        // client as last modifier.
        Backend.awaitAnswers(before, 1);
        assertEquals(1, doc.get("is_approved").getAsInt());
        assertEquals(CLIENT, doc.get("last_modified_by").getAsString());
        assertEquals("Status document approved.", ShadowToast.getTextOfLatestToast());

        // Reopening the screen reloads the document, so the row now offers Disapproved and shows
        // Yes.
        quoted = row(open(1, 3), 1);
        assertEquals(View.VISIBLE, quoted.findViewById(R.id.tv_apprpve).getVisibility());
        assertEquals("Disapproved", text(quoted, R.id.tv_apprpve));
        assertEquals("Yes", text(quoted, R.id.tv_apprpve_yesno));
        before = Backend.answered();
        quoted.findViewById(R.id.tv_apprpve).performClick();
        Backend.awaitAnswers(before, 1);
        assertEquals(0, doc.get("is_approved").getAsInt());
        assertEquals("Status document disapproved.", ShadowToast.getTextOfLatestToast());

        // After the disapproval the row is back to its first state.
        quoted = row(open(1, 3), 1);
        assertEquals("Approved", text(quoted, R.id.tv_apprpve));
        assertEquals("No", text(quoted, R.id.tv_apprpve_yesno));
    }
}
