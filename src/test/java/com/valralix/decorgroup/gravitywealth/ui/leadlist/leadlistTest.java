/*
 * Robolectric tests of the leadlist activity for a logged-in client, running against a StubServer
 * store with an extra "Registration" lead that the list must leave out. setUp builds the screen
 * and waits for its loads. shown() lays out the RecyclerView itself and reads each row's name and
 * status, and row() reuses that layout to return the child at a position. The tests check the
 * listed leads, the quote and invoice icons, refresh and logout.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.valralix.ui.invoice.ClientLeadInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.ClientLeadQuote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/**
 * The client's leads (leadlist, opened by happycustomerlead with no extras): the seeded leads 1
 * (Kitchen Renovation, Quoted, quote 1) and 2 (Window Furnishings, invoice 2); a "Registration"
 * lead 3 of the client is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class leadlistTest {
    private leadlist screen;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginClient();
        // The copy differs from lead 2 only in id and brand name, so the exclusion rests on one of
        // those.
        JsonObject registration = StubServer.store().find("leads", "id", "2").deepCopy();
        registration.addProperty("id", 3);
        registration.addProperty("brand_name", "Registration");
        StubServer.store().table("leads").add(registration);
        screen = Robolectric.buildActivity(leadlist.class, new Intent()).setup().get();
        // Waits until the screen's loads are answered, so each test starts from a full list.
        Backend.quiet();
    }

    private List<String> shown() {
        RecyclerView rv = screen.findViewById(R.id.rv_referral);
        // Measured and laid out by hand so the RecyclerView creates its child rows; only rows that
        // fit into 1080×2000 px are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(text(row, R.id.tvname) + " / " + text(row, R.id.tvstatus));
        }
        return rows;
    }

    private View row(int position) {
        // Called for its layout side effect: without it the RecyclerView has no children to
        // return.
        shown();
        return ((RecyclerView) screen.findViewById(R.id.rv_referral)).getChildAt(position);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheClientsLeadsAndTheQuoteIconOpensTheQuotes() {
        // Two rows only: lead 3 is hidden.
        assertEquals(List.of("Kitchen Renovation / Quoted", "Window Furnishings / Signed - Scheduled"), shown());
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());

        row(0).findViewById(R.id.img_quotation).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClientLeadQuote.class.getName(), next.getComponent().getClassName());
        // Tapping lead 1's quote icon keeps its one quote, id 1, in Shared.clientquotationlist for
        // the quote screen.
        assertEquals(1, Shared.clientquotationlist.size());
        assertEquals(Integer.valueOf(1), Shared.clientquotationlist.get(0).getId());
    }

    @Test
    public void theInvoiceIconOpensTheLeadsInvoices() {
        row(1).findViewById(R.id.img_invoice).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClientLeadInvoice.class.getName(), next.getComponent().getClassName());
        // The lead id travels as the string extra "lid", and the invoice list is kept in Shared.
        assertEquals("2", next.getStringExtra("lid"));
        assertEquals(Integer.valueOf(2), Shared.clientleadinvoicelist.get(0).getId());
    }

    @Test
    public void aLeadWithoutQuotesOpensNothing() {
        // Lead 2 has no quote, so the tap starts nothing.
        row(1).findViewById(R.id.img_quotation).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void refreshingShowsEachLeadOnce() {
        screen.findViewById(R.id.btnreferesh).performClick();
        Backend.quiet();
        // Still two rows after the reload, so refreshing replaces the list rather than adding to
        // it.
        assertEquals(2, shown().size());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        // The first button only opens a confirmation dialog; the dialog's own btnlogout does the
        // logout.
        screen.findViewById(R.id.btnlogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnlogout).performClick();
        assertFalse(Shared.getBoolean("userlogin"));
        assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
