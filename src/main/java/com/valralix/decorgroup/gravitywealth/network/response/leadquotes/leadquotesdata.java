/*
 * Holds one quote or invoice voucher of a lead: header ids, date, mode, reference, billing period,
 * GST settings, quote link, export flag, bank, payment terms and its breakdown lines as
 * VoucherBreakdown objects. Nothing here computes totals; every value is kept as the server sent
 * it.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadquotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one voucher (quote or invoice) of a lead.
 */
public class leadquotesdata {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("voucher_head_id")
    @Expose
    private Integer voucherHeadId;

    /**
     * The voucher date and the billing period are kept as raw strings and are not parsed here.
     */
    @SerializedName("voucher_date")
    @Expose
    private String voucherDate;

    @SerializedName("mode_id")
    @Expose
    private String modeId;

    @SerializedName("ref")
    @Expose
    private String ref;

    @SerializedName("period_from")
    @Expose
    private String periodFrom;

    @SerializedName("period_to")
    @Expose
    private String periodTo;

    /**
     * gst_mode and is_export are primitive ints, so a missing key gives 0; gst_percent by contrast
     * is a String and stays null when missing.
     */
    @SerializedName("gst_mode")
    @Expose
    private int gstMode;

    @SerializedName("gst_percent")
    @Expose
    private String gstPercent;

    @SerializedName("quote_id")
    @Expose
    private String quoteId;

    @SerializedName("is_export")
    @Expose
    private int isExport;

    @SerializedName("bank_id")
    @Expose
    private String bankId;

    /**
     * payment_terms is read as a list of plain strings, not PaymentTerm objects; if the server
     * sent objects in this array, Gson would throw while parsing the response.
     */
    @SerializedName("payment_terms")
    @Expose
    private List<String> paymentTerms;

    @SerializedName("voucher_breakdown")
    @Expose
    private List<VoucherBreakdown> voucherBreakdown;

    public Integer getId() {
        return id;
    }

    public Integer getVoucherHeadId() {
        return voucherHeadId;
    }

    public String getVoucherDate() {
        return voucherDate;
    }

    public String getModeId() {
        return modeId;
    }

    public String getRef() {
        return ref;
    }

    public String getPeriodFrom() {
        return periodFrom;
    }

    public String getPeriodTo() {
        return periodTo;
    }

    public int getGstMode() {
        return gstMode;
    }

    public String getGstPercent() {
        return gstPercent;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public int getIsExport() {
        return isExport;
    }

    public String getBankId() {
        return bankId;
    }

    public List<String> getPaymentTerms() {
        return paymentTerms;
    }

    public List<VoucherBreakdown> getVoucherBreakdown() {
        return voucherBreakdown;
    }
}
