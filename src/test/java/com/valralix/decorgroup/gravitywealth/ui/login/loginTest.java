/*
 * Robolectric tests of the login screen against the StubServer backend. Each test types
 * credentials, taps Login and, once the answer arrives, checks which home activity was started and
 * what the session stored in Shared preferences. The role decides the home: staff, client and the
 * two referral roles each open a different screen. Refusals are checked both for a wrong password,
 * which the server answers, and an empty one, which never reaches the server. A last test stages a
 * catalogue form before login and expects it to be sent after a client logs in; tearDown clears
 * the static fields that test uses so they don't carry into other tests.
 */
package com.valralix.decorgroup.gravitywealth.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.happycustomer;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.happycustomerlead;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class loginTest {

    @Before
    public void setUp() {
        Backend.fresh();
        // A plain activity kept in Shared.activity gives submit() a context for the login intent.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Static fields outlive a test, so a catalogue form left staged would be sent by the next
        // login.
        staticdata.calllogincatalog = false;
        Shared.logincatalogformmap = null;
        Shared.logincatalogformparts = null;
    }

    /** Opens login as Promotion does, types the credentials and taps Login. */
    private login submit(String username, String password) {
        // Built with an explicit intent from Shared.activity, as another screen would open login.
        login screen = Robolectric.buildActivity(login.class, new Intent(Shared.activity, login.class)).setup().get();
        ((EditText) screen.findViewById(R.id.edtusername)).setText(username);
        ((EditText) screen.findViewById(R.id.edtpassword)).setText(password);
        screen.findViewById(R.id.btnlogin).performClick();
        return screen;
    }

    private String awaitHome(login screen) {
        // The answer comes asynchronously: peek waits without taking the intent, and
        // getNextStartedActivity then takes it off the queue.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void staffLoginStoresSessionAndOpensHomeScreen() {
        login screen = submit("appadmin", "admin123");
        assertEquals(HomeScreen.class.getName(), awaitHome(screen));
        // The stored token has the "bearer " prefix in front of the value the server returns.
        assertTrue(Shared.getString("apptokenauth").startsWith("bearer "));
        assertEquals("appadmin", Shared.getString("username"));
        // The credentials are stored as typed, next to the token and the profile fields below.
        assertEquals("admin123", Shared.getString("password"));
        assertEquals("appadmin", Shared.getString(Shared.appuserName));
        assertEquals("8a186472-8da2-4c5b-a947-e28553eb5124", Shared.getString("appuserId"));
        // The stored school id matches the app's own Shared.myschoolid.
        assertEquals(Shared.myschoolid, Shared.getString("schoolId"));
        assertEquals("superuser", Shared.getString("rolename"));
        assertEquals("other", Shared.getString("logintype"));
        assertEquals("Alex", Shared.getString("FirstName"));
        assertEquals("NSW", Shared.getString("State"));
        assertEquals("1980-05-14T00:00:00", Shared.getString("DateOfBirth"));
        assertTrue(Shared.getBoolean("userlogin"));
    }

    @Test
    public void clientLoginOpensClientHome() {
        login screen = submit("sampleinteriors_0412345678", "client123");
        assertEquals(ClientHomeScreenOLD.class.getName(), awaitHome(screen));
        // A client login gets the "Student" role and "student" login type.
        assertEquals("Student", Shared.getString("rolename"));
        assertEquals("student", Shared.getString("logintype"));
        assertEquals("c0074d85-d3d8-4442-b70c-23bbcfa4c6dd", Shared.getString("appuserId"));
    }

    @Test
    public void theReferralSectionsRolesOpenTheirHomes() {
        // Each submit builds a new screen, and awaitHome reads the intent from that screen, so the
        // two logins don't mix.
        assertEquals(happycustomer.class.getName(), awaitHome(submit("clee", "refer123")));
        assertEquals("other", Shared.getString("logintype"));
        assertEquals(happycustomerlead.class.getName(), awaitHome(submit("dbrooks", "happy123")));
        assertEquals("student", Shared.getString("logintype"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Answer count taken before the tap, so awaitAnswers waits for exactly one more answer.
        int before = Backend.answered();
        login screen = submit("appadmin", "wrong");
        Backend.awaitAnswers(before, 1);
        assertEquals("The user name or password is incorrect.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No token or user name is stored, and the login flag stays false.
        assertEquals("", Shared.getString("apptokenauth"));
        assertEquals("", Shared.getString("username"));
        assertFalse(Shared.getBoolean("userlogin"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefused() {
        int before = Backend.answered();
        login screen = submit("appadmin", "");
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the empty password is caught before any request is sent.
        assertEquals(before, Backend.answered());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void stagedCatalogueRequestIsSentAfterLogin() {
        // As CatalogMenuContentDetails stages a guest's form before opening login.
        MediaType form = MediaType.parse("multipart/form-data");
        Shared.logincatalogformmap = new HashMap<>();
        Shared.logincatalogformparts = new ArrayList<MultipartBody.Part>();
        Shared.logincatalogformmap.put("cia_1_101", RequestBody.create(form, "Large"));
        Shared.logincatalogformmap.put("lead_owner", RequestBody.create(form, "YOUR_STAFF_ID"));
        Shared.logincatalogformmap.put("school_id", RequestBody.create(form, "YOUR_SCHOOL_ID"));
        Shared.logincatalogformmap.put("scm_item_id", RequestBody.create(form, "1"));
        // This flag makes login send the staged form once the user is logged in.
        staticdata.calllogincatalog = true;
        login screen = submit("sampleinteriors_0412345678", "client123");
        assertEquals(ClientHomeScreenOLD.class.getName(), awaitHome(screen));
        // create_lead answers only for a known client_id, which login adds to the staged form.
        assertEquals("Thank you, your request for Kitchen Renovation has been received.", ShadowToast.getTextOfLatestToast());
        // After sending, the flag and the staged map are cleared, so a later login sends nothing.
        assertFalse(staticdata.calllogincatalog);
        assertNull(Shared.logincatalogformmap);
    }
}
