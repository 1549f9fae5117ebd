/*
 * Gson model of one invoice, holding its id, the lead id and a breakdown of voucher lines.
 */
package com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;

import java.util.List;

/**
 * One invoice of a lead (key invoices).
 */
public class ClientInvoiceData {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("lead_id")
    @Expose
    private Integer leadId;

    /**
     * This reuses the VoucherBreakdown type from the quote models, so invoices and quotes share
     * one line layout.
     */
    @SerializedName("voucher_breakdown")
    @Expose
    private List<VoucherBreakdown> voucherBreakdown = null;

    public Integer getId() {
        return id;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public List<VoucherBreakdown> getVoucherBreakdown() {
        return voucherBreakdown;
    }

    /**
     * The setter stores the given list itself, replacing the parsed one.
     */
    public void setVoucherBreakdown(List<VoucherBreakdown> voucherBreakdown) {
        this.voucherBreakdown = voucherBreakdown;
    }
}
