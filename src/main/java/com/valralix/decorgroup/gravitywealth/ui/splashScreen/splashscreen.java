package com.valralix.decorgroup.gravitywealth.ui.splashScreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;

/**
 * Launcher, also opened by a tapped notification: shows the logo for a moment, then the home of
 * the logged-in user (login.homescreen()), or the public landing page
 * when nobody is logged in.
 */
public class splashscreen extends AppCompatActivity {

    static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        Shared.activity = this;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Shared.activity = splashscreen.this;
                Intent intent;
                if (Shared.getBoolean("userlogin")) {
                    // The stored token may have expired since the last run, so the home screens
                    // log in again before their next write.
                    Shared.callauthapi = true;
                    intent = new Intent(splashscreen.this, login.homescreen());
                } else {
                    intent = new Intent(splashscreen.this, Promotion.class);
                }
                startActivity(intent);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
