/*
 * Tests the screen for a lead's saved site report. savedReport writes lead 1's report straight
 * through the API, optionally after uploading two files. fetchReports loads the reports into
 * Shared as the list's report check does, and setting Shared.selectreferraldata or
 * Shared.appleaddata picks the staff or the client path before start builds PreviousReport.
 * fetchReports uses the logged-in user, so each test logs in before calling it. The tests cover
 * staff re-signing and updating, a report without attachments, and a client printing and sharing.
 */
package com.valralix.decorgroup.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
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

/** Job 34: a lead's saved site report, viewed, signed again and saved, and printed again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PreviousReportTest {
    /**
     * Set by start() and used by sign() to pause and resume that same screen.
     */
    private ActivityController<PreviousReport> controller;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        // FileProvider keeps its roots per authority across tests, while each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // These are static fields in Shared, so a signature from an earlier test could otherwise
        // carry over.
        Shared.savesignaturebitmap = false;
        Shared.signaturebitmap = null;
    }

    private static ApiInterface api() {
        return ApiClient.getskapprodclient().create(ApiInterface.class);
    }

    private static RequestBody part(String s) {
        return RequestBody.create(MultipartBody.FORM, s);
    }

    /**
     * Builds a solid blue w by h bitmap and sends it as a PNG part. The two sizes let the test
     * tell the signatures apart later by width alone.
     */
    private static MultipartBody.Part picture(String name, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        return MultipartBody.Part.createFormData(name, name + ".png", RequestBody.create(MediaType.parse("*/*"), png.toByteArray()));
    }

    /**
     * Lead 1's report as AdminReport saved it: two files added to its current document (or, without
     * attachments, none and an empty JSON string), both signatures (300x100 and 240x80 pictures).
     */
    private static void savedReport(boolean withAttachments) throws Exception {
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("itemLeadId", part("1"));
        fields.put("itemsdId", part("3"));
        fields.put("itemByUserId", part(Backend.ADMIN));
        // Only the first file gets a label, so bench.jpg has none and later prints as its bare
        // name.
        fields.put("itemAttachmentDesc[0]", part("Floor plan"));
        List<MultipartBody.Part> files = new ArrayList<>();
        for (String f : new String[]{"plan.pdf", "bench.jpg"}) {
            files.add(MultipartBody.Part.createFormData("itemAttachment[]", f, RequestBody.create(MediaType.parse("*/*"), f.getBytes())));
        }
        // The upload runs only for the report with attachments, and its response code is not
        // checked.
        if (withAttachments) api().uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", fields, files).execute();
        JsonArray attachments = StubServer.store().find("status_docs", "id", "3").getAsJsonArray("attachments");
        // The arguments are positional form parts. They give lead 1, a fixed report date, both
        // signer names, the upper-cased full name and the files JSON (empty when there are no
        // attachments), followed by the two signature pictures.
        assertEquals(200, api().save_Report("YOUR_API_KEY", "api/v1/sdm_report", part("1"), part("1"), part(""),
                part("01 Dec 2026"), part(""), part("Alex Morgan"), part("ALEX MORGAN"), part(withAttachments ? attachments.toString() : ""),
                part(""), part("Sam Taylor"), part(""), part("YOUR_REPORT_GUID"), part(Backend.ADMIN),
                picture("report_first_signature_image", 300, 100), picture("report_second_signature_image", 240, 80))
                .execute().code());
    }

    /** The report icon's check (admin_list_adapter / ClientRequestListAdapter.CheckReport): the lead's reports. */
    private static void fetchReports() throws Exception {
        // The user id is read from Shared, so the login has to happen before this call.
        Shared.leadreportdata = api().getsdmreport("YOUR_API_KEY", "api/v1/sdm_report",
                Shared.getString("appuserId"), "YOUR_SCHOOL_ID", "1", "1").execute().body();
    }

    private PreviousReport start() {
        controller = Robolectric.buildActivity(PreviousReport.class, new Intent(Shared.activity, PreviousReport.class)).setup();
        return controller.get();
    }

    /** Taps a signature box, signs in SignatureActivity, and comes back. */
    private void sign(PreviousReport screen, int box) {
        screen.findViewById(box).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
        View v = pad.findViewById(R.id.signaturePad);
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.2f + 0.06f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        // The same stroke as in AdminReportTest: a down, ten zig-zag moves 10 ms apart, and an up
        // at 80% of the width.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        pad.findViewById(R.id.cv_submit).performClick();
        // Pausing and then resuming runs the screen's lifecycle after the pad's submit, as happens
        // when the user returns from it.
        controller.pause().resume();
    }

    private static String text(PreviousReport screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int pictureWidth(PreviousReport screen, int id) {
        Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
        // Returns -1 while the view holds no bitmap drawable, for example before a stored image
        // has loaded, so a wait on the width keeps going.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void staffSignTheSavedReportAgainAndSaveIt() throws Exception {
        savedReport(true);
        Backend.loginStaff();
        fetchReports();
        // The row's "previous report" choice (admin_list_adapter.StartPreviousReport).
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", "1"), referrallist.class);
        PreviousReport screen = start();

        assertEquals("Previous Report", text(screen, R.id.tv_header));
        assertEquals("Alex Morgan", text(screen, R.id.tv_parent_sign));
        assertEquals("Sam Taylor", text(screen, R.id.tv_client_sign));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_result)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_save).getVisibility());
        // The stored signatures are shown.
        Backend.await(() -> pictureWidth(screen, R.id.img_parent_sign) == 300 && pictureWidth(screen, R.id.img_client_sign) == 240);

        // They do not count as signing this time.
        screen.findViewById(R.id.tv_save).performClick();
        // With no new signatures, the screen asks for the supervisor first.
        assertEquals("Please take signature of supervisor\nAlex Morgan", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(screen.isFinishing());

        // deepCopy keeps the values from before the update even if the store changes the same
        // object in place.
        JsonObject before = StubServer.store().find("reports", "project_id", "1").deepCopy();
        sign(screen, R.id.img_parent_sign);
        sign(screen, R.id.img_client_sign);
        screen.findViewById(R.id.tv_save).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        assertEquals("Report updated.", alert());

        assertEquals(2, StubServer.store().table("reports").size()); // lead 1's, and the seed's of lead 2
        JsonObject report = StubServer.store().find("reports", "project_id", "1");
        // The same id shows that the report was updated in place rather than added as a new row.
        assertEquals(before.get("id"), report.get("id"));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), report.get("report_date").getAsString());
        assertEquals("Alex Morgan", report.get("report_first_signature_name").getAsString());
        assertEquals("Sam Taylor", report.get("report_second_signature_name").getAsString());
        // The file lists are compared as parsed JSON, so differences only in formatting do not
        // matter.
        assertEquals(new JsonParser().parse(before.get("report_json_string").getAsString()),
                new JsonParser().parse(report.get("report_json_string").getAsString()));
        Path pictures = StubServer.store().uploads.resolve("sdm_report_pictures");
        for (String k : new String[]{"report_first_signature_image", "report_second_signature_image"}) {
            // Each signature gets a new file name, the old picture file is removed from the
            // uploads folder, and the new one exists.
            assertNotEquals(before.get(k), report.get(k));
            assertFalse(Files.exists(pictures.resolve(before.get(k).getAsString())));
            assertTrue(Files.exists(pictures.resolve(report.get(k).getAsString())));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReportSavedWithoutAttachmentsOpensWithNone() throws Exception {
        savedReport(false);
        Backend.loginStaff();
        fetchReports();
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", "1"), referrallist.class);
        PreviousReport screen = start();
        assertEquals("Alex Morgan", text(screen, R.id.tv_parent_sign));
        // A report saved with an empty files string shows the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void theClientPrintsTheSavedReportAgain() throws Exception {
        savedReport(true);
        Backend.loginClient();
        fetchReports();
        // The client's request row (ClientRequestListAdapter.StartPreviousReport).
        Shared.selectreferraldata = null;
        Shared.appleaddata = new Gson().fromJson(StubServer.store().find("leads", "id", "1"), leaddata.class);
        PreviousReport screen = start();
        assertEquals("Alex Morgan", text(screen, R.id.tv_parent_sign));

        screen.findViewById(R.id.tv_share).performClick();
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file name uses today's date, while the date printed inside the PDF is the report's
        // stored date.
        File pdf = new File(screen.getExternalFilesDir(null), "1 - " + new SimpleDateFormat("dd MMM yyyy").format(new Date()) + "Signed.pdf");
        assertEquals(FileProvider.getUriForFile(screen, "com.valralix.decorgroup.fileprovider", pdf),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        String printed = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(printed, printed.contains("Project: Kitchen Renovation"));
        assertTrue(printed, printed.contains("Date: 01 Dec 2026"));
        assertTrue(printed, printed.contains("1. Floor plan (plan.pdf)"));
        // The second file had no label, so only its name is printed.
        assertTrue(printed, printed.contains("2. bench.jpg"));
        assertTrue(printed, printed.contains("Client: Sam Taylor"));
        assertNull(Shared.selectreferraldata);
    }
}
