/*
 * Robolectric tests of the catalogue form a guest fills in, with a tall screen so every attribute
 * row of the recycler is laid out. open() loads one item with only its active attributes, plus the
 * bookable staff, into Shared and launches the form. stage() answers the slider, picks a
 * consultant, a free day and a time, then submits. That submit must only stage the request and
 * offer a choice between logging in and giving contact details. Each test follows one choice to
 * its end and reads the last lead in the stub server's store to check the staged answers arrived.
 * tearDown clears the static staging fields so nothing staged carries into the next test.
 */
package com.valralix.decorgroup.valralix.ui.cataloform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterCatalogItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;
import backend.StubServer;

/**
 * Job 43 for a guest (the landing page's form): the request is staged, then sent after login or
 * with the contact details of a new account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class LoginCataLogFormTest {
    /**
     * Label prefix of the booking row; row() matches by startsWith, so a longer label still
     * matches.
     */
    private static final String BOOKING = "Book a measure and quote visit";

    @Before
    public void setUp() {
        Backend.fresh();
        // A bare activity becomes the shared activity because open() builds its intent from
        // Shared.activity.
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The login flag and the staged map and parts are static; resetting them stops a later
        // test's login from sending this test's request.
        staticdata.calllogincatalog = false;
        Shared.logincatalogformmap = null;
        Shared.logincatalogformparts = null;
    }

    @Test
    public void aGuestsRequestIsSentAfterLogin() {
        LoginCataLogForm form = open();
        String booked = stage(form);
        // The login choice in the dialog from stage() must raise the login-catalogue flag and
        // start the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        assertTrue(staticdata.calllogincatalog);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());

        login screen = Robolectric.buildActivity(login.class, next).setup().get();
        ((TextView) screen.findViewById(R.id.edtusername)).setText("sampleinteriors_0412345678");
        ((TextView) screen.findViewById(R.id.edtpassword)).setText("client123");
        screen.findViewById(R.id.btnlogin).performClick();
        // Polls until the login screen finishes; the toast and lead checks below rely on the
        // staged request having been sent by then.
        Backend.await(screen::isFinishing);
        assertEquals("Thank you, your request for Window Furnishings has been received.", ShadowToast.getTextOfLatestToast());
        JsonObject lead = lastLead();
        // After login the lead is tied to the existing client, whose id is stored in skype_id.
        assertEquals(Backend.CLIENT, Store.str(lead, "skype_id"));
        assertEquals("20", answer(lead, "201"));
        // Attribute 206 is the booking; its answer starts with the text shown in the pick field,
        // then "|".
        assertTrue(answer(lead, "206").startsWith(booked + "|"));
        // The first appointment stored for this lead must be with the one staff member that
        // bookable() keeps.
        assertEquals(Backend.STAFF, Store.str(StubServer.store().findAll("appointments", "lead_id", Store.str(lead, "id")).get(0), "with_whom_id"));
    }

    @Test
    public void aGuestsRequestIsSentWithContactDetails() {
        LoginCataLogForm form = open();
        String booked = stage(form);
        // The contact-details choice starts the registration screen for a catalogue item instead
        // of logging in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_give_your_contact_details).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ClientRegisterCatalogItem.class.getName(), next.getComponent().getClassName());

        ClientRegisterCatalogItem contact = Robolectric.buildActivity(ClientRegisterCatalogItem.class, next).setup().get();
        ((TextView) contact.findViewById(R.id.txtfname)).setText("Lee");
        ((TextView) contact.findViewById(R.id.txtlname)).setText("Chen");
        ((TextView) contact.findViewById(R.id.txtmobno)).setText("0499888777");
        ((TextView) contact.findViewById(R.id.txtemail)).setText("lee.chen@mail.example");
        ((TextView) contact.findViewById(R.id.txtaddress)).setText("3 Hill Street");
        ((TextView) contact.findViewById(R.id.txtpassword)).setText("windows1");
        ((TextView) contact.findViewById(R.id.txtrpassword)).setText("windows1");
        contact.findViewById(R.id.btnsubmit).performClick();
        Backend.await(contact::isFinishing);
        assertEquals("Thank you, your request for Window Furnishings has been received.", ShadowToast.getTextOfLatestToast());
        JsonObject lead = lastLead();
        assertEquals("Lee", Store.str(lead, "primary_contact_first_name"));
        // A new account is made for the lead: skype_id differs from the existing client and names
        // a user present in the store.
        assertNotEquals(Backend.CLIENT, Store.str(lead, "skype_id"));
        assertNotNull(StubServer.store().find("users", "UserId", Store.str(lead, "skype_id")));
        assertTrue(answer(lead, "206").startsWith(booked + "|"));
    }

    /** As the landing page opens it: the item (its active attributes) and the bookable staff in Shared. */
    private LoginCataLogForm open() {
        // item() keeps only active attributes, matching what the landing page hands over.
        Shared.selectcatalogResponse = item("Window Furnishings");
        Shared.BookStaffList = bookable();
        Intent intent = new Intent(Shared.activity, LoginCataLogForm.class).putExtra("promotiontext", Shared.selectcatalogResponse.getPromotion_text());
        LoginCataLogForm form = Robolectric.buildActivity(LoginCataLogForm.class, intent).setup().get();
        Backend.quiet();
        // Forces a layout pass so the recycler has created its attribute rows before stage()
        // searches them.
        layout(form);
        return form;
    }

    /** Fills the form with a free time of the consultant and submits it: staged, the choice shown. */
    private static String stage(Activity form) {
        // the slider's end, 20 of "1,20", is a valid answer
        ((SeekBar) row(form, "Number of windows").findViewById(R.id.sb_range)).setProgress(19);
        ((Spinner) row(form, BOOKING).findViewById(R.id.sp_staff)).setSelection(1);
        // Re-lays out the form so the booking row reflects the chosen consultant before its pick
        // field is tapped.
        layout(form);
        row(form, BOOKING).findViewById(R.id.tv_pick).performClick();
        assertFalse("free time is left this month", Shared.myeventavailable.isEmpty());
        DatePickerDialog days = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Day is the first free day, with year and month from the device clock; the assertion
        // above fails the test early when this month has no free day left.
        days.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), Shared.myeventavailable.get(0));
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(form);
        View booking = row(form, BOOKING);
        ((RecyclerView) booking.findViewById(R.id.rv_booktime)).getChildAt(0).performClick();
        String booked = ((TextView) booking.findViewById(R.id.tv_pick)).getText().toString();
        // The count of answered backend calls is taken before submit and compared after it: a
        // guest's submit must send nothing.
        int answered = Backend.answered();
        form.findViewById(R.id.btnsubmit).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertNotNull(choice.findViewById(R.id.tv_login));
        assertEquals(answered, Backend.answered());
        // Staging is proved by the booking's start being in the shared map under its field key.
        assertTrue(Shared.logincatalogformmap.containsKey("cia_2_206_appointment_start"));
        return booked;
    }

    /**
     * Fetches the whole catalogue and returns the first item with the exact name, its attribute
     * list replaced by a filtered copy. A failed call, or no such item, becomes an AssertionError,
     * so a bad setup fails at once.
     */
    private static CatalogResponse item(String name) {
        try {
            for (CatalogResponse c : ApiClient.getskapprodclient().create(ApiInterface.class)
                    .getCatalogData("YOUR_API_KEY", "api/v1/scm_catalog_item", "YOUR_SCHOOL_ID").execute().body()) {
                if (!c.getName().equals(name)) continue;
                List<CatalogAttribute> active = new ArrayList<>();
                // Keeps attributes whose active flag is 1; flags 1, 0, 1 leave two.
                for (CatalogAttribute a : c.getAttributes()) if (a.getIsActive() == 1) active.add(a);
                c.setAttributes(active);
                return c;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + name);
    }

    /** The staff a client may book (the company setting keeps the superuser role out). */
    private static List<staffdetails> bookable() {
        try {
            List<staffdetails> out = new ArrayList<>();
            // Keeps only staff whose user id equals Backend.STAFF, ignoring case; with no match
            // the list is empty.
            for (staffdetails s : ApiClient.getClientOld().create(ApiInterface.class).getallstaff(Shared.myschoolid).execute().body()) {
                if (s.getUserId().equalsIgnoreCase(Backend.STAFF)) out.add(s);
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject lastLead() {
        // Takes the newest lead to be the last row of the table; an empty table makes get(-1)
        // throw IndexOutOfBoundsException.
        List<JsonObject> leads = StubServer.store().table("leads");
        return leads.get(leads.size() - 1);
    }

    private static String answer(JsonObject lead, String attributeId) {
        // Looks only at the first requested service and returns the value of the first attribute
        // with that id, or null if none has it.
        for (JsonElement a : lead.getAsJsonArray("service_requested").get(0).getAsJsonObject().getAsJsonArray("attributes")) {
            if (Store.str(a.getAsJsonObject(), "attribute_id").equals(attributeId)) return Store.str(a.getAsJsonObject(), "field_value");
        }
        return null;
    }

    private static View row(Activity form, String label) {
        // Searches every view under the recycler and returns the parent of the first label with
        // the prefix, which is the whole row; only rows that currently exist as views can match.
        for (View v : all(form.findViewById(R.id.rv_catalog))) {
            if (v.getId() == R.id.tv_label && ((TextView) v).getText().toString().startsWith(label)) return (View) v.getParent();
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Pre-order walk: the view, then each child's subtree, so a group with two leaf children
     * yields three views.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void layout(Activity a) {
        // Requesting layout and then idling the main looper makes Robolectric run the layout along
        // with any posted work.
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
