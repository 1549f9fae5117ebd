/*
 * Covers sign-up from the landing page. Setup clears Shared.registercatalogdata, starts the screen
 * with an empty intent and waits until the screen's own catalog fetch fills it. A shared fill
 * helper enters fixed name and email fields plus a given mobile and two password entries. One test
 * signs up, expects the login screen and a success toast, then authenticates with the new
 * credentials. The other two check that mismatched passwords are refused before any request is
 * sent, and that a mobile already registered gets a "user name taken" alert while the screen stays
 * open.
 */
package com.valralix.decorgroup.valralix.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.valralix.support.SchoolData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: sign-up from the landing page makes a client account (and its registration lead). */
@RunWith(RobolectricTestRunner.class)
public class ClientRegisterWithLeadTest {
    /**
     * Built once per test in setUp, already through create, start and resume.
     */
    private ClientRegisterWithLead signup;

    @Before
    public void setUp() {
        Backend.fresh();
        // Cleared so the await waits for this screen's catalog fetch and not for leftover data.
        Shared.registercatalogdata = null;
        // Promotion's "Sign up" starts it with no extras
        signup = Robolectric.buildActivity(ClientRegisterWithLead.class, new Intent()).setup().get();
        Backend.await(() -> Shared.registercatalogdata != null);
    }

    @Test
    public void signUpMakesAnAccountThatCanLogIn() {
        fill("0499111222", "house12", "house12");
        signup.findViewById(R.id.btnsubmit).performClick();
        Backend.await(signup::isFinishing);
        // On success the screen starts the login activity and finishes.
        assertEquals(login.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Registration successful. Please login.", ShadowToast.getTextOfLatestToast());

        // The username is the mobile number after a fixed prefix, as the duplicate-user message
        // below also shows.
        Shared.setString("username", "sampleinteriors_0499111222");
        Shared.setString("password", "house12");
        // Authenticates with the stored credentials; the token arriving in Shared marks the reply.
        SchoolData.callAuth_Api(signup, false);
        Backend.await(() -> !Shared.getString("apptokenauth").isEmpty());
        // The signed-in role must equal the value expected for a newly registered account.
        assertEquals("6C5AF07F-AE21-4A81-975B-BDF3FF056F75", Shared.getString("approleId"));
        assertNotEquals("", Shared.getString("appuserId"));
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        int before = Backend.answered();
        fill("0499111222", "house12", "house13");
        signup.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Password and Re-type Password doesn't matched.", ShadowToast.getTextOfLatestToast());
        // An unchanged reply count shows the mismatch was caught before any request was sent.
        assertEquals(before, Backend.answered());
    }

    @Test
    public void aMobileAlreadySignedUpIsRefused() {
        // This mobile is already registered, so the server refuses the sign-up.
        fill("0412345678", "house12", "house12");
        signup.findViewById(R.id.btnsubmit).performClick();
        // Polls until an alert exists and its message is exactly the taken-username text, so an
        // earlier or different dialog does not pass.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "The user name sampleinteriors_0412345678 is already taken.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(signup.isFinishing());
    }

    /**
     * Only the mobile and the two password fields vary; the other fields are the same for every
     * test.
     */
    private void fill(String mobile, String password, String again) {
        ((TextView) signup.findViewById(R.id.txtfname)).setText("Ana");
        ((TextView) signup.findViewById(R.id.txtlname)).setText("Silva");
        ((TextView) signup.findViewById(R.id.txtmobno)).setText(mobile);
        ((TextView) signup.findViewById(R.id.txtemail)).setText("ana.silva@mail.example");
        ((TextView) signup.findViewById(R.id.txtpassword)).setText(password);
        ((TextView) signup.findViewById(R.id.txtrpassword)).setText(again);
    }
}
