package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.content.Context;

import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;

import java.util.List;

/**
 * Line items of a quote or invoice with one GST on the total: the rows of
 * InvoiceAddNoneGSTAdapter (row total = rate * qty); the screen puts the GST percentage on the sum.
 */
public class InvoiceAddTotalGSTAdapter extends InvoiceAddNoneGSTAdapter {
    public InvoiceAddTotalGSTAdapter(Context mContext, List<AddInvoiceItem> datalist, interfaceInvoiceGstListener listener) {
        super(mContext, datalist, listener);
    }
}
