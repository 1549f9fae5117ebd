package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.content.Context;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.interfaceInvoiceGstListener;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;

import java.util.List;

/**
 * Line items of a quote or invoice with GST per item: the rows of InvoiceAddNoneGSTAdapter plus a
 * GST % (the item's itemgst), and a row total that includes that GST, e.g. rate 50, qty 3 and 10%
 * give 150 + 15 = 165.0. The screens send rate * qty as the row's pre-GST amount.
 */
public class InvoiceAddItemGSTAdapter extends InvoiceAddNoneGSTAdapter {
    public InvoiceAddItemGSTAdapter(Context mContext, List<AddInvoiceItem> datalist, interfaceInvoiceGstListener listener) {
        super(mContext, datalist, listener);
    }

    @Override
    double getRowTotal(AddInvoiceItem item) {
        double pregst = item.getRate() * item.getQty();
        return pregst + pregst * item.getItemgst() / 100.0;
    }

    @Override
    int getRowLayout() {
        return R.layout.row_invoiceitemgst;
    }
}
