/*
 * Robolectric tests of SchoolData.callAuth_Api against the stub backend. With stored credentials
 * it saves a bearer token, the user id, school id and user name into Shared's string storage. With
 * a wrong password it leaves the token and user id empty. setUp gives Shared a live activity,
 * which is the context the call receives.
 */
package com.valralix.decorgroup.valralix.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolDataTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loginStoresTokenAndIds() {
        Shared.setString("username", "appadmin");
        Shared.setString("password", "admin123");
        SchoolData.callAuth_Api(Shared.activity, false);
        // The call answers asynchronously, and the token turning non-empty marks that it has
        // finished.
        Backend.await(() -> !Shared.getString("apptokenauth").isEmpty());
        assertTrue(Shared.getString("apptokenauth").startsWith("bearer "));
        assertEquals("8a186472-8da2-4c5b-a947-e28553eb5124", Shared.getString("appuserId"));
        assertEquals(Shared.myschoolid, Shared.getString("schoolId"));
        assertEquals("appadmin", Shared.getString(Shared.appuserName));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Shared.setString("username", "appadmin");
        Shared.setString("password", "wrong");
        int before = Backend.answered();
        SchoolData.callAuth_Api(Shared.activity, false);
        // Waits for the one refusing answer before checking that nothing was stored.
        Backend.awaitAnswers(before, 1);
        assertEquals("", Shared.getString("apptokenauth"));
        assertEquals("", Shared.getString("appuserId"));
    }
}
