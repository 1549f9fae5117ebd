package com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface;

import android.view.View;

import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;

import java.util.List;

/**
 * Callbacks of the invoice item adapters: a row click and the changed item list.
 */
public interface interfaceInvoiceGstListener {
    void onItemClick(View v, int position);

    void onItemClick(List<AddInvoiceItem> list);
}
