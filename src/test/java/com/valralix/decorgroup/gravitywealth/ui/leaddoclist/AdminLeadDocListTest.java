/*
 * Opens the staff document screen for a lead the way the staff lead list does: it loads the lead,
 * fetches its status documents, puts the newest document's attachments in Shared and passes the
 * owner extras. Files are picked by writing real files and putting their details in
 * Shared.alertattechfile, then pausing and resuming the same activity. Taps are real touch events,
 * so a button that is not clickable ignores them. The tests then check the backend store, the
 * uploaded bytes, the rows' labels, the viewer started for each file type, and deleting through
 * the lead row's attachment adapter.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.docattechfilewithdesc;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter.LeadAttachmentListAdapter;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.VideoPlayerActivity;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/** Jobs 18-19, staff side: a lead's documents from its row in the staff lead list (admin_list_adapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AdminLeadDocListTest {
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    static final String FILES = "https://files.example/files/crm_status_doc_attachments/";

    /**
     * Kept so pick can pause and resume the very activity under test.
     */
    private ActivityController<AdminLeadDocList> controller;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
    }

    /** The lead as the staff lead list holds it (crm_owner row with its status docs, newest first). */
    static referrallist lead(String id) throws Exception {
        // The store's row is parsed first, then the status documents are fetched with a
        // synchronous execute() on the test thread and set on the lead.
        referrallist lead = new Gson().fromJson(StubServer.store().find("leads", "id", id), referrallist.class);
        lead.setStatus_docs(ApiClient.getskapprodclient().create(ApiInterface.class)
                .getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", id).execute().body());
        return lead;
    }

    /** Opens the screen as admin_list_adapter's document icon does. */
    private AdminLeadDocList open(String id) throws Exception {
        referrallist lead = lead(id);
        // A new list each time, so attachments from an earlier opening do not pile up.
        Shared.leadattachments = new ArrayList<>();
        // Only the first document, the newest, is copied; a missing or empty document list, or
        // null attachments, leaves the list empty.
        if (lead.getStatus_docs() != null && lead.getStatus_docs().size() > 0
                && lead.getStatus_docs().get(0).getAttachments() != null) {
            Shared.leadattachments.addAll(lead.getStatus_docs().get(0).getAttachments());
        }
        Shared.selectreferraldata = lead;
        Intent intent = new Intent(Shared.activity, AdminLeadDocList.class);
        intent.putExtra("leadid", "" + lead.getId());
        intent.putExtra("lead_owner", "" + lead.getLeadOwner());
        intent.putExtra("lead_co_owner", "" + lead.getLeadOwner());
        intent.putExtra("skype_id", "" + lead.getSkypeId());
        intent.putExtra("lead_status", "" + lead.getLeadStatus());
        int before = Backend.answered();
        controller = Robolectric.buildActivity(AdminLeadDocList.class, intent).setup();
        // The count is taken before the build because both requests start during setup.
        Backend.awaitAnswers(before, 2); // meta_data, crm_status_doc
        return controller.get();
    }

    /** What docattechfilewithdesc hands back in Shared.alertattechfile, then the screen resumes. */
    private void pick(String... pathAndDesc) throws Exception {
        ArrayList<attechfiledetail> picks = new ArrayList<>();
        // Arguments come in pairs of path and description; an odd count throws when the
        // description is read.
        for (int i = 0; i < pathAndDesc.length; i += 2) {
            File f = new File(Environment.getExternalStorageDirectory(), pathAndDesc[i]);
            f.getParentFile().mkdirs();
            // Each file holds known text, so the upload checks can compare its bytes.
            Files.write(f.toPath(), ("content of " + f.getName()).getBytes());
            attechfiledetail d = new attechfiledetail();
            d.setFilename(f.getName());
            d.setFilespath(f.getAbsolutePath());
            d.setDesc(pathAndDesc[i + 1]);
            picks.add(d);
        }
        Shared.alertattechfile = picks;
        // pause then resume runs the screen's resume path, which reads Shared.alertattechfile.
        controller.pause().resume();
    }

    /** Picks the files and taps Upload; waits for the reloaded list. */
    private void upload(AdminLeadDocList screen, String... pathAndDesc) throws Exception {
        // Waits for one new row per pair; for example, 3 rows before and 2 pairs means waiting for
        // 5.
        int rows = rows(screen);
        pick(pathAndDesc);
        tap(screen.findViewById(R.id.btnsubmit));
        Backend.await(() -> rows(screen) == rows + pathAndDesc.length / 2);
    }

    @Test
    public void uploadsThePickedFilesWithTheirDescriptionsToTheCurrentDocument() throws Exception {
        AdminLeadDocList screen = open("1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvnodata).getVisibility()); // doc 3 has no files yet

        screen.findViewById(R.id.tv_leadattechname).performClick();
        assertEquals(docattechfilewithdesc.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        pick("Documents/plan.pdf", "Floor plan", "DCIM/bench.png", "");
        // The label shows how many files are picked, and the button becomes clickable.
        assertEquals("Selected (2)", text(screen, R.id.tv_leadattechname));
        assertTrue(screen.findViewById(R.id.btnsubmit).isClickable());
        tap(screen.findViewById(R.id.btnsubmit));
        Backend.await(() -> rows(screen) == 2);

        // The lead's current (newest) status doc got both files, with their labels.
        JsonArray files = StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments");
        assertEquals(2, files.size());
        JsonObject plan = files.get(0).getAsJsonObject(), bench = files.get(1).getAsJsonObject();
        assertEquals("plan.pdf", plan.get("original_file_name").getAsString());
        assertEquals("Floor plan", plan.get("file_label").getAsString());
        // An empty description is stored as "NA".
        assertEquals("NA", bench.get("file_label").getAsString());
        assertEquals("content of plan.pdf", new String(Files.readAllBytes(StubServer.store().uploads
                .resolve("crm_status_doc_attachments").resolve(plan.get("file_name").getAsString()))));
        // Uploading leaves the document's status as it was.
        assertEquals("Quoted", StubServer.store().find("status_docs", "id", "3").get("status").getAsString());

        // The selection is cleared and the list shows the new files (a label, else the file name).
        assertEquals(0, Shared.alertattechfile.size());
        assertEquals("", text(screen, R.id.tv_leadattechname));
        assertFalse(screen.findViewById(R.id.btnsubmit).isClickable());
        assertEquals("Floor plan", rowText(screen, 0));
        // A file without a label is listed by its stored file_name, not by its original name.
        assertEquals(bench.get("file_name").getAsString(), rowText(screen, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void listsTheCurrentDocumentsFilesOnceWhenTheRowCarriesThemToo() throws Exception {
        upload(open("1"), "Documents/plan.pdf", "Floor plan", "DCIM/bench.png", "Bench");
        // Opened again from the row, which carries the same files as the fetched newest doc.
        AdminLeadDocList screen = open("1");
        // Two rows, not four: the row's attachments and the fetched newest document hold the same
        // files, and each is listed once.
        assertEquals(2, rows(screen));
        assertEquals("Floor plan", rowText(screen, 0));
        assertEquals("Bench", rowText(screen, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void opensEachFileInTheViewerForItsType() throws Exception {
        AdminLeadDocList screen = open("1");
        // The last file has an upper-case extension, yet it is expected to open in the video
        // player.
        upload(screen, "Documents/plan.pdf", "Floor plan", "DCIM/bench.png", "", "Movies/walk.MP4", "Walkthrough");
        List<attachment> shown = Shared.leadattachments;

        assertEquals(WebActivity2.class, openRow(screen, 0));
        assertEquals(FILES + shown.get(0).getFileName(), Shared.getString("webURL"));
        assertEquals("Floor plan", Shared.getString("webtitle"));
        assertEquals("Floor plan", Shared.getString("webPagetitle"));

        // Set to true first so the test can see that opening an image resets it.
        Shared.setBoolean("showshareimageview", true);
        assertEquals(ViewAttachImage.class, openRow(screen, 1));
        assertEquals(FILES + shown.get(1).getFileName(), Shared.getString("webURL"));
        assertEquals(shown.get(1).getFileName(), Shared.getString("webtitle")); // no label: the file name
        assertFalse(Shared.getBoolean("showshareimageview"));

        assertEquals(VideoPlayerActivity.class, openRow(screen, 2));
        assertEquals(FILES + shown.get(2).getFileName(), Shared.getString("webURL"));
        assertEquals("Walkthrough", Shared.getString("webtitle"));
    }

    @Test
    public void nothingPickedLeavesUploadOff() throws Exception {
        AdminLeadDocList screen = open("1");
        // An empty selection, so resume has nothing to show.
        Shared.alertattechfile = new ArrayList<>(); // the picker closed with nothing chosen
        controller.pause().resume();
        View submit = screen.findViewById(R.id.btnsubmit);
        assertEquals("", text(screen, R.id.tv_leadattechname));
        assertFalse(submit.isClickable());
        // The disabled button is also dimmed to half opacity.
        assertEquals(0.5f, submit.getAlpha(), 0.001);

        int before = Backend.answered();
        tap(submit);
        // The sleep and the idle give any request that might have started time to be counted
        // before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Backend.answered()); // nothing sent
        assertEquals(0, StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments").size());
    }

    @Test
    public void deletesAnAttachmentFromTheLeadRow() throws Exception {
        upload(open("1"), "Documents/plan.pdf", "Floor plan");
        String stored = StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments")
                .get(0).getAsJsonObject().get("file_name").getAsString();

        // The staff lead row lists the newest doc's files with LeadAttachmentListAdapter.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Shared.activity = host;
        // A one-element array lets the listener lambda record the event it receives.
        String[] event = {null};
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new LeadAttachmentListAdapter(host, lead("1").getStatus_docs().get(0).getAttachments(),
                (v, pos) -> event[0] = "deleteattachment " + pos));
        host.setContentView(rv);
        // Waits until the first row is bound before reading its views.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Floor plan", ((TextView) row.findViewById(R.id.tv_attachmentname)).getText().toString());

        // A tap on the row opens the file.
        row.performClick();
        assertEquals(WebActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The row tap hands the viewer the attachment's address built from the stored file name.
        assertEquals("http://files.example/files/crm_status_doc_attachments/" + stored, Shared.getString("webURL"));

        // Cancel keeps it.
        row.findViewById(R.id.img_delete_attachment).performClick();
        assertEquals("Do you really want to delete this?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The wait and the idle let any request finish, so the unchanged count shows cancel
        // deleted nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments").size());

        row.findViewById(R.id.img_delete_attachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btndelete).performClick();
        // The listener fires once the delete has completed, with position 0.
        Backend.await(() -> event[0] != null);
        assertEquals("deleteattachment 0", event[0]);
        assertEquals("Attachment deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments").size());
        // The uploaded file itself is removed too, not only the store's entry.
        assertFalse(Files.exists(StubServer.store().uploads.resolve("crm_status_doc_attachments").resolve(stored)));

        // The lead list reloads on "deleteattachment"; opened again from the row, the file is gone.
        AdminLeadDocList screen = open("1");
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    private Class<?> openRow(AdminLeadDocList screen, int pos) {
        // Taps the row and returns the class of the activity it started; a class name that cannot
        // be loaded fails the test.
        row(screen, pos).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static int rows(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // Gives 0 when no adapter is set, so a wait for a row count cannot match an empty list by
        // mistake.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(Activity screen, int pos) {
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // Waits until the row at pos is bound, since a holder exists only after layout.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String rowText(Activity screen, int pos) {
        return ((TextView) row(screen, pos).findViewById(R.id.tv_attachmentname)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger tap (touch down and up), which a view that is not clickable ignores. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events are at (1, 1), inside the view, and 50 ms apart.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        // Idling the main looper runs the click work that the touch posted before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
