/*
 * Tests the page viewer screen. The page URL and title are put into Shared under "webURL" and
 * "webtitle" before WebActivity is built. The test then checks the URL the web view loaded, the
 * header text, and that the back row finishes the screen.
 */
package com.valralix.decorgroup.gravitywealth.ui.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** Job: a page or file opened from a list (here a status doc's file, as docattechfileadapter opens it). */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        Backend.fresh();
        // Gives Shared.activity a live activity before any screen is built.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsTheFileTitledAndGoesBack() {
        Shared.setString("webURL", "http://files.example/files/crm_status_doc_attachments/kitchen plan.pdf");
        Shared.setString("webtitle", "kitchen plan.pdf");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();

        WebView web = screen.findViewById(R.id.wv_advance);
        // The space in the file name reaches the web view as %20, while the header below keeps the
        // raw name.
        assertEquals("http://files.example/files/crm_status_doc_attachments/kitchen%20plan.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals("kitchen plan.pdf", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        screen.findViewById(R.id.rlback).performClick();
        assertTrue(screen.isFinishing());
    }
}
