package com.valralix.decorgroup.valralix.ui.leadquote.adapter;

import android.content.Context;

import java.util.List;

/**
 * The pick-one list of the quotation dialogs: the invoice screens' ListItemAdapter.
 */
public class ListItemAdapter extends com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter {
    public ListItemAdapter(Context context, List<String> itemlist) {
        super(context, itemlist);
    }
}
