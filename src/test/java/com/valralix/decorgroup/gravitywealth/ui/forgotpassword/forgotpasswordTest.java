/*
 * Opens the forgot-password screen the way a user does, through the login screen's link, then
 * submits an e-mail address and returns the text of the answer alert. Two cases check the message
 * shown for a known address and for an unknown one.
 */
package com.valralix.decorgroup.gravitywealth.ui.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class forgotpasswordTest {

    @Before
    public void setUp() {
        Backend.fresh();
        // A started plain Activity is put in the shared Shared.activity before any screen is
        // built.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen from login's "forgot password", sends the e-mail and returns the answer shown. */
    private String reset(String email) {
        login from = Robolectric.buildActivity(login.class).setup().get();
        from.findViewById(R.id.tvforgotpassword).performClick();
        Intent opened = shadowOf(from).getNextStartedActivity();
        // Built from the intent the login screen actually started, so any extras it adds reach the
        // screen.
        forgotpassword screen = Robolectric.buildActivity(forgotpassword.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.edtemailid)).setText(email);
        screen.findViewById(R.id.btnsubmit).performClick();
        Backend.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the loading dialog has to be excluded, or the
            // wait could end before the answer arrives.
            return d != null && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void knownEmailShowsTheMessage() {
        assertEquals("A link to reset your password has been sent to admin@sampleinteriors.example.",
                reset("admin@sampleinteriors.example"));
    }

    @Test
    public void unknownEmailShowsTheError() {
        assertEquals("No account uses the e-mail address nobody@mail.example.", reset("nobody@mail.example"));
    }
}
