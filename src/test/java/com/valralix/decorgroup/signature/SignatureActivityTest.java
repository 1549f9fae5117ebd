/*
 * Robolectric tests of SignatureActivity opened with the "parent" sign extra. A drawn stroke and
 * submit leave the pad's bitmap in Shared with the save flag set, while a pad cleared before
 * submit, or a tap on Back, leave the flag false and the bitmap null. setUp resets both Shared
 * fields so each test sees only what the screen wrote. The reset button is expected to show only
 * while the pad holds ink.
 */
package com.valralix.decorgroup.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 33's signatures: SignatureActivity hands a drawn signature back through Shared. */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // Both fields are static, so without this a value from an earlier test would carry into
        // the next.
        Shared.savesignaturebitmap = false;
        Shared.signaturebitmap = null;
    }

    /** Opened as a report's signature box opens it (AdminReport, PreviousReport). */
    private SignatureActivity open() {
        Intent intent = new Intent(Shared.activity, SignatureActivity.class);
        // The sign extra carries "parent", the value a report's signature box passes.
        intent.putExtra("sign", "parent");
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    /** One stroke across the pad. */
    static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        // One down, then ten moves 10 ms apart stepping x by 6% of the width from 26% to 80% and
        // alternating y between 70% and 30%, then an up at 120 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    w * (0.2f + 0.06f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
    }

    @Test
    public void handsBackTheDrawnSignature() {
        SignatureActivity screen = open();
        SignaturePad pad = screen.findViewById(R.id.signaturePad);
        View reset = screen.findViewById(R.id.btn_reset);
        // Reset stays hidden until the pad has ink.
        assertEquals(View.GONE, reset.getVisibility());

        draw(pad);
        assertEquals(View.VISIBLE, reset.getVisibility());
        screen.findViewById(R.id.cv_submit).performClick();

        assertTrue(screen.isFinishing());
        assertTrue(Shared.savesignaturebitmap);
        Bitmap sign = Shared.signaturebitmap;
        // The bitmap keeps the pad's full size rather than a crop around the stroke.
        assertEquals(pad.getWidth(), sign.getWidth());
        assertEquals(pad.getHeight(), sign.getHeight());
        // Sampling every second pixel in both directions checks a quarter of the bitmap; more than
        // 20 non-zero samples shows the stroke was drawn into it.
        int inked = 0;
        for (int x = 0; x < sign.getWidth(); x += 2) {
            for (int y = 0; y < sign.getHeight(); y += 2) if (sign.getPixel(x, y) != 0) inked++;
        }
        assertTrue("the stroke is in the bitmap", inked > 20);
        // Pixel (1,1) is in the corner, far from a stroke spanning 20% to 80% of the width, so a
        // zero there means a fully transparent background.
        assertEquals(0, sign.getPixel(1, 1)); // only the strokes, on a transparent ground
    }

    @Test
    public void aClearedPadHandsBackNothing() {
        // Starting from true proves that submitting a cleared pad resets the flag rather than just
        // leaving it alone.
        Shared.savesignaturebitmap = true; // left over from an earlier signature
        SignatureActivity screen = open();
        SignaturePad pad = screen.findViewById(R.id.signaturePad);
        draw(pad);
        screen.findViewById(R.id.btn_reset).performClick();
        assertTrue(pad.isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_reset).getVisibility());

        screen.findViewById(R.id.cv_submit).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(Shared.savesignaturebitmap);
        assertNull(Shared.signaturebitmap);
    }

    @Test
    public void backDropsTheSignature() {
        SignatureActivity screen = open();
        draw(screen.findViewById(R.id.signaturePad));
        // rlback is the screen's back control; leaving through it must discard the drawn stroke.
        screen.findViewById(R.id.rlback).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(Shared.savesignaturebitmap);
        assertNull(Shared.signaturebitmap);
    }
}
