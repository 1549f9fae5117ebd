/*
 * Runs the client's document screen for a request under Robolectric against a stub backend, using
 * a lead and its status documents taken from the stub store. The tests check the listed files, the
 * upload path and the hand-off to the image viewer. The test and the screen pass data through
 * static fields on Shared: open fills Shared.appleaddata and Shared.leadattachments before launch,
 * and pick fills Shared.alertattechfile before a pause and resume. open must run first, because it
 * creates the controller that pick and the resume steps use. Backend counts answered requests, so
 * each test records that count before an action and then waits for the expected number of new
 * answers.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.docattechfilewithdesc;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.StubServer;

/** Jobs 18 and 42, client side: a request's documents from the client's request row (ClientRequestListAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClientLeadDocListTest {
    /**
     * User ids as the stub backend stores them; the upload test matches ADMIN and PNAIR against
     * the notification's recipients, CLIENT against its creator and MENU against its menu id.
     */
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    static final String PNAIR = "a9a101f1-cb7d-46cc-b7d2-2929d24bbc5a";
    static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";
    static final String MENU = "5d0e7a51-2c44-4b61-9f0a-6b1f3c2d7e03";

    /**
     * Set by open; pick and nothingPickedLeavesUploadOff pause and resume this same screen through
     * it.
     */
    private ActivityController<ClientLeadDocList> controller;

    @Before
    public void setUp() {
        // Resets the stub data before each test, so uploads and notifications from one test can't
        // shift the table sizes another test reads.
        Backend.fresh();
        Backend.loginClient();
    }

    /** Opens the screen as ClientRequestListAdapter's document icon does, with the lead as crm_client serves it. */
    private ClientLeadDocList open(String id) throws Exception {
        // The lead row from the stub store, mapped to leaddata with Gson.
        leaddata lead = new Gson().fromJson(StubServer.store().find("leads", "id", id), leaddata.class);
        // execute() runs the request on the calling thread, so the status documents are set before
        // the screen starts.
        lead.setStatus_docs(ApiClient.getskapprodclient().create(ApiInterface.class)
                .getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", id).execute().body());
        // A new list on every call, so attachments from an earlier open are not carried over
        // through the static field.
        Shared.leadattachments = new ArrayList<>();
        // With no documents, or a first document without attachments, the list stays empty and the
        // screen starts with no files.
        if (lead.getStatus_docs() != null && lead.getStatus_docs().size() > 0
                && lead.getStatus_docs().get(0).getAttachments() != null) {
            Shared.leadattachments.addAll(lead.getStatus_docs().get(0).getAttachments());
        }
        Shared.appleaddata = lead;
        Intent i = new Intent(Shared.activity, ClientLeadDocList.class);
        // String concatenation turns a null field into the text "null" rather than leaving the
        // extra unset.
        i.putExtra("leadid", "" + lead.getId());
        i.putExtra("lead_owner", "" + lead.getLeadOwner());
        i.putExtra("lead_co_owner", "" + lead.getLeadCoOwner());
        i.putExtra("skype_id", "" + lead.getSkypeId());
        i.putExtra("lead_status", "" + lead.getLeadStatus());
        // Taken before launch, so awaitAnswers counts only the replies to requests this screen
        // makes.
        int before = Backend.answered();
        controller = Robolectric.buildActivity(ClientLeadDocList.class, i).setup();
        Backend.awaitAnswers(before, 3); // meta_data, crm_status_doc, meta_data (the status merge)
        return controller.get();
    }

    /** What docattechfilewithdesc hands back in Shared.alertattechfile, then the screen resumes. */
    private void pick(String... pathAndDesc) throws Exception {
        ArrayList<attechfiledetail> picks = new ArrayList<>();
        // Arguments come in pairs of path and description; an odd count throws
        // ArrayIndexOutOfBoundsException at pathAndDesc[i + 1].
        for (int i = 0; i < pathAndDesc.length; i += 2) {
            File f = new File(Environment.getExternalStorageDirectory(), pathAndDesc[i]);
            // Creates folders such as DCIM under external storage, so that Files.write does not
            // fail on a missing parent.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("content of " + f.getName()).getBytes());
            attechfiledetail d = new attechfiledetail();
            d.setFilename(f.getName());
            d.setFilespath(f.getAbsolutePath());
            d.setDesc(pathAndDesc[i + 1]);
            picks.add(d);
        }
        Shared.alertattechfile = picks;
        // The test relies on the screen reading Shared.alertattechfile when it resumes, which is
        // why a pause and resume follows.
        controller.pause().resume();
    }

    @Test
    public void listsTheFilesOfTheRequestsFirstDocument() throws Exception {
        ClientLeadDocList screen = open("1");
        // The newest doc (Quoted) has no files; after the status merge the first entry is the
        // request's "New" doc, whose photo is listed under its label.
        assertEquals(1, rows(screen));
        assertEquals("Kitchen as it is now", rowText(screen, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void uploadsWithDescriptionsAndNotifiesTheLeadStaff() throws Exception {
        ClientLeadDocList screen = open("1");
        screen.findViewById(R.id.tv_leadattechname).performClick();
        assertEquals(docattechfilewithdesc.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The second file has an empty description, which the upload later stores with the label
        // "NA".
        pick("DCIM/splashback.jpg", "Splashback colour", "Documents/measurements.pdf", "");
        assertEquals("Selected (2)", text(screen, R.id.tv_leadattechname));
        // The item count before the upload, so the wait below can detect the one new notification.
        int items = StubServer.store().table("items").size();
        tap(screen.findViewById(R.id.btnsubmit));
        // 3 rows means the 1 existing photo plus the 2 uploaded files.
        Backend.await(() -> rows(screen) == 3 && StubServer.store().table("items").size() == items + 1);

        // The files went to the document the screen uploads to (its first entry: doc 1), labelled.
        JsonArray files = StubServer.store().find("status_docs", "id", "1").getAsJsonArray("attachments");
        // The first attachment is the existing photo, so the uploaded files sit at indexes 1 and
        // 2.
        assertEquals(3, files.size());
        assertEquals("splashback.jpg", files.get(1).getAsJsonObject().get("original_file_name").getAsString());
        assertEquals("Splashback colour", files.get(1).getAsJsonObject().get("file_label").getAsString());
        assertEquals("NA", files.get(2).getAsJsonObject().get("file_label").getAsString());
        assertEquals("Splashback colour", rowText(screen, 1));
        // A file without a description is listed under its stored file name rather than a label.
        assertEquals(files.get(2).getAsJsonObject().get("file_name").getAsString(), rowText(screen, 2));
        // After a successful upload the picker label is cleared and submit is switched off again.
        assertEquals("", text(screen, R.id.tv_leadattechname));
        assertFalse(screen.findViewById(R.id.btnsubmit).isClickable());

        // The lead's owner and co-owner are told.
        JsonObject item = StubServer.store().table("items").get(items);
        JsonArray to = item.getAsJsonArray("Level4Selection");
        assertEquals(2, to.size());
        assertEquals(ADMIN, to.get(0).getAsString());
        assertEquals(PNAIR, to.get(1).getAsString());
        assertEquals(MENU, item.get("MenuId").getAsString());
        assertEquals(CLIENT, item.get("CreatedBy").getAsString());
        assertTrue(item.get("Description").getAsString().endsWith("Thanks, Sam"));
        assertEquals("true", item.get("PushNotified").getAsString());
    }

    @Test
    public void opensAPictureInTheImageViewer() throws Exception {
        ClientLeadDocList screen = open("1");
        // Set to true first, so the check at the end proves the screen itself resets the flag.
        Shared.setBoolean("showshareimageview", true);
        row(screen, 0).performClick();
        assertEquals(ViewAttachImage.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://docs.example/files/crm_status_doc_attachments/kitchen_now.png", Shared.getString("webURL"));
        assertEquals("Kitchen as it is now", Shared.getString("webtitle"));
        assertEquals("Kitchen as it is now", Shared.getString("webPagetitle"));
        assertFalse(Shared.getBoolean("showshareimageview"));
    }

    @Test
    public void nothingPickedLeavesUploadOff() throws Exception {
        ClientLeadDocList screen = open("1");
        Shared.alertattechfile = new ArrayList<>(); // the picker closed with nothing chosen
        controller.pause().resume();
        View submit = screen.findViewById(R.id.btnsubmit);
        assertEquals("", text(screen, R.id.tv_leadattechname));
        assertFalse(submit.isClickable());
        // The disabled submit is dimmed to half opacity.
        assertEquals(0.5f, submit.getAlpha(), 0.001);

        int before = Backend.answered(), items = StubServer.store().table("items").size();
        // tap rather than performClick, because performClick would call the listener even when the
        // view isn't clickable.
        tap(submit);
        // Gives any background request time to reach the stub before the counts are compared; idle
        // then runs the work posted to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Backend.answered()); // nothing sent, nobody notified
        assertEquals(items, StubServer.store().table("items").size());
    }

    static int rows(ClientLeadDocList screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // 0 until the screen has set an adapter.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(ClientLeadDocList screen, int pos) {
        RecyclerView rv = screen.findViewById(R.id.rv_leaddoc);
        // Waits until the row has been laid out and bound.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String rowText(ClientLeadDocList screen, int pos) {
        return ((TextView) row(screen, pos).findViewById(R.id.tv_attachmentname)).getText().toString();
    }

    static String text(ClientLeadDocList screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger tap (touch down and up), which a view that is not clickable ignores. */
    static void tap(View v) {
        // Both events share this down time, and the up event comes 50 ms after it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
