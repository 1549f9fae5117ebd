package com.valralix.decorgroup.valralix.ui.invoice.adapter;

/**
 * The bank suggestion adapter the quote and invoice screens declare (BankAdapter) but never
 * build or use: they pick the bank from a list dialog instead. Nothing to hold.
 */
public class AutoListAdapter {
}
