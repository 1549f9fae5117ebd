/*
 * Starts the launcher screen as the system would and checks where it goes once its delay runs.
 * When logged out it opens the promotion screen; when logged in, the stored logintype picks the
 * home screen.
 */
package com.valralix.decorgroup.gravitywealth.ui.splashScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class splashscreenTest {

    @Before
    public void setUp() {
        // A fresh Shared.activity is set before each test.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the launcher as the system does and returns the screen it opens after the logo. */
    private String next() {
        // Launched with ACTION_MAIN and the launcher category, the intent the system sends.
        splashscreen splash = Robolectric.buildActivity(splashscreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances the main looper clock by three seconds so delayed navigation runs. Without it
        // no activity is recorded and the next line fails on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(splash).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void loggedOutOpensPromotion() {
        assertEquals(Promotion.class.getName(), next());
    }

    @Test
    public void loggedInStaffOpensHomeScreen() {
        Shared.setBoolean("userlogin", true);
        // logintype "other" with the login flag leads to the staff home screen.
        Shared.setString("logintype", "other");
        assertEquals(HomeScreen.class.getName(), next());
    }

    @Test
    public void loggedInClientOpensClientHome() {
        Shared.setBoolean("userlogin", true);
        // logintype "student" with the login flag leads to the client home screen.
        Shared.setString("logintype", "student");
        assertEquals(ClientHomeScreenOLD.class.getName(), next());
    }
}
