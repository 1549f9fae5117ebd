/*
 * Tests the referral screen with Robolectric against the stub server's store. setUp resets the
 * backend and logs in a client, open() builds the screen the way the referrer's home does, and
 * type() fills its text fields before submit is clicked. The first test seeds an earlier client
 * row and a status rule, submits a full form, then checks the new user, the new client row, the
 * new lead's fields and its JSON comments. The second test leaves each required field blank in
 * turn and checks that nothing reaches the store.
 */
package com.valralix.decorgroup.gravitywealth.ui.submitreferral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

/** Job 44: the logged-in referrer refers a new client: a client account, then a lead of his referred by him. */
@RunWith(RobolectricTestRunner.class)
public class submitreferralTest {
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        // Taken after Backend.fresh() has run, so the field refers to the store that is current
        // once the reset is done.
        db = StubServer.store();
        Backend.loginClient();
    }

    /** As the referrer's home (happycustomer) opens it. */
    private submitreferral open() {
        // The screen is started with the "callparent" extra set to true, as its caller passes it.
        Intent i = new Intent(Shared.activity, submitreferral.class).putExtra("callparent", true);
        submitreferral s = Robolectric.buildActivity(submitreferral.class, i).setup().get();
        // Called only after setup() returns, so anything the screen starts while it is created
        // comes before it.
        Backend.quiet();
        return s;
    }

    private static void type(submitreferral s, int id, String value) {
        ((TextView) s.findViewById(id)).setText(value);
    }

    @Test
    public void aReferralRegistersTheClientWithTheNextClientIdAndBecomesHisLeadReferredByTheUser() throws Exception {
        // The earlier client's identity is the base for the new one: the lead created below should
        // get this number plus one.
        JsonObject earlier = new JsonObject(); // a client signed up earlier under the same id prefix
        earlier.addProperty("StudentSchoolIdentity", "162105011");
        earlier.addProperty("ClassId", "5");
        earlier.addProperty("SectionId", "1");
        db.table("students").add(earlier);
        // A status rule with an empty "from" status and "New" as the target, which notifies the
        // referrer.
        JsonObject rule = new JsonObject(); // new leads: tell the referrer
        for (String[] kv : new String[][]{{"status_from", ""}, {"status_to", "New"}, {"action", "sa_send_notification"},
                {"actor", "system_app"}, {"recipient", "referrer"}, {"specific_staff_ids", ""}, {"message_text", "Thanks referrer_name."}}) {
            rule.addProperty(kv[0], kv[1]);
        }
        db.table("status_actions").add(rule);
        submitreferral s = open();
        type(s, R.id.txtfirstname, "Jo");
        type(s, R.id.txtlastname, "Citizen");
        type(s, R.id.txtcompanyname, "Citizen Holdings");
        type(s, R.id.txtemail, "jo.citizen@mail.example");
        type(s, R.id.txtmobno, "0499111222");
        type(s, R.id.txtcomment, "Wants plantation shutters");
        type(s, R.id.txtpartnerfirstname, "Lee");
        type(s, R.id.txtphoneno, "0499333444");
        // Counted before submitting so the last assertion can show that no item was added.
        int items = db.table("items").size();
        s.findViewById(R.id.btnsubmit).performClick();
        // The condition given to Backend.await is the screen finishing, which a successful submit
        // leads to before the toast is read.
        Backend.await(s::isFinishing);
        assertEquals("Thank you, your referral of Jo Citizen has been received.", ShadowToast.getTextOfLatestToast());

        // The new user's name is a fixed prefix joined to the mobile number that was typed.
        JsonObject user = db.find("users", "UserName", "sampleinteriors_0499111222");
        String id = Store.str(user, "UserId");
        assertEquals("6C5AF07F-AE21-4A81-975B-BDF3FF056F75", Store.str(user, "RoleId"));
        assertEquals("jo.citizen@mail.example", Store.str(user, "EmailAddress"));
        // The stored password must not be the default string.
        assertNotEquals("YOUR_DEFAULT_PASSWORD", Store.str(user, "Password"));
        // Worked example: the seeded identity 162105011 is followed by 162105012 for the new
        // client.
        assertEquals("Jo Citizen", Store.str(db.find("students", "StudentSchoolIdentity", "162105012"), "FullName"));

        // The newest lead is the last row of the table.
        JsonObject lead = db.table("leads").get(db.table("leads").size() - 1);
        // skype_id carries the new user's UserId, the referrer and co-owner are the logged-in
        // client, and the owner is the admin.
        String[][] want = {{"skype_id", id}, {"referrer_id", Backend.CLIENT}, {"referrer_name", "Sam Taylor"},
                {"lead_co_owner", Backend.CLIENT}, {"lead_owner", Backend.ADMIN}, {"lead_status", "New"},
                {"primary_contact_first_name", "Jo"}, {"primary_contact_last_name", "Citizen"},
                {"company_name", "Citizen Holdings"}, {"personal_email_id", "jo.citizen@mail.example"}, {"mobile_number", "0499111222"}};
        for (String[] kv : want) assertEquals(kv[0], kv[1], Store.str(lead, kv[0]));
        // client_comments is stored as a JSON string that holds the comment and both partner
        // fields.
        JSONObject comments = new JSONObject(Store.str(lead, "client_comments"));
        assertEquals("Wants plantation shutters", comments.getString("comment"));
        assertEquals("Lee", comments.getString("partner_first_name"));
        assertEquals("0499333444", comments.getString("partner_mobile_no"));
        // the screen notifies only for a lead with an upcoming appointment, which a new referral has not
        assertEquals(items, db.table("items").size());
    }

    @Test
    public void eachRequiredFieldLeftEmptyIsAskedForAndNothingIsSent() {
        submitreferral s = open();
        // Counts taken before any click, so the closing assertions can show that no request was
        // answered and no row was added.
        int users = db.table("users").size(), leads = db.table("leads").size(), answered = Backend.answered();
        int[] fields = {R.id.txtfirstname, R.id.txtlastname, R.id.txtemail, R.id.txtmobno};
        String[] asked = {"Enter First Name", "Enter Last Name", "Enter email", "Enter Mobile Number"};
        // The screen reports only the first empty field, in this order. Each pass blanks one field
        // and then fills it with "x", so the next field in the list becomes the first empty one.
        // For example, after pass 0 the first name is "x", and the click in pass 1 stops at the
        // last name.
        for (int i = 0; i < fields.length; i++) {
            type(s, fields[i], "   "); // blanks count as empty
            s.findViewById(R.id.btnsubmit).performClick();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            type(s, fields[i], "x");
        }
        Backend.quiet();
        assertFalse(s.isFinishing());
        assertEquals(answered, Backend.answered());
        assertEquals(users, db.table("users").size());
        assertEquals(leads, db.table("leads").size());
    }
}
