/*
 * Checks the client-side quote list, which takes its quotes from Shared.clientquotationlist rather
 * than loading them itself. Setup logs in as a client and calls the lead list endpoint
 * synchronously with execute(). It keeps lead 1's quotes in Shared before each activity is built.
 * One test lays the list out, checks a row and follows a tap into the web view, whose URL and
 * title pass through Shared. The other clears the list and expects the empty-state view.
 */
package com.valralix.decorgroup.valralix.ui.leadquote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The client's quotes of a lead (ClientLeadQuote), as the lead list opens it: the lead's quotes,
 * as the stand-in serves the client's leads, in Shared.clientquotationlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLeadQuoteTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.loginClient();
        for (leaddata lead : ApiClient.getskapprodclient().create(ApiInterface.class)
                .getleadlist("k", "api/v1/crm_client", Backend.CLIENT).execute().body()) {
            // Only lead 1's quotes are kept; if no lead has id 1, nothing is assigned.
            if (lead.getId() == 1) Shared.clientquotationlist = lead.getQuotes();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLeadsQuoteAndOpensItsReceipt() {
        ClientLeadQuote screen = Robolectric.buildActivity(ClientLeadQuote.class, new Intent()).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_leadquote);
        // Exact 1080 by 2000 bounds make the RecyclerView create its rows, so getChildCount counts
        // bound rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        assertEquals("List of Quotation", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(1, rv.getChildCount());
        View row = rv.getChildAt(0);
        assertEquals("Quotation #1", text(row, R.id.tv_quote_no));
        assertEquals("2026-12-08", text(row, R.id.tv_date));
        // This screen prints the total as a plain double ("14960.0"), unlike the staff list's
        // two-decimal "14960.00".
        assertEquals("Total 14960.0", text(row, R.id.tv_total));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_nodata).getVisibility());

        row.performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tap stores the receipt URL, which ends in the quote id, and a title in Shared before
        // starting WebActivity.
        assertEquals("http://api.quotes.example/index.php?abr=content/voucher_receipt/1", Shared.getString("webURL"));
        assertEquals("1", Shared.getString("webtitle"));
    }

    @Test
    public void withoutQuotesItSaysSo() {
        // Set after setUp has filled it, so the screen opens with no quotes at all.
        Shared.clientquotationlist = null;
        ClientLeadQuote screen = Robolectric.buildActivity(ClientLeadQuote.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nodata).getVisibility());
        // With no quotes the list is hidden and only the no-data text shows.
        assertEquals(View.GONE, screen.findViewById(R.id.rv_leadquote).getVisibility());
    }
}
