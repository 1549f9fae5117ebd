/*
 * Robolectric tests of the catalogue request form for the Window Furnishings item, opened with the
 * item's active attributes and the bookable staff placed in Shared. One test fills a range answer,
 * a text answer, a file chosen through FilePickerActivity and a booked free time. It then checks
 * in the stub store the new lead, its answers keyed by attribute id, the uploaded file, the
 * appointment, a client notification raised by a status action, and that the booked slot is no
 * longer offered. Other tests check that an answer added after the booking keeps its own key, and
 * that a missing required answer or a booking without a time sends nothing. Helpers find rows by
 * label prefix and flush layout on the main looper after each change.
 */
package com.valralix.decorgroup.valralix.ui.cataloform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.Slot;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;
import backend.StubServer;

/**
 * Job 43: a client asks for a catalogue item through its form (as the Get a Quote tab opens it),
 * with a document and a booking in a free time of a consultant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CataLogFormTest {
    /**
     * The booking row's label; row() matches labels by prefix.
     */
    private static final String BOOKING = "Book a measure and quote visit";

    @Before
    public void setUp() {
        Backend.fresh();
        // Logs in as a client, which is why the new lead's skype_id is expected to hold the
        // client's id.
        Backend.loginClient();
    }

    @Test
    public void aBookedFreeTimeAndADocumentGoWithTheRequest() throws Exception {
        // a status action that tells the client of the booked visit when the request comes in
        JsonObject action = new JsonObject();
        // Builds a status action for a lead entering New from no status, sent by the system to the
        // client; the placeholder words in the message are filled in when it is sent, as the Title
        // check below shows.
        for (String[] kv : new String[][]{{"status_from", ""}, {"status_to", "New"}, {"action", "sa_appointment_notification"},
                {"actor", "system_app"}, {"recipient", "client"}, {"specific_staff_ids", ""},
                {"message_text", "Your visit with appointment_with is on appointment_date at appointment_time."}}) {
            action.addProperty(kv[0], kv[1]);
        }
        // Added straight to the stub store, so it applies to the lead this test creates.
        StubServer.store().table("status_actions").add(action);
        // A three-byte file in the device's Documents folder gives the picker something to list;
        // only its name and its arrival in the uploads are checked.
        File plan = new File(Environment.getExternalStorageDirectory(), "Documents/window_plan.pdf");
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), new byte[]{1, 2, 3});

        CataLogForm form = open();
        // the slider's end, 20 of "1,20", is a valid answer
        ((SeekBar) row(form, "Number of windows").findViewById(R.id.sb_range)).setProgress(19);
        ((TextView) row(form, "Fabric or colour preference").findViewById(R.id.et_single_line)).setText("Linen");
        // Choose file starts the picker for a result; the test builds that picker from the same
        // intent, picks the first list item, confirms with the first button found and hands the
        // result back to the form.
        row(form, "Photos or plans").findViewById(R.id.tv_choosefile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // receiveResult delivers the picker's result code and data to the form as the system would
        // on return.
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        layout(form);
        assertEquals("window_plan.pdf", ((TextView) row(form, "Photos or plans").findViewById(R.id.tv_files)).getText().toString());
        String booked = pickFreeTime(form);
        form.findViewById(R.id.btnsubmit).performClick();
        // Submission is asynchronous, and the form finishing marks its end.
        Backend.await(form::isFinishing);
        assertEquals("Thank you, your request for Window Furnishings has been received.", ShadowToast.getTextOfLatestToast());

        Store db = StubServer.store();
        // The new lead is the last row of the leads table.
        JsonObject lead = db.table("leads").get(db.table("leads").size() - 1);
        assertEquals("Window Furnishings", Store.str(lead, "brand_name"));
        assertEquals(Backend.CLIENT, Store.str(lead, "skype_id"));
        Map<String, String> answers = answers(lead);
        // Answers are keyed by attribute id; progress 19 on a range starting at 1 is stored as 20.
        assertEquals("20", answers.get("201"));
        assertEquals("Linen", answers.get("203"));
        String stored = answers.get("205");
        // The upload is renamed with the new lead's id as a prefix, for example 15_window_plan.pdf
        // for lead 15.
        assertEquals(Store.str(lead, "id") + "_window_plan.pdf", stored);
        assertTrue(Files.exists(db.uploads.resolve("service_request_attachments/" + stored)));
        // The booking answer begins with the picked "date time" text and a bar; what follows the
        // bar is not checked.
        assertTrue(answers.get("206").startsWith(booked + "|"));
        // The appointment is found by lead id, and it must name the booked staff member and time.
        JsonObject visit = db.findAll("appointments", "lead_id", Store.str(lead, "id")).get(0);
        assertEquals(Backend.STAFF, Store.str(visit, "with_whom_id"));
        assertEquals(booked, Store.str(visit, "visit_date_time"));
        // the status action's notification went to the client, naming the consultant
        JsonObject note = db.table("items").get(db.table("items").size() - 1);
        assertEquals(Backend.CLIENT, note.getAsJsonArray("Level4Selection").get(0).getAsString());
        assertTrue(Store.str(note, "Title").startsWith("Your visit with Priya Nair is on "));

        // the booked time is no longer free when the form asks again
        open();
        // The booked text reads "date time", so splitting on the space gives the day to match and
        // the time that must be gone from that day's slots.
        String[] dayAndTime = booked.split(" ");
        for (EventAvailabilityResponse day : Shared.eventAvailabilityResponse) {
            if (!day.getForDate().equals(dayAndTime[0])) continue;
            for (Slot slot : day.getSlots()) assertFalse(slot.getFromTime().equals(dayAndTime[1]));
        }
    }

    @Test
    public void anAnswerAfterTheBookingKeepsItsOwnKey() {
        // Copies the third attribute of catalogue item 2 and gives it id 207, number 7 and a new
        // label, so it is answered after the booking answer, whose key is 206.
        JsonObject notes = StubServer.store().find("catalog_items", "id", "2").getAsJsonArray("attributes").get(2).getAsJsonObject().deepCopy();
        notes.addProperty("id", 207);
        notes.addProperty("attribute_no", 7);
        notes.addProperty("attribute_label", "Access notes");
        StubServer.store().find("catalog_items", "id", "2").getAsJsonArray("attributes").add(notes);
        CataLogForm form = open();
        ((SeekBar) row(form, "Number of windows").findViewById(R.id.sb_range)).setProgress(3);
        ((TextView) row(form, "Access notes").findViewById(R.id.et_single_line)).setText("Side gate");
        String booked = pickFreeTime(form);
        form.findViewById(R.id.btnsubmit).performClick();
        Backend.await(form::isFinishing);
        Store db = StubServer.store();
        Map<String, String> answers = answers(db.table("leads").get(db.table("leads").size() - 1));
        assertTrue(answers.get("206").startsWith(booked + "|"));
        // The booking answer and the new answer each land under their own ids, 206 and 207.
        assertEquals("Side gate", answers.get("207"));
    }

    @Test
    public void aRequiredAnswerLeftEmptySendsNothing() {
        CataLogForm form = open();
        int leads = StubServer.store().table("leads").size();
        form.findViewById(R.id.btnsubmit).performClick();
        // The untouched range fails validation first, with a message naming the allowed 1 to 20.
        assertEquals("Please choose the number of windows (1 to 20)", ShadowToast.getTextOfLatestToast());
        // Settles pending work before the leads count is compared, so a late request would still
        // show up.
        Backend.quiet();
        assertFalse(form.isFinishing());
        assertEquals(leads, StubServer.store().table("leads").size());
    }

    @Test
    public void aBookingWithoutATimeSendsNothing() {
        CataLogForm form = open();
        int leads = StubServer.store().table("leads").size();
        ((SeekBar) row(form, "Number of windows").findViewById(R.id.sb_range)).setProgress(3);
        ((Spinner) row(form, BOOKING).findViewById(R.id.sp_staff)).setSelection(1);
        // A consultant is chosen but no time is picked, so submit is refused with the generic
        // required-field toast.
        layout(form);
        form.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please select required field.", ShadowToast.getTextOfLatestToast());
        Backend.quiet();
        assertEquals(leads, StubServer.store().table("leads").size());
    }

    /** As the Get a Quote tab opens it: the item (its active attributes) and the bookable staff in Shared. */
    private CataLogForm open() {
        // item() and bookable() fetch through the app's own API clients from the stub server, so
        // the form gets the data the app would load.
        Shared.selectcatalogResponse = item("Window Furnishings");
        Shared.BookStaffList = bookable();
        // The promotion text travels as an extra; the item and staff list are read from Shared.
        Intent intent = new Intent(Shared.activity, CataLogForm.class).putExtra("promotiontext", Shared.selectcatalogResponse.getPromotion_text());
        CataLogForm form = Robolectric.buildActivity(CataLogForm.class, intent).setup().get();
        // The form may fetch on start, so pending work is settled and rows are laid out before
        // tests look for them.
        Backend.quiet();
        layout(form);
        return form;
    }

    /** The consultant, the last day of this month with a free time and its last time, shown chosen; the time chosen. */
    private static String pickFreeTime(Activity form) {
        ((Spinner) row(form, BOOKING).findViewById(R.id.sp_staff)).setSelection(1);
        // Lays out the row after a staff member is chosen, so its time picker controls are in
        // place.
        layout(form);
        // Opening the date picker fills Shared.myeventavailable with day numbers, asserted
        // non-empty next.
        row(form, BOOKING).findViewById(R.id.tv_pick).performClick();
        assertFalse("free time is left this month", Shared.myeventavailable.isEmpty());
        DatePickerDialog days = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // The last entry of myeventavailable is used as the day of month, with the current year
        // and month.
        days.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), Shared.myeventavailable.get(Shared.myeventavailable.size() - 1));
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(form);
        View booking = row(form, BOOKING);
        RecyclerView times = booking.findViewById(R.id.rv_booktime);
        // The last time in the day's list is tapped, and its background must then become the
        // selected drawable.
        int last = times.getAdapter().getItemCount() - 1;
        times.findViewHolderForAdapterPosition(last).itemView.performClick();
        layout(form);
        // Constant states are compared because each getDrawable call returns a new Drawable
        // object.
        assertEquals(form.getDrawable(R.drawable.bg_timeselect).getConstantState(),
                times.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.rl_time).getBackground().getConstantState());
        // tv_pick now shows the chosen day and time, the value the booking answer and the
        // appointment must carry.
        return ((TextView) booking.findViewById(R.id.tv_pick)).getText().toString();
    }

    private static CatalogResponse item(String name) {
        try {
            // Calls the catalogue endpoint synchronously with execute() and keeps only attributes
            // whose isActive is 1.
            for (CatalogResponse c : ApiClient.getskapprodclient().create(ApiInterface.class)
                    .getCatalogData("YOUR_API_KEY", "api/v1/scm_catalog_item", "YOUR_SCHOOL_ID").execute().body()) {
                if (!c.getName().equals(name)) continue;
                List<CatalogAttribute> active = new ArrayList<>();
                for (CatalogAttribute a : c.getAttributes()) if (a.getIsActive() == 1) active.add(a);
                c.setAttributes(active);
                return c;
            }
        } catch (Exception e) {
            // Any network or parsing failure fails the test instead of returning a partial item.
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + name);
    }

    /** The staff a client may book (the company setting keeps the superuser role out). */
    private static List<staffdetails> bookable() {
        try {
            List<staffdetails> out = new ArrayList<>();
            for (staffdetails s : ApiClient.getClientOld().create(ApiInterface.class).getallstaff(Shared.myschoolid).execute().body()) {
                // Keeps only the staff member whose user id matches Backend.STAFF, ignoring case.
                if (s.getUserId().equalsIgnoreCase(Backend.STAFF)) out.add(s);
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> answers(JsonObject lead) {
        Map<String, String> out = new HashMap<>();
        // Maps attribute_id to field_value from the first service request's attributes; a repeated
        // id would keep its last value.
        for (JsonElement a : lead.getAsJsonArray("service_requested").get(0).getAsJsonObject().getAsJsonArray("attributes")) {
            out.put(Store.str(a.getAsJsonObject(), "attribute_id"), Store.str(a.getAsJsonObject(), "field_value"));
        }
        return out;
    }

    private static View row(Activity form, String label) {
        for (View v : all(form.findViewById(R.id.rv_catalog))) {
            // Matches label text by prefix, so a label with added text still matches, and returns
            // the label's parent as the row.
            if (v.getId() == R.id.tv_label && ((TextView) v).getText().toString().startsWith(label)) return (View) v.getParent();
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Depth-first list of the view and all its descendants, each parent before its children.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        for (View c : all(v)) if (type.isInstance(c)) return type.cast(c);
        // Returns null when no view of that type exists.
        return null;
    }

    private static void layout(Activity a) {
        // Requesting layout and then idling the main looper runs pending posts and binds
        // RecyclerView rows, so views just shown can be found.
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
