/*
 * Checks the picture viewer with a PNG URL, titles, and the showshareimageview setting turned off.
 * It must load the picture with a single request, keep the picture's served proportions, show the
 * title in its header and hide the share icon.
 */
package com.valralix.decorgroup.valralix.viewattach;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: a picture attachment opened from a doc list (as LeadAttachmentListAdapter opens it). */
@RunWith(RobolectricTestRunner.class)
public class ViewAttachImageTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsThePictureTitledWithoutShare() {
        Shared.setString("webURL", "http://files.example/files/crm_status_doc_attachments/kitchen_now.png");
        Shared.setString("webtitle", "Kitchen now");
        Shared.setString("webPagetitle", "Kitchen now");
        Shared.setBoolean("showshareimageview", false);
        // The count is taken before the screen is built, so every request the screen makes is
        // counted.
        int before = Backend.answered();
        ViewAttachImage screen = Robolectric.buildActivity(ViewAttachImage.class, new Intent()).setup().get();

        ImageView picture = screen.findViewById(R.id.img_attach);
        // The picture arrives asynchronously, so the test waits for the drawable before reading
        // it.
        Backend.await(() -> picture.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // 120 / 48 = 2.5; a fitted copy such as 300x120 keeps that ratio, and the 0.02 tolerance
        // allows for rounding of the scaled sides.
        assertEquals(2.5, shown.getWidth() / (double) shown.getHeight(), 0.02); // the served 120x48 picture, fitted
        // Exactly one request, the picture itself, is sent while the screen opens.
        assertEquals(1, Backend.answered() - before);
        assertEquals("Kitchen now", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.img_share).getVisibility());
    }
}
