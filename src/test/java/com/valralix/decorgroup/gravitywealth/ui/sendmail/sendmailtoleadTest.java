/*
 * Checks the staff screen that e-mails leads. open() puts the chosen store leads into
 * Shared.sendmaillist, starts the screen and waits for its three startup answers. One test picks a
 * template and an attachment through their dialogs and reads the stored mail. Others check how a
 * recipient address is found when a lead's own address is blank, and that a blank subject or
 * message, or leads with no address at all, leave the form open and store no mail.
 */
package com.valralix.decorgroup.gravitywealth.ui.sendmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;
import backend.StubServer;

/** Job 17: the ticked leads e-mailed with a template and an attachment; what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class sendmailtoleadTest {
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        Backend.loginStaff();
        // The sender's address is stored before any screen opens.
        Shared.setString("EmailAddress", "admin@sampleinteriors.example");
    }

    /** The leads ticked in the staff lead list, as the mail button hands them on, and the screen it opens. */
    private sendmailtolead open(int... ids) {
        // A new list on each call, so leads from an earlier open are not carried over.
        Shared.sendmaillist = new ArrayList<>();
        // Each store row becomes a referrallist object through Gson. Ids are matched as strings.
        for (int id : ids) Shared.sendmaillist.add(new Gson().fromJson(db.find("leads", "id", "" + id), referrallist.class));
        // Answers are counted before launch, so exactly three more can be awaited.
        int before = Backend.answered();
        sendmailtolead a = Robolectric.buildActivity(sendmailtolead.class, new Intent(Shared.activity, sendmailtolead.class)).setup().get();
        Backend.awaitAnswers(before, 3); // users, templates, attachments
        return a;
    }

    private static String text(sendmailtolead a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mailsBothLeadsWithATemplateAndAnAttachment() {
        JsonObject second = db.find("leads", "id", "2");
        second.addProperty("personal_email_id", "");
        second.addProperty("alternate_email_id", "blinds@taylorhome.example");
        sendmailtolead a = open(1, 2);
        // Lead 2's blank personal address falls back to its alternate one. Addresses are joined
        // with comma and space in lead order.
        assertEquals("sam.taylor@mail.example, blinds@taylorhome.example", text(a, R.id.tv_emailname));

        a.findViewById(R.id.tv_templates).performClick();
        ListView templates = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        assertEquals("Your quote is ready", templates.getAdapter().getItem(1));
        // Clicking position 1 applies that template and fills the description.
        templates.performItemClick(null, 1, 1);
        assertTrue(text(a, R.id.et_desc).startsWith("Hello,"));
        ((EditText) a.findViewById(R.id.et_subject)).setText("Your blinds quote");

        a.findViewById(R.id.tv_selectfile).performClick();
        Dialog files = ShadowDialog.getLatestDialog();
        ListView list = files.findViewById(R.id.lv_list);
        // getView builds row 0 from the adapter and its checkbox is clicked. OK then applies the
        // pick.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chk_checkvalue).performClick();
        files.findViewById(R.id.btnok).performClick();
        // The file button now shows how many files are chosen.
        assertEquals("Select(1)", text(a, R.id.tv_selectfile));

        a.findViewById(R.id.btnsubmit).performClick();
        // Waits for both a stored mail and the screen finishing, so every mail field is checked
        // after the send completes.
        Backend.await(() -> !db.table("mails").isEmpty() && a.isFinishing());
        JsonObject mail = db.table("mails").get(0);
        // Lead ids are stored as numbers, in the order the leads were handed on.
        assertEquals("[1,2]", mail.get("lead_ids").toString());
        assertEquals("[\"sam.taylor@mail.example\",\"blinds@taylorhome.example\"]", mail.get("to_emails").toString());
        assertEquals("Your blinds quote", Store.str(mail, "subject"));
        assertTrue(Store.str(mail, "message").contains("Your quote is ready. Please open the Sample Interiors app"));
        assertEquals("[\"Sample_Interiors_Brochure.pdf\"]", mail.get("attachments").toString());
        // List position 1 maps to template id 2.
        assertEquals(2, mail.get("template_id").getAsInt());
        assertEquals("Alex Morgan", Store.str(mail, "from_email_name"));
        // The toast counts recipients: two leads give two.
        assertEquals("Mail sent to 2 recipients.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeadWithoutAnAddressTakesItsClientsAddress() {
        JsonObject lead = db.find("leads", "id", "2");
        lead.addProperty("personal_email_id", "");
        // The lead now carries the client's id in upper case. The assertion below expects that id
        // to still resolve to the client's address.
        lead.addProperty("skype_id", Backend.CLIENT.toUpperCase());
        sendmailtolead a = open(2);
        assertEquals("sam.taylor@mail.example", text(a, R.id.tv_emailname));
    }

    @Test
    public void refusesAMailWithoutSubjectOrMessage() {
        sendmailtolead a = open(1);
        ((EditText) a.findViewById(R.id.et_subject)).setText("   ");
        ((EditText) a.findViewById(R.id.et_desc)).setText("Hello");
        a.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_subject)).setText("Your quote");
        ((EditText) a.findViewById(R.id.et_desc)).setText("");
        a.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        assertTrue(db.table("mails").isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aMailToLeadsWithNoAddressIsRefusedAndTheFormStays() {
        JsonObject lead = db.find("leads", "id", "2");
        lead.addProperty("personal_email_id", "");
        // Lead 2 loses both its own address and its client link, so no address can be found for
        // it.
        lead.addProperty("skype_id", "");
        sendmailtolead a = open(2);
        ((EditText) a.findViewById(R.id.et_subject)).setText("Your quote");
        ((EditText) a.findViewById(R.id.et_desc)).setText("Hello");
        int before = Backend.answered();
        a.findViewById(R.id.btnsubmit).performClick();
        // Waits for one more backend answer, so the checks run after the submit's response
        // arrives.
        Backend.awaitAnswers(before, 1);
        assertTrue(db.table("mails").isEmpty());
        assertFalse(a.isFinishing());
    }
}
