/*
 * Checks the payment-terms picker of a new invoice. setUp clears and reloads Shared.mastersdata
 * and waits until it is set, so AddInvoice opens with it present. The test builds AddInvoice for
 * lead 1 as the lead list would, opens the terms from its field and toggles select-all. It leaves
 * the picker by the back key the first time and the back view the second. After each exit, a pause
 * and resume of AddInvoice refreshes its label. The selection lives in
 * Shared.invoicepaymenttermlist, which the second visit reads back.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.model.CheckListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

/** The payment terms of a new invoice (job 28): all or none at once, kept when leaving by the back key. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentTermsTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // Nulled first so the await waits for this load and not a value left by an earlier test.
        Shared.mastersdata = null;
        SchoolData.call_MastersData();
        Backend.await(() -> Shared.mastersdata != null);
    }

    /** Opens the terms from the invoice's "Payment terms" field. */
    private InvoicePaymentTerms terms(AddInvoice a) {
        a.findViewById(R.id.tv_payment_terms).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The terms screen is built from the intent AddInvoice actually started, so it gets the
        // real extras.
        return Robolectric.buildActivity(InvoicePaymentTerms.class, next).setup().get();
    }

    @Test
    public void selectAllAndClearAll() {
        // As admin_list_adapter opens a new invoice for a lead without invoices.
        Shared.selectreferraldata = new Gson().fromJson(StubServer.store().find("leads", "id", "1"), referrallist.class);
        Intent intent = new Intent(Shared.activity, AddInvoice.class);
        intent.putExtra("quote_id", "");
        // Counting answers from here makes the await below wait for AddInvoice's own request.
        int before = Backend.answered();
        ActivityController<AddInvoice> add = Robolectric.buildActivity(AddInvoice.class, intent).setup();
        Backend.awaitAnswers(before, 1);
        TextView label = add.get().findViewById(R.id.tv_payment_terms);

        InvoicePaymentTerms t = terms(add.get());
        CheckBox all = t.findViewById(R.id.chkallselect);
        // The counter on btnedit reads "selected/total"; select-all checks all four, giving "4/4".
        assertFalse(all.isChecked()); // 2 of the 4 terms are the defaults
        all.performClick();
        assertEquals("4/4", ((TextView) t.findViewById(R.id.btnedit)).getText().toString());
        t.onBackPressed();
        assertTrue(t.isFinishing());
        // The label is refreshed on resume: "Selected(4)" with all four chosen, and "0" after
        // clearing.
        add.pause().resume();
        assertEquals("Selected(4)", label.getText().toString());

        t = terms(add.get());
        all = t.findViewById(R.id.chkallselect);
        assertTrue(all.isChecked());
        all.performClick();
        assertEquals("0/4", ((TextView) t.findViewById(R.id.btnedit)).getText().toString());
        t.findViewById(R.id.rlback).performClick();
        add.pause().resume();
        assertEquals("0", label.getText().toString());
        // Clearing unselects every term in the shared list itself, not just the checkboxes.
        for (CheckListItem item : Shared.invoicepaymenttermlist) assertFalse(item.getSelected());
    }
}
