package com.valralix.decorgroup.valralix.ui.leadquote.adapter;

/**
 * The quotation screens' unused BankAdapter field type: the invoice screens' AutoListAdapter.
 */
public class AutoListAdapter extends com.valralix.decorgroup.valralix.ui.invoice.adapter.AutoListAdapter {
}
