/*
 * Opens ClientLeadInvoice the way the client's lead list does and checks its single row and the
 * receipt the row opens. setUp logs in as the client and fetches the client's leads synchronously
 * through the Retrofit interface. It stores lead 2's invoices in Shared.clientleadinvoicelist
 * before any screen is built. The test passes "lid" as the intent extra, waits for the screen's
 * one request, then lays the list out by hand to read the row.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The client's invoices of a lead (ClientLeadInvoice), as the lead list opens it: lead 2's
 * invoices, as the stand-in serves the client's leads, in Shared.clientleadinvoicelist, and the
 * lead id as "lid".
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLeadInvoiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        Backend.loginClient();
        // execute() runs the call on the test thread, so Shared is filled before the activity is
        // built.
        for (leaddata lead : ApiClient.getskapprodclient().create(ApiInterface.class)
                .getleadlist("k", "api/v1/crm_client", Backend.CLIENT).execute().body()) {
            if (lead.getId() == 2) Shared.clientleadinvoicelist = lead.getInvoices();
        }
    }

    @Test
    public void showsTheLeadsInvoiceAndOpensItsReceipt() {
        // Snapshot of the answer count taken before building, so awaitAnswers waits for exactly
        // the one answer this screen triggers.
        int before = Backend.answered();
        ClientLeadInvoice screen = Robolectric.buildActivity(ClientLeadInvoice.class, new Intent().putExtra("lid", "2")).setup().get();
        Backend.awaitAnswers(before, 1); // get_lead_invoices
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertFalse(spinner.isShowing());

        RecyclerView rv = screen.findViewById(R.id.rv_leadquote);
        // Measured and laid out by hand at 1080×2000 so the rows are created and attached as
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        assertEquals(1, rv.getChildCount());
        View row = rv.getChildAt(0);
        // Items are joined as "name x qty" separated by commas, for example "Installation x 1".
        assertEquals("Invoice 2", ((TextView) row.findViewById(R.id.tv_invoice_no)).getText().toString());
        assertEquals("Roller blinds (per window) x 4, Sheer curtains (per window) x 2, Installation x 1",
                ((TextView) row.findViewById(R.id.tv_invoice_items)).getText().toString());

        // The receipt URL and title go through Shared strings, not intent extras; the title is the
        // voucher id "2".
        row.performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://api.example/index.php?abr=content/voucher_receipt/2", Shared.getString("webURL"));
        assertEquals("2", Shared.getString("webtitle"));
    }
}
