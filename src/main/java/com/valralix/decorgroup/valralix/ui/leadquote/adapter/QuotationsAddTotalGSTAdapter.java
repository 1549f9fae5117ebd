package com.valralix.decorgroup.valralix.ui.leadquote.adapter;

import android.content.Context;

import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceGstListener;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAddTotalGSTAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;

import java.util.List;

/**
 * The line items of a quotation: the invoice's rows (InvoiceAddTotalGSTAdapter), reporting to the
 * quotation screens' interfaceGstListener.
 */
public class QuotationsAddTotalGSTAdapter extends InvoiceAddTotalGSTAdapter {
    public QuotationsAddTotalGSTAdapter(Context mContext, List<AddInvoiceItem> datalist, interfaceGstListener listener) {
        super(mContext, datalist, listener);
    }
}
