/*
 * Drives the notes chat of a lead's status document as different users in turn, all against one
 * backend. The chat is opened with or without the owner extras, depending on which list the screen
 * is opened from. Notes are sent through the input and the send button. The checks read each row's
 * text, side, sender name and read tick. Rows are compared by counting the adapter's items, and
 * ticks by comparing drawable ConstantState identity. Users are switched by rewriting the Shared
 * session keys between openings, so the order of steps within a test matters.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class leadchatTest {
    /**
     * ADMIN and CLIENT are the two users who log in; PNAIR is only passed as the lead's co-owner.
     */
    static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    static final String PNAIR = "a9a101f1-cb7d-46cc-b7d2-2929d24bbc5a";
    static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";

    @Before
    public void setUp() {
        Backend.fresh();
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lead lists cache every user's name under "chatname_<userId>" before a chat opens.
        Shared.setString("chatname_" + ADMIN, "Alex Morgan");
        Shared.setString("chatname_" + CLIENT, "Sam Taylor");
    }

    private void login(String user, String pass, String id, String first, String last, String role, String type) {
        Shared.setString("username", user);
        Shared.setString("password", pass);
        Shared.setString("appuserId", id);
        Shared.setString("schoolId", Shared.myschoolid);
        Shared.setString("FirstName", first);
        Shared.setString("LastName", last);
        Shared.setString("rolename", role);
        Shared.setString("logintype", type);
        // Written as a string here, unlike the boolean flag the other tests use.
        Shared.setString("userlogin", "true");
    }

    /** Opens the chat of status doc sd_id; owners null as leaddoclistadapter (which passes none). */
    private leadchat open(String sd_id, boolean withOwners, int notes) {
        // Cleared so that no draft left in Shared by an earlier opening is carried into this chat.
        Shared.tomessage = "";
        Intent i = new Intent(Shared.activity, leadchat.class);
        i.putExtra("sd_id", sd_id);
        i.putExtra("lead_id", "1");
        // With owners the intent matches the two lead lists; without them it matches the document
        // list, which sends only sd_id and lead_id.
        if (withOwners) { // admin_list_adapter / ClientRequestListAdapter
            i.putExtra("lead_owner", ADMIN);
            i.putExtra("lead_co_owner", PNAIR);
            i.putExtra("skype_id", CLIENT);
        }
        leadchat screen = Robolectric.buildActivity(leadchat.class, i).setup().get();
        // Returns only once the list holds exactly the expected number of notes.
        Backend.await(() -> rows(screen) == notes);
        return screen;
    }

    private static int rows(leadchat screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_chat);
        // Gives -1 when no adapter is set yet, so waiting for 0 notes cannot succeed before the
        // list has loaded.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(leadchat screen, int pos) {
        RecyclerView rv = screen.findViewById(R.id.rv_chat);
        // Waits until the row at pos is bound, since a holder exists only after layout.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void send(leadchat screen, String text) {
        ((EditText) screen.findViewById(R.id.et_msg)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static Object tick(leadchat screen, int pos) {
        // Returns the tick image's ConstantState, which the tests compare by identity with
        // drawable().
        return ((ImageView) row(screen, pos).findViewById(R.id.img_tick)).getDrawable().getConstantState();
    }

    private static Object drawable(int id) {
        return Shared.activity.getResources().getDrawable(id, null).getConstantState();
    }

    @Test
    public void sentNoteIsStoredShownToTheClientAndMarkedReadByHer() {
        login("appadmin", "admin123", ADMIN, "Alex", "Morgan", "superuser", "other");
        // Status document 3 already holds one note, so the chat opens with one row.
        leadchat staff = open("3", true, 1);
        send(staff, "Measured again, plan attached.");
        Backend.await(() -> rows(staff) == 2);
        assertEquals("Measured again, plan attached.", ((TextView) row(staff, 1).findViewById(R.id.tv_tomsg)).getText().toString());
        // Sending also clears the input field.
        assertEquals("", ((EditText) staff.findViewById(R.id.et_msg)).getText().toString());
        // Own notes are not marked read by opening the chat: both still show the unread tick.
        assertSame(drawable(R.drawable.ic_unread_chat), tick(staff, 0));
        assertSame(drawable(R.drawable.ic_unread_chat), tick(staff, 1));

        // The same backend keeps the staff note; only the session changes to the client.
        login("sampleinteriors_0412345678", "client123", CLIENT, "Sam", "Taylor", "Student", "student");
        int before = Backend.answered();
        leadchat client = open("3", true, 2);
        View incoming = row(client, 1);
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.rl_frommsg).getVisibility());
        assertEquals(View.GONE, incoming.findViewById(R.id.rl_tomsg).getVisibility());
        assertEquals("Measured again, plan attached.", ((TextView) incoming.findViewById(R.id.tv_frommsg)).getText().toString());
        // The time line joins the sender and the time with a bullet separator; the part before it
        // must be the cached staff name.
        assertEquals("Alex Morgan", ((TextView) incoming.findViewById(R.id.tv_frommsgtime)).getText().toString().split(" \u2022 ")[0]);
        // The count taken before opening covers the read marking, which is sent after the notes
        // load.
        Backend.awaitAnswers(before, 2); // the notes, then read_note

        login("appadmin", "admin123", ADMIN, "Alex", "Morgan", "superuser", "other");
        // Opened without owners, as the document list does; the ticks show that the client's
        // opening marked both notes read.
        leadchat again = open("3", false, 2);
        assertSame(drawable(R.drawable.ic_read_chat), tick(again, 0));
        assertSame(drawable(R.drawable.ic_read_chat), tick(again, 1));
    }

    @Test
    public void emptyNoteIsRefusedAndTheDocListChatStillSends() {
        login("sampleinteriors_0412345678", "client123", CLIENT, "Sam", "Taylor", "Student", "student");
        leadchat screen = open("1", false, 1);
        int before = Backend.answered();
        // A note made only of spaces counts as empty.
        send(screen, "   ");
        assertEquals("Please enter a note", ShadowToast.getTextOfLatestToast());
        // Waiting for zero new answers lets any request that was started finish, so the unchanged
        // count shows nothing was sent.
        Backend.awaitAnswers(before, 0);
        assertEquals(before, Backend.answered());

        // Document 1 opened without owners still sends, and the note appears as a second row.
        send(screen, "Can we start in May?");
        Backend.await(() -> rows(screen) == 2);
        assertEquals("Can we start in May?", ((TextView) row(screen, 1).findViewById(R.id.tv_tomsg)).getText().toString());
    }
}
