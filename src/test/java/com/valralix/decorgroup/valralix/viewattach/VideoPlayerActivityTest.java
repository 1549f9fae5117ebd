/*
 * Checks that the video viewer, started with a video URL and titles in Shared, is already playing
 * right after setup and shows webtitle as its header.
 */
package com.valralix.decorgroup.valralix.viewattach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tcking.github.com.giraffeplayer2.VideoView;

/** Job: a video attachment opened from a doc list (as AdminLeadDocList opens it). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        Backend.fresh();
        // Shared.activity must exist before the screen is built.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void startsTheVideoTitled() {
        Shared.setString("webURL", "https://files.example/files/crm_status_doc_attachments/site_walkthrough.mp4");
        Shared.setString("webtitle", "Site walkthrough");
        Shared.setString("webPagetitle", "Site walkthrough");
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).setup().get();

        // isPlaying is true immediately after setup, so playback starts without a tap from the
        // user.
        assertTrue(((VideoView) screen.findViewById(R.id.video_view)).getPlayer().isPlaying());
        assertEquals("Site walkthrough", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
    }
}
