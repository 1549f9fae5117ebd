/*
 * Gson model of one quotation, adding voucher, amount, payment and author fields to the fields it
 * inherits from leadquotesdata. Gson fills both the inherited fields and these ones from one JSON
 * object. The amounts use mixed types, so callers must handle each one as declared.
 */
package com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;

/**
 * One quotation of a lead (key quotes): a voucher with its amounts, payment and author.
 */
public class ClientQuotationData extends leadquotesdata {

    @SerializedName("voucher_type")
    @Expose
    private String voucherType;

    /**
     * The total and GST amounts are kept as strings and need parsing before any arithmetic.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    @SerializedName("gst_amount")
    @Expose
    private String gstAmount;

    /**
     * Unlike the other amounts, this one is a boxed Double, so it is null when absent.
     */
    @SerializedName("pre_gst_amount")
    @Expose
    private Double preGstAmount;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * The pending amount is text as well.
     */
    @SerializedName("quote_amount_pending")
    @Expose
    private String quoteAmountPending;

    /**
     * This is a primitive int, so a missing is_paid reads as 0 rather than null.
     */
    @SerializedName("is_paid")
    @Expose
    private int isPaid;

    /**
     * The capital flag is kept as text, not a boolean.
     */
    @SerializedName("is_capital")
    @Expose
    private String isCapital;

    /**
     * The year and month are kept as strings.
     */
    @SerializedName("voucher_year")
    @Expose
    private String voucherYear;

    @SerializedName("voucher_month")
    @Expose
    private String voucherMonth;

    /**
     * Either key fills this field. If a reply carries both, Gson keeps whichever it reads last.
     */
    @SerializedName(value = "person_name", alternate = {"person_title"})
    @Expose
    private String personName;

    /**
     * The creator is kept as a string.
     */
    @SerializedName("createdby")
    @Expose
    private String createdby;

    public String getVoucherType() {
        return voucherType;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getGstAmount() {
        return gstAmount;
    }

    public Double getPreGstAmount() {
        return preGstAmount;
    }

    public String getNotes() {
        return notes;
    }

    public String getQuoteAmountPending() {
        return quoteAmountPending;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public String getIsCapital() {
        return isCapital;
    }

    public String getVoucherYear() {
        return voucherYear;
    }

    public String getVoucherMonth() {
        return voucherMonth;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCreatedby() {
        return createdby;
    }

}
