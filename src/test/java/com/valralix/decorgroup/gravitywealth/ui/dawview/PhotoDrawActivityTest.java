/*
 * Builds a 200 x 100 white photo on disk, opens the drawing screen on it as staff or as a client,
 * and draws one stroke with synthetic touch events. The tests then read the saved bitmap back and
 * check its size and pixels. They also fill in or skip the details dialog and check the backend
 * store. What is checked there is the new attachment on status document 3, the uploaded bytes and
 * the single notification item the screen adds. The tests share session values through Shared, so
 * each test logs in and sets the lead before opening the screen.
 */
package com.valralix.decorgroup.gravitywealth.ui.dawview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import backend.StubServer;
import backend.Store;

/** Job 21: a photo of a lead drawn on, saved, described and uploaded to the lead's latest status document. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDrawActivityTest {
    /**
     * ADMIN and CLIENT are the user ids the tests log in with; PNAIR is never logged in and is
     * only expected, after ADMIN, among the recipients of the stored item.
     */
    private static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    private static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";
    private static final String PNAIR = "a9a101f1-cb7d-46cc-b7d2-2929d24bbc5a";
    private final Application app = RuntimeEnvironment.getApplication();
    private Store db;
    private File photo;
    /**
     * The row count of "items" taken right after setup, so newItem can tell the one row the screen
     * adds from the seeded rows.
     */
    private int seededItems;
    private PhotoDrawActivity screen;

    @Before
    public void setUp() throws Exception {
        // Called before the store is read, so seededItems counts only the rows present before any
        // screen runs.
        Backend.fresh();
        db = StubServer.store();
        seededItems = db.table("items").size();
        // Shared.activity is static state shared by every screen; a started plain Activity is put
        // there before any screen is built.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the photo the camera took: 200 x 100, white
        photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "site.png");
        // The pixel checks rely on this size: the centre is (100, 50), and after a quarter turn
        // the saved image becomes 100 x 200.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted here so most tests can save; the permission test denies it again before opening
        // the screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes the session keys pair by pair and then marks the user as logged in; the token and the
     * school id are the same for every caller, and only user, id, role and login type vary.
     */
    private void login(String user, String id, String role, String type) {
        String[][] login = {{"username", user}, {"appuserId", id}, {"schoolId", Shared.myschoolid},
                {"apptokenauth", "bearer t"}, {"rolename", role}, {"logintype", type}, {"FirstName", "Alex"}};
        for (String[] kv : login) Shared.setString(kv[0], kv[1]);
        Shared.setBoolean("userlogin", true);
    }

    /** Staff picked lead 1 in the lead list (its row, as the list receives it) and took a photo. */
    private void openAsStaff() {
        login("appadmin", ADMIN, "superuser", "other");
        // The store's row for lead 1 is parsed into the list's model, so the screen receives the
        // lead in the shape the list would pass.
        Shared.selectreferraldata = new Gson().fromJson(db.find("leads", "id", "1"), referrallist.class);
        open();
    }

    private void open() {
        int before = Backend.answered();
        // The screen is told where the photo is only through this absolute path extra.
        Intent intent = new Intent(app, PhotoDrawActivity.class).putExtra("photopath", photo.getAbsolutePath());
        // visible() attaches the window so the editor gets measured; drawStroke divides its width
        // and height and would otherwise send every event at 0.
        screen = Robolectric.buildActivity(PhotoDrawActivity.class, intent).setup().visible().get();
        // The answer count is taken before the activity is built, because the screen's requests
        // start during setup.
        Backend.awaitAnswers(before, 2); // meta data, then the lead's status documents
    }

    /** A horizontal stroke through the middle of the editor, from a quarter to three quarters of its width. */
    private void drawStroke() {
        View editor = screen.findViewById(R.id.photoEditorView);
        // For example, in a 200-wide, 100-high editor: y = 50 and x0 = 50, so the stroke runs
        // through x = 50, 100 and 150.
        float y = editor.getHeight() / 2f, x0 = editor.getWidth() / 4f;
        // All three events share the down time t and are spaced 50 ms apart, as one continuous
        // gesture.
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2 * x0, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 3 * x0, y, 0));
    }

    private File saved() {
        // The test expects the screen to save the result next to the photo, under the photo's name
        // with a fixed prefix.
        return new File(photo.getParent(), "decorgroup_site.png");
    }

    private JsonObject lastAttachment(int sdId) {
        // Takes the newest entry of the attachments array; an empty array makes get(-1) throw, so
        // a missing upload fails here.
        JsonArray list = db.find("status_docs", "id", "" + sdId).getAsJsonArray("attachments");
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /** The one notification item stored by the screen (the seed holds others). */
    private JsonObject newItem() {
        List<JsonObject> items = db.table("items");
        // Fails when the screen stored no item or more than one.
        assertEquals(seededItems + 1, items.size());
        return items.get(items.size() - 1);
    }

    @Test
    public void drawingIsSavedAndUploadedToTheLatestStatusDocument() throws Exception {
        openAsStaff();
        screen.findViewById(R.id.img_color).performClick();
        // Position 5 is the sixth entry of the colour list; the saved stroke pixel is then
        // expected to be the opaque value checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // Blue
        drawStroke();
        screen.findViewById(R.id.tv_save).performClick();

        // (100, 50) is the centre of the 200 x 100 image and lies on the stroke's line; (100, 10)
        // lies well above it and must stay white.
        Bitmap out = BitmapFactory.decodeFile(saved().getPath());
        assertEquals(200, out.getWidth());
        assertEquals(0xFF2196F3, out.getPixel(100, 50));
        assertEquals(Color.WHITE, out.getPixel(100, 10));

        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.et_desc)).setText("Wall to repaint");
        details.findViewById(R.id.btnsubmit).performClick();
        // Submitting starts the upload; the wait ends only once the screen finishes, so the store
        // checks below see its results.
        Backend.await(screen::isFinishing);
        assertEquals("Save Success", ShadowToast.getTextOfLatestToast());

        JsonObject a = lastAttachment(3); // lead 1's newest status document
        assertEquals("Wall to repaint", a.get("file_label").getAsString());
        assertEquals("decorgroup_site.png", a.get("original_file_name").getAsString());
        // The bytes stored on the server under its own file_name must equal the saved file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(saved().toPath()),
                Files.readAllBytes(db.uploads.resolve("crm_status_doc_attachments").resolve(a.get("file_name").getAsString())));
        JsonObject item = newItem();
        // Compared as a JSON array string, so both the recipient ids and their order must match.
        assertEquals("[\"" + ADMIN + "\",\"" + PNAIR + "\"]", item.get("Level4Selection").toString());
        assertTrue(item.get("Description").getAsString().startsWith("Hi. I have added the document"));
    }

    @Test
    public void rotationTurnsTheSavedPhoto() {
        openAsStaff();
        screen.findViewById(R.id.img_rotation).performClick();
        drawStroke();
        screen.findViewById(R.id.tv_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(saved().getPath());
        // Width and height are swapped: 200 x 100 becomes 100 x 200, whose centre is (50, 100).
        assertEquals(100, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 100)); // the stroke still runs across, as on screen
        assertEquals(Color.WHITE, out.getPixel(50, 20));
    }

    @Test
    public void withoutStoragePermissionNothingIsSaved() {
        // Denied before the screen opens, so the save tap runs without the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAsStaff();
        drawStroke();
        screen.findViewById(R.id.tv_save).performClick();
        assertFalse(saved().exists());
        // The latest dialog is still the loading one, which shows the details dialog never opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // only the loading one: no details dialog
    }

    @Test
    public void clientSkippingTheDescriptionStillUploads() {
        login("sampleinteriors_0412345678", CLIENT, "Student", "student");
        // A client's lead comes from Shared.appleaddata instead of selectreferraldata, again
        // parsed from lead 1's row.
        Shared.appleaddata = new Gson().fromJson(db.find("leads", "id", "1"), leaddata.class);
        open();
        drawStroke();
        screen.findViewById(R.id.tv_save).performClick();
        // Cancel skips the description; the upload still runs and stores the label "NA".
        ShadowDialog.getLatestDialog().findViewById(R.id.btncancel).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("NA", lastAttachment(3).get("file_label").getAsString());
        // The stored item is attributed to the logged-in client.
        assertEquals(CLIENT, newItem().get("CreatedBy").getAsString());
    }
}
