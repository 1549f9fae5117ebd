/*
 * Checks the logged-in client's referral list and the path to refer a listed client again, against
 * the stub server's store. setUp adds a second client user and a lead that links to that user and
 * names the logged-in client as referrer. firstRow opens the list, lays it out and returns its
 * only row. The second test follows that row's add-referrer click into the referral form, submits
 * it, and inspects the store for the new lead and for unchanged user and student counts.
 */
package com.valralix.decorgroup.gravitywealth.ui.referrallist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import backend.StubServer;

/** Job 44: the logged-in referrer's referrals, and referring a listed client again. */
@RunWith(RobolectricTestRunner.class)
public class referrallistTest {
    /**
     * UserId of the added client. The added lead's skype_id holds the same id, linking that lead
     * to the account.
     */
    private static final String JO = "5b0c2f4e-8d7a-4c1e-9f3b-2a6d8e1c4f70";
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        // Handle on the stub server's tables, used both to seed data and to inspect results.
        db = StubServer.store();
        Backend.loginClient();
        // Jo Citizen, a client Sam referred earlier (the seeded leads are Sam's own, referred by nobody)
        JsonObject jo = db.find("users", "UserId", Backend.CLIENT).deepCopy();
        jo.addProperty("UserId", JO);
        jo.addProperty("UserName", "sampleinteriors_0499111222");
        jo.addProperty("FirstName", "Jo");
        jo.addProperty("LastName", "Citizen");
        db.table("users").add(jo);
        // Lead 2 is copied as a template and overwritten. Setting referrer_id to the logged-in
        // client puts the lead on that client's list.
        JsonObject lead = db.find("leads", "id", "2").deepCopy();
        String[][] fields = {{"skype_id", JO}, {"primary_contact_first_name", "Jo"}, {"primary_contact_last_name", "Citizen"},
                {"company_name", "Citizen Holdings"}, {"mobile_number", "0499111222"}, {"personal_email_id", "jo.citizen@mail.example"},
                {"lead_status", "Contacted"}, {"created_datetime", "2026-12-05 10:30:00"}, {"referrer_id", Backend.CLIENT},
                {"referrer_name", "Sam Taylor"}, {"lead_co_owner", Backend.CLIENT},
                {"client_comments", "{\"comment\":\"Wants plantation shutters\",\"partner_first_name\":\"Lee\",\"partner_last_name\":\"\",\"partner_mobile_no\":\"0499333444\",\"partner_email_id\":\"\"}"}};
        // client_comments is a JSON string holding the comment plus the partner's name, mobile and
        // e-mail.
        for (String[] kv : fields) lead.addProperty(kv[0], kv[1]);
        // Given id 3. The lead made later is expected to take 4, the next number.
        lead.addProperty("id", 3);
        db.table("leads").add(lead);
    }

    /** As the referrer's home (happycustomer) opens it. */
    private View firstRow() {
        // Opened with an intent built on Shared.activity.
        referrallist list = Robolectric.buildActivity(referrallist.class, new Intent(Shared.activity, referrallist.class)).setup().get();
        Backend.quiet();
        list.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.rv_referral);
        // Exactly one row, because only the added lead names the logged-in client as referrer.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.tvnodata).getVisibility());
        // findViewHolderForAdapterPosition gives null for an unbound position, so the layout pass
        // above must come first.
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theLeadsTheUserReferredAreListedWithTheirCommentOnly() {
        View row = firstRow();
        // First and last names sit on separate lines.
        assertEquals("Jo\nCitizen", text(row, R.id.tvname));
        // The stored date-time is shown as two-digit day, short month name and year, with the time
        // dropped.
        assertEquals("05 Dec 2026", text(row, R.id.tvdate));
        assertEquals("Contacted", text(row, R.id.tvstatus));
        // Only the comment field of client_comments is shown, not the partner fields.
        assertEquals("Wants plantation shutters", text(row, R.id.tvcomment));
    }

    @Test
    public void referringAListedClientAgainMakesAnotherLeadForHisAccountWithoutANewOne() {
        firstRow().findViewById(R.id.tvaddreferrer).performClick();
        // The row starts the form from Shared.activity, so that activity's shadow records the
        // intent.
        Intent again = shadowOf(Shared.activity).getNextStartedActivity();
        assertEquals(submitreferral.class.getName(), again.getComponent().getClassName());
        submitreferral s = Robolectric.buildActivity(submitreferral.class, again).setup().get();
        Backend.quiet();
        // The form is prefilled from the lead: the company name, and the partner first name from
        // the comments JSON.
        assertEquals("Citizen Holdings", text(s.getWindow().getDecorView(), R.id.txtcompanyname));
        assertEquals("Lee", text(s.getWindow().getDecorView(), R.id.txtpartnerfirstname));
        // Counts taken before the submit, to show afterwards that no account was added.
        int users = db.table("users").size(), students = db.table("students").size();
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        assertEquals("Thank you, your referral of Jo Citizen has been received.", ShadowToast.getTextOfLatestToast());

        JsonObject lead = db.table("leads").get(db.table("leads").size() - 1);
        // The new lead takes id 4, one past the highest existing id 3.
        assertEquals(4, lead.get("id").getAsInt());
        assertEquals(JO, Store.str(lead, "skype_id"));
        assertEquals(Backend.CLIENT, Store.str(lead, "referrer_id"));
        // The regex keeps just the partner_mobile_no value from the comments string, showing the
        // partner's mobile was carried into the new lead.
        assertEquals("0499333444", Store.str(lead, "client_comments").replaceAll(".*\"partner_mobile_no\":\"([^\"]*)\".*", "$1"));
        assertEquals(users, db.table("users").size());
        assertEquals(students, db.table("students").size());
    }
}
