/*
 * Robolectric tests of the staff screen that adds or edits a lead, run against the stub server.
 * Before each test the backend is reset and a staff member is logged in. The test then opens the
 * screen with open(update), fills it through type and pick, submits, and checks the store's leads,
 * users, students, status_docs and items tables. With a new client, a user and a student record
 * are registered before the lead is saved. With an existing client, that client's details are
 * copied into the lead. An edit updates the lead in place, and a notification item appears only
 * when a status action rule matches the change.
 */
package com.valralix.decorgroup.gravitywealth.ui.adminaddlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.dawview.PhotoDrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Store;
import backend.StubServer;
import retrofit2.Response;

/** Job 14: a staff member adds a lead (for a new or an existing client) or edits one; the status-action notifications. */
@RunWith(RobolectricTestRunner.class)
public class addnewleadTest {
    /**
     * Taken again after every reset, so each test starts from the seeded tables.
     */
    private Store db;

    @Before
    public void setUp() {
        Backend.fresh();
        db = StubServer.store();
        // Logs in as staff; Backend.ADMIN and Backend.STAFF are the ids the lead tests expect as
        // owner, co-owner and sharer.
        Backend.loginStaff();
    }

    /** As frg_admin_home's "+" (isupate false) or a row's edit in admin_list_adapter (isupate true, the lead in Shared.updatelead). */
    private addnewlead open(boolean update) {
        // The extra is spelled "isupate", the key the screen reads; when it is true the screen
        // edits Shared.updatelead, which the caller must set before calling open.
        Intent i = new Intent(Shared.activity, addnewlead.class);
        i.putExtra("isupate", update);
        addnewlead s = Robolectric.buildActivity(addnewlead.class, i).setup().get();
        AppCompatAutoCompleteTextView suburb = s.findViewById(R.id.txtsuburb);
        // The screen counts as ready once the owners field has text and the suburb lookup has an
        // adapter; in edit mode it must also have filled the mobile number from the lead.
        Backend.await(() -> !text(s, R.id.tv_leadownersselect).isEmpty() && suburb.getAdapter() != null
                && (!update || !text(s, R.id.txtmobno).isEmpty()));
        return s;
    }

    private static String text(addnewlead s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void type(addnewlead s, int id, String value) {
        ((TextView) s.findViewById(id)).setText(value);
    }

    /** Taps a select field and the named row of the list it opens. */
    private static void pick(addnewlead s, int id, String name) {
        // Every select field opens a dialog with an lv_list list, and the latest dialog is the one
        // this tap just opened.
        s.findViewById(id).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are matched by equals against the adapter items, so the name must equal a row's
            // item exactly.
            if (name.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // If no row matches, the test fails here instead of going on with the field left
        // unchanged.
        fail("no " + name + " to pick");
    }

    private JsonObject lastLead() {
        // The last row of the leads table is taken as the lead the test has just added.
        return db.table("leads").get(db.table("leads").size() - 1);
    }

    @Test
    public void aNewClientIsRegisteredAndCanLogInThenTheLeadIsStoredAndTheStatusActionNotifiesHim() throws Exception {
        // The rule fires on a change from an empty status to "New", which is what creating a lead
        // does; client_name and lead_owner in the message are replaced, as the Title asserted
        // later shows.
        JsonObject rule = new JsonObject(); // new leads: welcome the new client
        rule.addProperty("status_from", "");
        rule.addProperty("status_to", "New");
        rule.addProperty("action", "sa_send_notification");
        rule.addProperty("actor", "system_app");
        rule.addProperty("recipient", "new_client");
        rule.addProperty("message_text", "Welcome client_name, lead_owner will call you.");
        db.table("status_actions").add(rule);
        addnewlead s = open(false);
        // A new lead starts with the status "New" and with the admin's display name as co-owner.
        assertEquals("New", text(s, R.id.tv_leadstatusselect));
        assertEquals("Alex Morgan", text(s, R.id.tv_lead_co_ownersselect));
        pick(s, R.id.tv_lead_co_ownersselect, "Priya Nair");
        pick(s, R.id.tv_lead_leadsourceselect, "Showroom");
        // sharing: tick Priya in the multi-select list
        s.findViewById(R.id.tv_sharingselect).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ListView staff = share.findViewById(R.id.lv_list);
        for (int i = 0; i < staff.getAdapter().getCount(); i++) {
            View row = staff.getAdapter().getView(i, null, staff);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("Priya Nair")) row.findViewById(R.id.chk_checkvalue).performClick();
        }
        share.findViewById(R.id.btnok).performClick();
        assertEquals("Select(1)", text(s, R.id.tv_sharingselect));

        // radio2 switches the screen into new-client mode, which asks for names and a mobile
        // number.
        s.findViewById(R.id.radio2).performClick();
        type(s, R.id.et_servicerequest, "Bathroom Renovation");
        type(s, R.id.et_client_fname, "Jo");
        type(s, R.id.et_client_lname, "Citizen");
        type(s, R.id.txtmobno, "0499111222");
        type(s, R.id.txtaddress, "3 Ocean Street");
        type(s, R.id.txtsuburb, "Manly");
        pick(s, R.id.tv_select_state, "NSW");
        type(s, R.id.txtzipcode, "2095");
        int items = db.table("items").size();
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        assertEquals("Lead added.", ShadowToast.getTextOfLatestToast());

        // The new user's name is a fixed prefix joined to the mobile number, and its email address
        // is built from that name.
        JsonObject user = db.find("users", "UserName", "sampleinteriors_0499111222");
        String id = user.get("UserId").getAsString();
        assertEquals("6C5AF07F-AE21-4A81-975B-BDF3FF056F75", user.get("RoleId").getAsString());
        assertEquals("sampleinteriors_0499111222@sampleinteriors.example", user.get("EmailAddress").getAsString());
        assertEquals("Manly NSW 2095", user.get("City").getAsString() + " " + user.get("State").getAsString() + " " + user.get("Zipcode").getAsString());
        // A student record is created as well, with first and last name joined into FullName.
        JsonObject student = db.find("students", "StudentSchoolIdentity", "16210001");
        assertEquals("Jo Citizen", student.get("FullName").getAsString());
        // the account has its own password, not one built into the app
        assertEquals(400, ApiClient.getClient().create(ApiInterface.class)
                .authtoken("sampleinteriors_0499111222", "YOUR_DEFAULT_PASSWORD", "password", "nativeApp", "YOUR_CLIENT_SECRET").execute().code());
        // Logging in with a fixed password was refused with 400, while the password stored for the
        // user gives 200 and the same UserId.
        Response<authtokenresponse> login = ApiClient.getClient().create(ApiInterface.class)
                .authtoken("sampleinteriors_0499111222", Store.str(user, "Password"), "password", "nativeApp", "YOUR_CLIENT_SECRET").execute();
        assertEquals(200, login.code());
        assertEquals(id, login.body().getUserId());

        JsonObject lead = lastLead();
        // In the fresh store this lead is given id 4.
        assertEquals(4, lead.get("id").getAsInt());
        // skype_id holds the new user's id, shared_with holds the ticked staff id, and lead_eta
        // defaults to today at midnight.
        String[][] want = {{"skype_id", id}, {"brand_name", "Bathroom Renovation"}, {"lead_status", "New"}, {"rating", "Hot"},
                {"lead_owner", Backend.ADMIN}, {"lead_co_owner", Backend.STAFF}, {"shared_with", Backend.STAFF},
                {"lead_group", "Sydney team"}, {"lead_source", "Showroom"}, {"primary_contact_first_name", "Jo"},
                {"primary_contact_last_name", "Citizen"}, {"mobile_number", "0499111222"}, {"lead_street", "3 Ocean Street"},
                {"lead_city", "Manly"}, {"lead_state", "NSW"}, {"lead_zip", "2095"}, {"created_by", Backend.ADMIN},
                {"lead_eta", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00"}};
        // The key is passed as the assertion message, so a failure names the field that differs.
        for (String[] kv : want) assertEquals(kv[0], kv[1], Store.str(lead, kv[0]));

        assertEquals(items + 1, db.table("items").size());
        JsonObject item = db.table("items").get(items);
        // Both placeholders are filled: client_name with the full name typed above, lead_owner
        // with the owner's display name; the only recipient is the new user.
        assertEquals("Welcome Jo Citizen, Alex Morgan will call you.", item.get("Title").getAsString());
        JsonArray to = item.getAsJsonArray("Level4Selection");
        assertEquals(1, to.size());
        assertEquals(id, to.get(0).getAsString());
    }

    @Test
    public void aLeadForAnExistingClientTakesHisDetailsAndNoRuleMeansNoNotification() {
        addnewlead s = open(false);
        // Both counts are taken first so the test can show that no user was registered and no item
        // was sent.
        int users = db.table("users").size(), items = db.table("items").size();
        pick(s, R.id.tv_lead_clientselect, "Sam Taylor");
        // Choosing an existing client fills the contact fields asynchronously, which is why the
        // test waits for the mobile number.
        Backend.await(() -> text(s, R.id.txtmobno).equals("0412345678"));
        assertEquals("QLD", text(s, R.id.tv_select_state));
        type(s, R.id.et_servicerequest, "Plantation Shutters");
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        assertEquals("Lead added.", ShadowToast.getTextOfLatestToast());

        JsonObject lead = lastLead();
        String[][] want = {{"skype_id", Backend.CLIENT}, {"brand_name", "Plantation Shutters"}, {"primary_contact_first_name", "Sam"},
                {"primary_contact_last_name", "Taylor"}, {"personal_email_id", "sam.taylor@mail.example"},
                {"lead_street", "7 Boundary Road"}, {"lead_city", "Paddington"}, {"lead_state", "QLD"}, {"lead_zip", "4064"},
                {"lead_owner", Backend.ADMIN}, {"shared_with", ""}};
        for (String[] kv : want) assertEquals(kv[0], kv[1], Store.str(lead, kv[0]));
        assertEquals(users, db.table("users").size());
        // This test adds no status action rule, and no item appears.
        assertEquals(items, db.table("items").size());
    }

    @Test
    public void aPhotoUploadedToANewLeadGoesToItsFirstStatusDocument() throws Exception {
        addnewlead s = open(false);
        pick(s, R.id.tv_lead_clientselect, "Sam Taylor");
        Backend.await(() -> text(s, R.id.txtmobno).equals("0412345678"));
        type(s, R.id.et_servicerequest, "Zebra Blinds");
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        // The id is kept as a string because findAll compares it with lead_id.
        String id = Store.str(lastLead(), "id");

        // The new lead's row: a photo from the gallery, saved in the editor, described and uploaded.
        File photo = new File(Shared.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "blinds.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor takes its lead from Shared.selectreferraldata, so the lead just added is put
        // there.
        Shared.selectreferraldata = new Gson().fromJson(lastLead(), referrallist.class);
        // Write permission is granted so that saving in the editor does not stop at a permission
        // request.
        shadowOf(Shared.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = Backend.answered();
        PhotoDrawActivity editor = Robolectric.buildActivity(PhotoDrawActivity.class,
                new Intent(Shared.activity, PhotoDrawActivity.class).putExtra("photopath", photo.getAbsolutePath())).setup().visible().get();
        // The editor's creation triggers two backend calls, and the test waits for both answers
        // before tapping save.
        Backend.awaitAnswers(before, 2);
        editor.findViewById(R.id.tv_save).performClick();
        // Save opens a details dialog; the description typed into it becomes the attachment's
        // file_label.
        Dialog details = ShadowDialog.getLatestDialog();
        ((TextView) details.findViewById(R.id.et_desc)).setText("Window sizes");
        details.findViewById(R.id.btnsubmit).performClick();
        Backend.await(editor::isFinishing);

        List<JsonObject> docs = db.findAll("status_docs", "lead_id", id);
        // Exactly one status document exists for the new lead, and it carries the lead's first
        // status, "New".
        assertEquals(1, docs.size());
        assertEquals("New", Store.str(docs.get(0), "status"));
        JsonArray files = docs.get(0).getAsJsonArray("attachments");
        assertEquals(1, files.size());
        assertEquals("Window sizes", Store.str(files.get(0).getAsJsonObject(), "file_label"));
    }

    @Test
    public void aStatusChangeIsStoredAndNotifiesTheLeadStaffAsTheStatusActionSays() {
        // Lead 1 is read as a referrallist into Shared.updatelead before open(true), since the
        // edit screen fills itself from it.
        Shared.updatelead = new Gson().fromJson(db.find("leads", "id", "1"), referrallist.class);
        addnewlead s = open(true);
        assertEquals("Update Lead", text(s, R.id.tv_title));
        assertEquals("Quoted", text(s, R.id.tv_leadstatusselect));
        // The client's name arrives later than the other fields, so the test waits for it.
        Backend.await(() -> text(s, R.id.tv_lead_clientselect).equals("Sam Taylor"));
        assertEquals("Priya Nair", text(s, R.id.tv_lead_co_ownersselect));
        assertEquals("QLD", text(s, R.id.tv_select_state));
        int items = db.table("items").size(), leads = db.table("leads").size();
        // The change from "Quoted" to "Signed - Scheduled" is the one the seeded status action
        // covers.
        pick(s, R.id.tv_leadstatusselect, "Signed - Scheduled");
        s.findViewById(R.id.tv_eta_date).performClick();
        DatePickerDialog eta = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the picker and confirmed with the positive button; idling the main
        // looper then runs the date callback before submit, and the date is stored with the time
        // 00:00:00.
        eta.updateDate(2027, Calendar.JANUARY, 5);
        eta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        assertEquals("Lead updated.", ShadowToast.getTextOfLatestToast());

        JsonObject lead = db.find("leads", "id", "1");
        // An unchanged leads count shows the edit updated lead 1 in place.
        assertEquals(leads, db.table("leads").size());
        assertEquals("Signed - Scheduled", Store.str(lead, "lead_status"));
        assertEquals("2027-01-05 00:00:00", Store.str(lead, "lead_eta"));
        assertEquals("QLD", Store.str(lead, "lead_state"));
        // Fields the test did not touch keep their stored values.
        assertEquals("Kitchen Renovation", Store.str(lead, "brand_name"));
        // "Quoted" -> "Signed - Scheduled": notify the lead staff (owner and co-owner)
        assertEquals(items + 1, db.table("items").size());
        JsonObject item = db.table("items").get(items);
        assertTrue(item.get("Title").getAsString().startsWith("Sam Taylor signed the "));
        // The recipients are compared as JSON text, so they must come in this order: owner, then
        // co-owner.
        assertEquals("[\"" + Backend.ADMIN + "\",\"" + Backend.STAFF + "\"]", item.getAsJsonArray("Level4Selection").toString());
    }

    @Test
    public void anEditWithoutStatusChangeIsStoredWithoutNotification() {
        Shared.updatelead = new Gson().fromJson(db.find("leads", "id", "2"), referrallist.class);
        addnewlead s = open(true);
        int items = db.table("items").size();
        type(s, R.id.et_salescomment, "Install booked for Friday.");
        s.findViewById(R.id.btnsubmit).performClick();
        Backend.await(s::isFinishing);
        assertEquals("Lead updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Install booked for Friday.", Store.str(db.find("leads", "id", "2"), "sales_comments"));
        // An ETA left alone keeps its stored time instead of being reset to midnight.
        assertEquals("2026-12-18 08:30:00", Store.str(db.find("leads", "id", "2"), "lead_eta"));
        // The status did not change, so no rule fires and no item is added.
        assertEquals(items, db.table("items").size());
    }

    @Test
    public void theSuburbLookupSuggestsByPrefixAndFillsTheZip() {
        addnewlead s = open(false);
        AppCompatAutoCompleteTextView suburb = s.findViewById(R.id.txtsuburb);
        suburb.requestFocus();
        // A lowercase prefix still brings up two suggestions, so the lookup ignores case.
        suburb.setText("padd");
        Backend.await(() -> suburb.getAdapter().getCount() == 2);
        suburb.showDropDown();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        // The test waits until the dropdown's list exists and has laid out both rows before
        // clicking one.
        Backend.await(() -> dropDown.getListView() != null && dropDown.getListView().getChildCount() == 2);
        // Choosing row 1 puts the suburb name in the field and also fills the zip code, "4064".
        dropDown.performItemClick(1);
        assertEquals("Paddington", suburb.getText().toString());
        assertEquals("4064", text(s, R.id.txtzipcode));
        pick(s, R.id.tv_select_state, "QLD");
        assertEquals("QLD", text(s, R.id.tv_select_state));
    }

    @Test
    public void aNewClientNeedsNamesAndMobileAndATakenMobileIsRefused() {
        addnewlead s = open(false);
        s.findViewById(R.id.radio2).performClick();
        int before = Backend.answered();
        // Each step submits, expects a toast for the first missing field, then fills that field;
        // the checks run in the order first name, last name, mobile.
        String[][] steps = {{"Enter Client First Name", "" + R.id.et_client_fname, "Sam"},
                {"Enter Client Last Name", "" + R.id.et_client_lname, "Taylor"},
                {"Enter Client Mobile No", "" + R.id.txtmobno, "0412345678"}};
        for (String[] step : steps) {
            s.findViewById(R.id.btnsubmit).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(s, Integer.parseInt(step[1]), step[2]);
        }
        // The refused submits made no backend request.
        assertEquals(before, Backend.answered());
        int leads = db.table("leads").size();
        s.findViewById(R.id.btnsubmit).performClick();
        // A ProgressDialog is itself an AlertDialog, so it is skipped while waiting for the error
        // alert.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The mobile number given belongs to the seeded client, so the derived user name is taken
        // and registration is refused before any lead is saved.
        assertEquals("The user name sampleinteriors_0412345678 is already taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(leads, db.table("leads").size());
        assertFalse(s.isFinishing());
    }
}
