/*
 * Drives the password-change screen against StubServer. A real login through the login screen
 * stores a token first, then the screen is opened, its three fields are filled and its button is
 * clicked. The result is judged three ways: by the toast, by the password in the user's users row,
 * and by whether later logins with the old and new passwords work. Each test starts from
 * Backend.fresh() and a bare Activity in Shared.activity, which the helpers use as the Intent
 * context. Comparing Backend.answered() before and after an action shows whether any request
 * reached the server.
 */
package com.valralix.decorgroup.valralix.ui.userProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePswTest {
    /**
     * User name typed into the login form; logIn then requires the stored token to belong to
     * Backend.CLIENT, so this name must log in as that user.
     */
    private static final String CLIENT_NAME = "sampleinteriors_0412345678";

    @Before
    public void setUp() {
        Backend.fresh();
        // Shared.activity must be set before any helper builds an Intent from it.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in through the login screen; true once it opens the home with a token stored. */
    private static boolean logIn(String password) {
        // Clearing the token first means any token found after the click was written by this
        // login. Without it, a failed login, such as the old password after a change, could pass
        // on a leftover token.
        Shared.setString("access_token", "");
        login screen = Robolectric.buildActivity(login.class, new Intent(Shared.activity, login.class)).setup().get();
        ((EditText) screen.findViewById(R.id.edtusername)).setText(CLIENT_NAME);
        ((EditText) screen.findViewById(R.id.edtpassword)).setText(password);
        // The count is taken before the click so that awaitAnswers(before, 1) waits for one reply
        // beyond it, the login's own.
        int before = Backend.answered();
        screen.findViewById(R.id.btnlogin).performClick();
        Backend.awaitAnswers(before, 1);
        Backend.quiet();
        // Both must hold: the login screen started its next activity, and the token now in the
        // settings maps to Backend.CLIENT in the stub's token table.
        return shadowOf(screen).getNextStartedActivity() != null
                && Backend.CLIENT.equals(StubServer.store().tokens.get(Shared.getString("access_token")));
    }

    private static ChangePsw open() {
        return Robolectric.buildActivity(ChangePsw.class, new Intent(Shared.activity, ChangePsw.class)).setup().get();
    }

    private static void fill(ChangePsw s, String old, String fresh, String retype) {
        ((EditText) s.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) s.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) s.findViewById(R.id.et_retype_password)).setText(retype);
        // All three fields are set before the click, so each click checks one complete set of
        // values.
        s.findViewById(R.id.btn_signin).performClick();
    }

    private static String password() {
        // Reads the password from the stub's users row, so the test sees what the server keeps
        // rather than what the screen shows.
        return StubServer.store().find("users", "UserId", Backend.CLIENT).get("Password").getAsString();
    }

    @Test
    public void theNewPasswordIsTheOneThatLogsIn() {
        assertTrue(logIn("client123"));
        ChangePsw s = open();
        fill(s, "client123", "client456", "client456");
        // The screen finishes on success, so waiting for isFinishing marks the end of the change
        // request.
        Backend.await(s::isFinishing);
        assertEquals("Password Successfully Changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("client456", password());
        assertFalse(logIn("client123"));
        assertTrue(logIn("client456"));
    }

    @Test
    public void aWeakOrMismatchedNewPasswordIsNotSent() {
        Backend.loginClient();
        ChangePsw s = open();
        int before = Backend.answered();
        // "abcdefg" has seven characters but no digit, so it is rejected.
        fill(s, "client123", "abcdefg", "abcdefg");
        assertEquals("6 to 10 characters with at least one number", ShadowToast.getTextOfLatestToast());
        // "abc12345678" has a digit but eleven characters, one over the limit of ten, so it is
        // rejected.
        fill(s, "client123", "abc12345678", "abc12345678");
        assertEquals("6 to 10 characters with at least one number", ShadowToast.getTextOfLatestToast());
        // Both values are valid on their own, but the retyped one differs in its last character,
        // so the mismatch message is shown instead.
        fill(s, "client123", "abc123", "abc124");
        assertEquals("New Password and Re-type Password doesn't matched.", ShadowToast.getTextOfLatestToast());
        // An unchanged count proves that none of the three rejected attempts sent a request.
        assertEquals(before, Backend.answered());
        assertFalse(s.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        assertTrue(logIn("client123"));
        ChangePsw s = open();
        int before = Backend.answered();
        fill(s, "client999", "client456", "client456");
        // Waits for one reply, the server's rejection of the wrong old password.
        Backend.awaitAnswers(before, 1);
        // The server's message appears in a dialog's standard message view, not in a toast, so it
        // is read from the latest dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals("Incorrect password.", message.getText().toString());
        assertFalse(s.isFinishing());
        // The stored password must be unchanged after the rejection.
        assertEquals("client123", password());
    }
}
