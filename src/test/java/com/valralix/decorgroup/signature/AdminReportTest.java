/*
 * Drives the staff site-report screen against the stub server through the real API client.
 * addFiles uploads files to a lead's status document. open fetches the lead's reports and
 * documents into Shared the way the list row does, then builds AdminReport. sign taps a signature
 * box, draws a stroke in SignatureActivity, submits it and pauses and resumes the report screen,
 * and saveReport chains open, both signatures and save. Because sign uses the controller that open
 * sets, open must run first. The tests cover saving and sharing, filtering files on a saved
 * report, refusing to save without signatures, and a lead without files.
 */
package com.valralix.decorgroup.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Job 33: a new site report of a staff lead, signed and saved, then printed and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AdminReportTest {
    /**
     * Set by each open() call and used by sign() to pause and resume that same screen.
     */
    private ActivityController<AdminReport> controller;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.loginStaff();
        // FileProvider keeps its roots per authority across tests, while each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // These are static fields in Shared, so signing in one test could otherwise leave a
        // signature behind for the next.
        Shared.savesignaturebitmap = false;
        Shared.signaturebitmap = null;
    }

    private static ApiInterface api() {
        return ApiClient.getskapprodclient().create(ApiInterface.class);
    }

    /** Files added to the lead's current status document (as the lead's document screen uploads them). */
    private static void addFiles(String lead, String sd, String... nameAndLabel) throws Exception {
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("itemLeadId", RequestBody.create(MultipartBody.FORM, lead));
        fields.put("itemsdId", RequestBody.create(MultipartBody.FORM, sd));
        fields.put("itemByUserId", RequestBody.create(MultipartBody.FORM, Backend.ADMIN));
        List<MultipartBody.Part> files = new ArrayList<>();
        // nameAndLabel holds pairs of file name and label, so i steps by 2 and i / 2 is the
        // description index. For example, ("plan.pdf", "Floor plan", "bench.jpg", "Bench") gives
        // itemAttachmentDesc[0] = "Floor plan" and [1] = "Bench", and both files are sent under
        // itemAttachment[].
        for (int i = 0; i < nameAndLabel.length; i += 2) {
            fields.put("itemAttachmentDesc[" + i / 2 + "]", RequestBody.create(MultipartBody.FORM, nameAndLabel[i + 1]));
            files.add(MultipartBody.Part.createFormData("itemAttachment[]", nameAndLabel[i],
                    RequestBody.create(MediaType.parse("*/*"), ("content of " + nameAndLabel[i]).getBytes())));
        }
        // The upload must answer 200, so a failed upload stops the test here rather than showing
        // up as a wrong row count later.
        assertEquals(200, api().uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", fields, files).execute().code());
    }

    /**
     * As the staff lead row's report icon opens it (admin_list_adapter.CheckReport): the lead's
     * reports are fetched; none opens a new report, some are kept in Shared.leadreportdata and the
     * "new report" choice opens this screen too.
     */
    private AdminReport open(String id) throws Exception {
        Shared.leadreportdata = null;
        List<ReportDataResponse> reports = api().getsdmreport("YOUR_API_KEY", "api/v1/sdm_report",
                Backend.ADMIN, "YOUR_SCHOOL_ID", id, id).execute().body();
        // An empty list leaves leadreportdata null, which opens a new report ("Create Report"). A
        // non-empty list makes the screen show the current report, as the tests after a save
        // check.
        if (reports.size() > 0) Shared.leadreportdata = reports;
        referrallist lead = new Gson().fromJson(StubServer.store().find("leads", "id", id), referrallist.class);
        // The lead row from the store is turned into the response type, and its status documents
        // come from the API, just as the screen receives them.
        lead.setStatus_docs(api().getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", id).execute().body());
        Shared.selectreferraldata = lead;
        controller = Robolectric.buildActivity(AdminReport.class, new Intent(Shared.activity, AdminReport.class)).setup();
        return controller.get();
    }

    /** Taps a signature box, signs in SignatureActivity, and comes back. */
    private void sign(AdminReport screen, int box) {
        screen.findViewById(box).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the next sign() call
        // sees only its own pad.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
        draw(pad.findViewById(R.id.signaturePad));
        pad.findViewById(R.id.cv_submit).performClick();
        // Pausing and then resuming runs the report screen's onPause and onResume after the pad's
        // submit, the same order as returning from the pad.
        controller.pause().resume();
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are fractions of the pad's laid-out size, which the w400dp-h1200dp
        // configuration makes non-zero.
        float w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        // The stroke is a down at 20% of the width and half the height, then ten moves 10 ms
        // apart. Each move steps 6% of the width and alternates between 30% and 70% of the height,
        // so i = 10 reaches x = 0.8w. The up comes at 80% of the width and 120 ms.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    w * (0.2f + 0.06f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
    }

    private static String text(AdminReport screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rows(AdminReport screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_result)).getAdapter().getItemCount();
    }

    private static String alert() {
        // Fails unless the newest dialog is showing, then reads its message text.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Signs both boxes of a new report of lead 1 and saves it; waits for the saved message. */
    private AdminReport saveReport() throws Exception {
        AdminReport screen = open("1");
        sign(screen, R.id.img_parent_sign);
        sign(screen, R.id.img_client_sign);
        screen.findViewById(R.id.tv_save).performClick();
        // The dialog is fetched again on each check, so the wait ends only when a showing dialog
        // has a message view.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        return screen;
    }

    @Test
    public void savesTheSignedReportThenPrintsAndSharesIt() throws Exception {
        // Two labelled files are added to status document 3 of lead 1.
        addFiles("1", "3", "plan.pdf", "Floor plan", "bench.jpg", "Bench");
        AdminReport screen = open("1");
        assertEquals("Create Report", text(screen, R.id.tv_header));
        assertEquals(2, rows(screen)); // the current (newest) document's files
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_save).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_share).getVisibility());
        assertEquals("Alex Morgan", text(screen, R.id.tv_parent_sign));
        assertEquals("Sam Taylor", text(screen, R.id.tv_client_sign));

        saveReport();
        assertEquals("Report saved.", alert());
        JsonObject report = StubServer.store().find("reports", "project_id", "1");
        assertEquals("Alex Morgan", report.get("report_first_signature_name").getAsString());
        assertEquals("Sam Taylor", report.get("report_second_signature_name").getAsString());
        // The full name is stored upper-cased.
        assertEquals("ALEX MORGAN", report.get("report_full_name").getAsString());
        assertEquals(Backend.ADMIN, report.get("user_id").getAsString());
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), report.get("report_date").getAsString());
        // report_json_string is a JSON array of the files, each carrying its label and its
        // status-document id.
        JsonArray files = new JsonParser().parse(report.get("report_json_string").getAsString()).getAsJsonArray();
        assertEquals(2, files.size());
        assertEquals("Floor plan", files.get(0).getAsJsonObject().get("file_label").getAsString());
        assertEquals(3, files.get(1).getAsJsonObject().get("sd_id").getAsInt());
        Path pictures = StubServer.store().uploads.resolve("sdm_report_pictures");
        for (String k : new String[]{"report_first_signature_image", "report_second_signature_image"}) {
            byte[] png = Files.readAllBytes(pictures.resolve(report.get(k).getAsString()));
            // The first four bytes must be the PNG file signature, so each stored signature image
            // is a PNG.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        }
        // Pressing OK on the saved message finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(controller.get().isFinishing());

        // Opened again from the row, the lead now has a report: the current report, to share.
        AdminReport current = open("1");
        assertEquals("Current Report", text(current, R.id.tv_header));
        assertEquals(View.GONE, current.findViewById(R.id.tv_save).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.ll_sign).getVisibility());
        current.findViewById(R.id.tv_share).performClick();
        // The share intent is started only after the PDF has been written, so the test waits for
        // it to be queued.
        Backend.await(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent share = shadowOf(current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The PDF is named from the lead id, " - ", today's date in dd MMM yyyy, and then
        // "Signed.pdf" with no space before it.
        File pdf = new File(current.getExternalFilesDir(null), "1 - " + new SimpleDateFormat("dd MMM yyyy").format(new Date()) + "Signed.pdf");
        // The shared URI must be the one FileProvider gives for that file under the app's
        // authority.
        assertEquals(FileProvider.getUriForFile(current, "com.valralix.decorgroup.fileprovider", pdf),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        String printed = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(printed, printed.contains("Project: Kitchen Renovation"));
        assertTrue(printed, printed.contains("1. Floor plan (plan.pdf)"));
        assertTrue(printed, printed.contains("Supervisor: Alex Morgan"));
        assertTrue(printed, printed.contains("Client: Sam Taylor"));
    }

    @Test
    public void theCurrentReportListsTheSavedOrAllFiles() throws Exception {
        // One file is saved in the report, and a second one is uploaded only after the save. The
        // saved-files filter can therefore show 1 row while "all" shows 2.
        addFiles("1", "3", "plan.pdf", "Floor plan");
        saveReport();
        addFiles("1", "3", "tiles.jpg", "Tiles");

        AdminReport current = open("1");
        assertEquals(View.VISIBLE, current.findViewById(R.id.ll_reporttype).getVisibility());
        // "All" is checked by default, so both files are listed.
        assertTrue(((CheckBox) current.findViewById(R.id.chk_all)).isChecked());
        assertEquals(2, rows(current));
        current.findViewById(R.id.rl_previous).performClick();
        assertTrue(((CheckBox) current.findViewById(R.id.chk_previous)).isChecked());
        assertFalse(((CheckBox) current.findViewById(R.id.chk_all)).isChecked());
        assertEquals(1, rows(current)); // only the file the saved report has
        current.findViewById(R.id.rl_all).performClick();
        assertEquals(2, rows(current));
    }

    @Test
    public void refusesToSaveUntilBothHaveSigned() throws Exception {
        addFiles("1", "3", "plan.pdf", "Floor plan");
        AdminReport screen = open("1");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("Please take signature of supervisor\nAlex Morgan", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());

        sign(screen, R.id.img_parent_sign);
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("Please take signature of client\nSam Taylor", alert());
        // The sleep and the main-looper idle give any save that was sent anyway time to reach the
        // store before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StubServer.store().table("reports").size()); // nothing sent: only the seed's of lead 2
    }

    @Test
    public void aLeadWithoutFilesOffersNoSave() throws Exception {
        AdminReport screen = open("1"); // its newest document has no files
        assertEquals(0, rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_save).getVisibility());
        // Checking for "not VISIBLE" accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.tv_share).getVisibility());
    }
}
