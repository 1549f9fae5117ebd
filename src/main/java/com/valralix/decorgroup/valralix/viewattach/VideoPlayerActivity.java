/*
 * Binds the header and back button, then passes the URL, with spaces encoded as %20, to the
 * giraffeplayer2 VideoView and starts it in onCreate. onPause pauses the player, and back simply
 * finishes the screen.
 */
package com.valralix.decorgroup.valralix.viewattach;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Plays the video or audio file at Shared "webURL", titled with Shared "webtitle". Playback starts
 * as the screen opens.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        Shared.activity = this;

        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        video_view = findViewById(R.id.video_view);
        tv_header.setText(Shared.getString("webtitle"));
        rlback.setOnClickListener(this);

        // setVideoPath returns the view, so the player is fetched and started in the same chain.
        video_view.setVideoPath(Shared.getString("webURL").replaceAll(" ", "%20")).getPlayer().start();
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        video_view.getPlayer().pause();
    }
}
