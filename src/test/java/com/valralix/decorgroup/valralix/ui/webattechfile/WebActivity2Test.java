/*
 * Tests the web viewer for attachments that are neither pictures nor videos. setUp puts the file
 * URL and titles in Shared, and each test sets Shared.showshareoption before starting the screen,
 * because that flag decides whether the share icon is shown. With sharing on, a click downloads
 * the file into the app's cache and starts an intent carrying an ACTION_SEND of the PDF in
 * EXTRA_INTENT. A file the server lacks gives an error toast and starts nothing.
 */
package com.valralix.decorgroup.valralix.ui.webattechfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job: an attachment that is no picture or video, opened from a doc list (as LeadAttachmentListAdapter does). */
@RunWith(RobolectricTestRunner.class)
public class WebActivity2Test {
    /**
     * The URL's last segment, kitchen_plan.pdf, becomes the cache file's name and the end of the
     * shared URI's path.
     */
    private static final String URL = "http://files.example/files/crm_status_doc_attachments/kitchen_plan.pdf";

    @Before
    public void setUp() {
        Backend.fresh();
        // Shared.activity must exist before the screen is built.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shared.setString("webURL", URL);
        Shared.setString("webtitle", "Kitchen plan");
        Shared.setString("webPagetitle", "Kitchen plan");
    }

    @Test
    public void showsTheFileWithoutShareFromTheDocLists() {
        Shared.showshareoption = false; // doc_list_adapter / StatusDocList turn sharing off
        WebActivity2 screen = Robolectric.buildActivity(WebActivity2.class, new Intent()).setup().get();
        // The WebView loads the file URL unchanged.
        assertEquals(URL, shadowOf((WebView) screen.findViewById(R.id.wv_advance2)).getLastLoadedUrl());
        assertEquals("Kitchen plan", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.img_share).getVisibility());
    }

    @Test
    public void shareDownloadsTheFileAndHandsItOn() throws Exception {
        Shared.showshareoption = true; // left on by the client's quotes/invoices list
        WebActivity2 screen = Robolectric.buildActivity(WebActivity2.class, new Intent()).setup().get();
        screen.findViewById(R.id.img_share).performClick();
        // The download runs asynchronously. peek leaves the started intent in place for
        // getNextStartedActivity below.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // The started intent wraps the ACTION_SEND intent in its EXTRA_INTENT extra, so the send
        // intent is read from there.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valralix.decorgroup.provider", uri.getAuthority());
        assertEquals("/cache/kitchen_plan.pdf", uri.getPath()); // provider_paths: cache-path "cache"
        // The cached file must equal the served seed file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/files/crm_status_doc_attachments/kitchen_plan.pdf")),
                Files.readAllBytes(new File(screen.getCacheDir(), "kitchen_plan.pdf").toPath()));
    }

    @Test
    public void aFileTheServerLacksIsNotShared() {
        Shared.showshareoption = true;
        // The URL is replaced after setUp but before the screen starts, so the screen reads the
        // missing file's URL.
        Shared.setString("webURL", "http://files.example/files/crm_status_doc_attachments/gone.pdf");
        WebActivity2 screen = Robolectric.buildActivity(WebActivity2.class, new Intent()).setup().get();
        screen.findViewById(R.id.img_share).performClick();
        // Waits for any toast to appear, then checks that it is the error message.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download error: try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
