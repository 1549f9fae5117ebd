package com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface;

/**
 * Same callbacks as interfaceInvoiceGstListener, used by the quotation item adapters.
 */
public interface interfaceGstListener extends interfaceInvoiceGstListener {
}
