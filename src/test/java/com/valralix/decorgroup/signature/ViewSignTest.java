/*
 * Robolectric tests of a lead's client sign-off from end to end. ViewSign's button starts
 * SignSubmit, and a drawn stroke submitted with the prefilled name is stored on lead 2 with the
 * user, task and device location. Reopening ViewSign then shows a bitmap identical to the stored
 * picture. A lead without a sign-off opens ViewSign with no request sent and no picture. setUp
 * resets the stub backend, logs in staff and fills Shared with the picture path and location,
 * while each test picks its own lead.
 */
package com.valralix.decorgroup.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.StubServer;

/** Job 32: a job's client sign-off, signed on SignSubmit (opened from ViewSign) and shown by ViewSign. */
@RunWith(RobolectricTestRunner.class)
public class ViewSignTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // What the job list leaves before a row opens the sign-off: the JobList's sign_pic_path, the
        // device's location and the row's lead (lead 2, the scheduled job, as the list loads it).
        Shared.Sign_pic_path = "files/client_signoffs/";
        Shared.My_lattitude = "-33.8688";
        Shared.My_longitude = "151.2093";
    }

    static void selectLead(String id) {
        // Converts the stored row into the referrallist model with Gson, so Shared sees the lead
        // as the server holds it now.
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", id), referrallist.class);
    }

    static ViewSign openViewSign() {
        return Robolectric.buildActivity(ViewSign.class, new Intent(Shared.activity, ViewSign.class)).setup().get();
    }

    /** ViewSign's button opens SignSubmit, started as ViewSign starts it. */
    static SignSubmit openSignSubmit() {
        ViewSign v = openViewSign();
        v.findViewById(R.id.btn_reset).performClick();
        Intent next = shadowOf(v).getNextStartedActivity();
        // Checks that the button starts SignSubmit and closes ViewSign behind it before the intent
        // is replayed.
        assertEquals(SignSubmit.class.getName(), next.getComponent().getClassName());
        assertTrue(v.isFinishing());
        return Robolectric.buildActivity(SignSubmit.class, next).setup().get();
    }

    /** A stroke drawn across the pad with the finger. */
    static void sign(SignaturePad pad) {
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.15f, h * 0.5f, 0));
        // Twelve moves, 16 ms apart, step x from 20.5% to 81% of the width while y alternates
        // between 70% and 30%.
        for (int i = 1; i <= 12; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    w * (0.15f + 0.055f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 13 * 16, MotionEvent.ACTION_UP, w * 0.85f, h * 0.5f, 0));
    }

    static void submit(SignSubmit s) {
        int before = Backend.answered();
        s.findViewById(R.id.cv_submit).performClick();
        // Waits for one answer beyond the count taken before the tap.
        Backend.awaitAnswers(before, 1);
    }

    static File picture(JsonObject signoff) {
        // The signoff keeps only the file name, which is resolved under client_signoffs in the
        // stub's upload folder.
        return StubServer.store().uploads.resolve("client_signoffs/" + signoff.get("client_sign_picture").getAsString()).toFile();
    }

    static int bluePixels(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                // Counts pixels whose blue byte (bits 0–7) is above 0x80 and whose red byte (bits
                // 16–23) is below 0x80; for example, 0xFF2050C0 counts (blue 0xC0, red 0x20),
                // while white fails on red and transparent fails on blue.
                if ((c & 0xff) > 0x80 && ((c >> 16) & 0xff) < 0x80) n++;
            }
        }
        return n;
    }

    @Test
    public void aSignedJobIsStoredAndShown() {
        selectLead("2");
        SignSubmit s = openSignSubmit();
        EditText name = s.findViewById(R.id.et_sign_name);
        // The name field arrives prefilled, so this test submits without typing a name.
        assertEquals("Sam Taylor", name.getText().toString());
        sign(s.findViewById(R.id.signaturePad));
        submit(s);

        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        JsonArray signoffs = StubServer.store().find("leads", "id", "2").getAsJsonArray("signoffs");
        assertEquals(1, signoffs.size());
        JsonObject signoff = signoffs.get(0).getAsJsonObject();
        // The signoff records the logged-in user's id, the lead's task id and the latitude and
        // longitude setUp put in Shared.
        assertEquals(Backend.ADMIN, signoff.get("user_id").getAsString());
        assertEquals(11, signoff.get("task_id").getAsInt());
        assertEquals("-33.8688", signoff.get("location_lat").getAsString());
        assertEquals("151.2093", signoff.get("location_long").getAsString());
        Bitmap stored = BitmapFactory.decodeFile(picture(signoff).getPath());
        // More than 50 bluish pixels shows the stroke was saved, not a blank image.
        assertTrue("the pad's ink is in the picture", bluePixels(stored) > 50);

        // The job list reloads the lead; its row opens ViewSign again, which shows the stored picture.
        selectLead("2");
        ViewSign v = openViewSign();
        ImageView img = v.findViewById(R.id.img_signature);
        // The picture loads asynchronously, so the test waits for a drawable before reading it.
        Backend.await(() -> img.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // sameAs compares size, config and pixels, so the shown picture must match the stored file
        // exactly.
        assertTrue(shown.sameAs(stored));
    }

    @Test
    public void aJobWithoutSignOffShowsNoPicture() {
        selectLead("1");
        ViewSign v = openViewSign();
        // Waiting for zero extra answers and then finding the count unchanged shows that ViewSign
        // sent no request for a lead with nothing to show.
        int before = Backend.answered();
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());
        assertNull(((ImageView) v.findViewById(R.id.img_signature)).getDrawable());
    }
}
