/*
 * Robolectric tests of the sign-off screen reached from ViewSign. A submit with no ink, with ink
 * wiped by Clear, or with a blank name must send no request and store nothing, while a second
 * sign-off of the same lead replaces the first. Each test starts from a fresh stub backend with a
 * staff login, and setUp fills the Shared fields the screen reads: picture path, device location
 * and lead 2. Helpers draw a synthetic stroke, tap submit and watch the stub server's answer
 * count, then read the lead's signoffs array and uploaded pictures straight from the stub store.
 */
package com.valralix.decorgroup.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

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

/** Job 32: what signing off a job refuses, and signing it off again. */
@RunWith(RobolectricTestRunner.class)
public class SignSubmitTest {

    @Before
    public void setUp() {
        // The zero and one signoff counts asserted below assume this reset leaves lead 2 without
        // any.
        Backend.fresh();
        Backend.loginStaff();
        Shared.Sign_pic_path = "files/client_signoffs/";
        Shared.My_lattitude = "-33.8688";
        Shared.My_longitude = "151.2093";
        // Lead 2 is the lead every test signs, and signoffs() reads the same id.
        selectLead("2");
    }

    /** The job list's row for the lead, as the list loads it. */
    private static void selectLead(String id) {
        // Parses the stored lead row into the referrallist model, so a later call picks up any
        // signoff written since the last one.
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", id), referrallist.class);
    }

    /** Opened as ViewSign's button opens it. */
    private static SignSubmit openSignSubmit() {
        // The screen is reached the way a user reaches it: ViewSign's btn_reset starts SignSubmit,
        // and the intent it started, with whatever extras ViewSign put on it, is replayed into a
        // new SignSubmit.
        ViewSign v = Robolectric.buildActivity(ViewSign.class, new Intent(Shared.activity, ViewSign.class)).setup().get();
        v.findViewById(R.id.btn_reset).performClick();
        return Robolectric.buildActivity(SignSubmit.class, shadowOf(v).getNextStartedActivity()).setup().get();
    }

    /** A stroke drawn across the pad with the finger. */
    private static void sign(SignaturePad pad) {
        // All events share down time t, moves come 16 ms apart, and the up arrives at 13 * 16 =
        // 208 ms.
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.15f, h * 0.5f, 0));
        // Twelve moves step x by 5.5% of the width, from 20.5% at i=1 to 81% at i=12, while y
        // alternates between 70% and 30% of the height, so the pad records a stroke rather than a
        // dot.
        for (int i = 1; i <= 12; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    w * (0.15f + 0.055f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 13 * 16, MotionEvent.ACTION_UP, w * 0.85f, h * 0.5f, 0));
    }

    private static void submit(SignSubmit s) {
        // The count is sampled before the tap so awaitAnswers can wait for one answer beyond it.
        int before = Backend.answered();
        s.findViewById(R.id.cv_submit).performClick();
        Backend.awaitAnswers(before, 1);
    }

    private static File picture(JsonObject signoff) {
        // The signoff stores only a file name; the picture itself sits under client_signoffs in
        // the stub's upload folder.
        return StubServer.store().uploads.resolve("client_signoffs/" + signoff.get("client_sign_picture").getAsString()).toFile();
    }

    /** Taps submit; true when a request went out. */
    private static boolean submitSends(SignSubmit s) {
        // Waiting for zero extra answers gives any request time to land; comparing the count
        // afterwards shows whether one was sent.
        int before = Backend.answered();
        s.findViewById(R.id.cv_submit).performClick();
        Backend.awaitAnswers(before, 0);
        return Backend.answered() != before;
    }

    private static JsonArray signoffs() {
        // Reads lead 2 from the store rather than from the Shared copy, so the result is what the
        // server saved.
        return StubServer.store().find("leads", "id", "2").getAsJsonArray("signoffs");
    }

    @Test
    public void withoutSignatureNothingIsSent() {
        SignSubmit s = openSignSubmit();
        assertFalse(submitSends(s));
        assertEquals("Please create signature within square box.", ShadowToast.getTextOfLatestToast());

        // Ink wiped with Clear counts as no signature too.
        sign(s.findViewById(R.id.signaturePad));
        s.findViewById(R.id.btn_reset).performClick();
        assertTrue(((SignaturePad) s.findViewById(R.id.signaturePad)).isEmpty());
        // The expected text matches the first toast, so resetting is what makes the next assertion
        // see a toast raised by the second tap.
        ShadowToast.reset();
        assertFalse(submitSends(s));
        assertEquals("Please create signature within square box.", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can try again.
        assertFalse(s.isFinishing());
        assertEquals(0, signoffs().size());
    }

    @Test
    public void withoutNameNothingIsSent() {
        SignSubmit s = openSignSubmit();
        sign(s.findViewById(R.id.signaturePad));
        ((EditText) s.findViewById(R.id.et_sign_name)).setText("   ");
        assertFalse(submitSends(s));
        assertEquals("Enter name of Signature", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertEquals(0, signoffs().size());
    }

    @Test
    public void signingAgainReplacesTheSignOff() {
        SignSubmit s = openSignSubmit();
        sign(s.findViewById(R.id.signaturePad));
        submit(s);
        // deepCopy freezes the first signoff's fields, so the comparison is not against an object
        // the second submit could alter.
        JsonObject first = signoffs().get(0).getAsJsonObject().deepCopy();

        // Reloads the lead so Shared carries the signoff just saved, as the job list holds it
        // after a reload.
        selectLead("2");
        s = openSignSubmit();
        sign(s.findViewById(R.id.signaturePad));
        ((EditText) s.findViewById(R.id.et_sign_name)).setText("Alex Morgan");
        submit(s);

        assertTrue(s.isFinishing());
        assertEquals(1, signoffs().size());
        JsonObject second = signoffs().get(0).getAsJsonObject();
        // The same id means the row was updated, not added; a new picture name and the old file
        // gone show that the upload was replaced too.
        assertEquals(first.get("id"), second.get("id"));
        assertNotEquals(first.get("client_sign_picture"), second.get("client_sign_picture"));
        assertFalse(picture(first).exists());
        assertTrue(picture(second).exists());
    }
}
