/*
 * Tests the profile editor after a staff or client login. The profile fields are first copied from
 * the users row into Shared, as the login screen would store them. The editor is then opened, and
 * its text fields, suburb suggestion, state list, gender menu, date picker and camera photo are
 * changed. Submit waits for the screen to finish, and the stub's users row is checked field by
 * field. A second opening of the editor must show the saved values, so the save also has to reach
 * the settings the editor reads. A blank mobile number must stop the submit before any request is
 * sent.
 */
package com.valralix.decorgroup.valralix.ui.userProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Before
    public void setUp() {
        Backend.fresh();
    }

    /** The profile settings the login screen stores from GetUserInfo for the logged-in user. */
    private static void profileAsLoginStoresIt() {
        // Finds the row by the appuserId setting, so a login helper must have set that setting
        // first. Every listed key must exist in the row, because get(k) returns null for a missing
        // key and getAsString would then throw.
        JsonObject user = StubServer.store().find("users", "UserId", Shared.getString("appuserId"));
        for (String k : new String[]{"FirstName", "LastName", "EmailAddress", "Phone", "HouseAddress", "City", "State",
                "Zipcode", "Country", "Gender", "DateOfBirth", "PersonalDetails"}) {
            Shared.setString(k, user.get(k).getAsString());
        }
    }

    private static EditProfile open() {
        EditProfile s = Robolectric.buildActivity(EditProfile.class, new Intent(Shared.activity, EditProfile.class)).setup().get();
        Backend.quiet();
        return s;
    }

    private static String text(Activity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void type(Activity s, int id, String value) {
        ((TextView) s.findViewById(id)).setText(value);
    }

    private static JsonObject row(String userId) {
        return StubServer.store().find("users", "UserId", userId);
    }

    private static void submit(EditProfile s) {
        s.findViewById(R.id.btn_submit).performClick();
        // Waits for the screen to finish. A validation failure never finishes the screen, so
        // aMobileNumberIsRequired clicks the button directly instead of calling this helper.
        Backend.await(s::isFinishing);
    }

    @Test
    public void staffProfileIsSavedAndShownAgain() {
        Backend.loginStaff();
        profileAsLoginStoresIt();
        EditProfile s = open();
        // Gender is shown as a word although the row stores a code; after the change below, F is
        // shown as Female.
        assertEquals("Male", text(s, R.id.txtGender));
        assertEquals("14-05-1980", text(s, R.id.txtdob));
        // The txtcountry field holds the mobile number: what is typed there is saved as Phone.
        assertEquals("0411222333", text(s, R.id.txtcountry));

        type(s, R.id.txtfname, "Alexandra");
        type(s, R.id.txtcountry, "0499888777");
        type(s, R.id.txtaddress, "5 Church Street");
        type(s, R.id.txtpersonaldetail, "Head of design");
        AppCompatAutoCompleteTextView suburb = s.findViewById(R.id.txtsuburb);
        suburb.requestFocus();
        suburb.setText("parr");
        // Typing into the focused suburb box fills its adapter with suggestions; the wait ends
        // once there is exactly one match.
        Backend.await(() -> suburb.getAdapter().getCount() == 1);
        suburb.showDropDown();
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup's list view exists and gets its row only after layout, so the wait covers both
        // its creation and its single child.
        Backend.await(() -> dropDown.getListView() != null && dropDown.getListView().getChildCount() == 1);
        dropDown.performItemClick(0);
        // Picking the suggestion also fills the postcode field, not only the suburb.
        assertEquals("2150", text(s, R.id.txtzipcode));
        s.findViewById(R.id.tv_select_state).performClick();
        ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // Picks the second row of the state dialog's list.
        states.performItemClick(null, 1, 1);
        s.findViewById(R.id.txtGender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        s.findViewById(R.id.txtdob).performClick();
        // The main looper is idled so the date dialog is actually shown before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is saved as 07 in the stored date and
        // shown as 07 in day-month-year form.
        dob.updateDate(1981, 6, 3);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new photo from the camera.
        s.findViewById(R.id.imgprofile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the avatar menu starts the camera for a result; its intent is kept so the
        // result can be delivered to it.
        Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // An 8x8 blue bitmap is returned in the "data" extra as the camera's picture; the saved
        // Photo must then be non-empty.
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        submit(s);

        assertEquals("Successfully Update", ShadowToast.getTextOfLatestToast());
        JsonObject user = row(Backend.ADMIN);
        assertEquals("Alexandra", user.get("FirstName").getAsString());
        assertEquals("0499888777", user.get("Phone").getAsString());
        assertEquals("5 Church Street", user.get("HouseAddress").getAsString());
        assertEquals("Parramatta", user.get("City").getAsString());
        assertEquals("NSW", user.get("State").getAsString());
        assertEquals("2150", user.get("Zipcode").getAsString());
        assertEquals("F", user.get("Gender").getAsString());
        // The row keeps the date with a midnight time in year-first form, while the screen shows
        // it day first.
        assertEquals("1981-07-03T00:00:00", user.get("DateOfBirth").getAsString());
        assertEquals("Head of design", user.get("PersonalDetails").getAsString());
        assertFalse(user.get("Photo").getAsString().isEmpty());

        // Reopening without refilling Shared shows that the save itself updated the settings the
        // editor reads.
        EditProfile again = open();
        assertEquals("Alexandra", text(again, R.id.txtfname));
        assertEquals("0499888777", text(again, R.id.txtcountry));
        assertEquals("5 Church Street", text(again, R.id.txtaddress));
        assertEquals("Parramatta", text(again, R.id.txtsuburb));
        assertEquals("NSW", text(again, R.id.tv_select_state));
        assertEquals("2150", text(again, R.id.txtzipcode));
        assertEquals("Female", text(again, R.id.txtGender));
        assertEquals("03-07-1981", text(again, R.id.txtdob));
        assertEquals("Head of design", text(again, R.id.txtpersonaldetail));
        // The photo text kept in PhotoBytes must equal the row's Photo, so the new avatar is what
        // the next screen loads.
        assertEquals(user.get("Photo").getAsString(), Shared.getString("PhotoBytes"));
        // With a photo the avatar's menu offers to delete it.
        again.findViewById(R.id.imgprofile).performClick();
        // With a photo set, the first item of the avatar menu becomes the delete option.
        assertEquals("Delete Photo", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void clientProfileGoesToTheStudentUpdate() {
        Backend.loginClient();
        profileAsLoginStoresIt();
        EditProfile s = open();
        // Only last name and email change. DateOfBirth and PersonalDetails are checked afterwards
        // to show that the client's save keeps the values it was given.
        type(s, R.id.txtlname, "Taylor-Brown");
        type(s, R.id.txtemail, "sam.tb@mail.example");
        submit(s);

        JsonObject user = row(Backend.CLIENT);
        assertEquals("Taylor-Brown", user.get("LastName").getAsString());
        assertEquals("sam.tb@mail.example", user.get("EmailAddress").getAsString());
        assertEquals("1985-11-23T00:00:00", user.get("DateOfBirth").getAsString());
        assertEquals("NA", user.get("PersonalDetails").getAsString());
        assertEquals("Taylor-Brown", text(open(), R.id.txtlname));
    }

    @Test
    public void aMobileNumberIsRequired() {
        Backend.loginStaff();
        profileAsLoginStoresIt();
        EditProfile s = open();
        // A single space counts as no number, so the check must trim the input before testing it.
        type(s, R.id.txtcountry, " ");
        int before = Backend.answered();
        s.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        // An unchanged count means the rejected submit sent no request.
        assertEquals(before, Backend.answered());
        assertFalse(s.isFinishing());
    }
}
