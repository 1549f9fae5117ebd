package com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;

import java.util.List;

/**
 * One quotation of a lead (key quotes).
 */
public class ClientQuotationData {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("voucher_type")
    @Expose
    private String voucherType;

    @SerializedName("voucher_head_id")
    @Expose
    private Integer voucherHeadId;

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

    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    @SerializedName("gst_mode")
    @Expose
    private int gstMode;

    @SerializedName("gst_percent")
    @Expose
    private String gstPercent;

    @SerializedName("gst_amount")
    @Expose
    private String gstAmount;

    @SerializedName("pre_gst_amount")
    @Expose
    private Double preGstAmount;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("quote_id")
    @Expose
    private String quoteId;

    @SerializedName("quote_amount_pending")
    @Expose
    private String quoteAmountPending;

    @SerializedName("is_paid")
    @Expose
    private int isPaid;

    @SerializedName("is_export")
    @Expose
    private int isExport;

    @SerializedName("is_capital")
    @Expose
    private String isCapital;

    @SerializedName("voucher_year")
    @Expose
    private String voucherYear;

    @SerializedName("voucher_month")
    @Expose
    private String voucherMonth;

    @SerializedName("bank_id")
    @Expose
    private String bankId;

    @SerializedName(value = "person_name", alternate = {"person_title"})
    @Expose
    private String personName;

    @SerializedName("createdby")
    @Expose
    private String createdby;

    @SerializedName("payment_terms")
    @Expose
    private List<String> paymentTerms = null;

    @SerializedName("voucher_breakdown")
    @Expose
    private List<VoucherBreakdown> voucherBreakdown = null;

    public Integer getId() {
        return id;
    }

    public String getVoucherType() {
        return voucherType;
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

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getGstMode() {
        return gstMode;
    }

    public String getGstPercent() {
        return gstPercent;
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

    public String getQuoteId() {
        return quoteId;
    }

    public String getQuoteAmountPending() {
        return quoteAmountPending;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public int getIsExport() {
        return isExport;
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

    public String getBankId() {
        return bankId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCreatedby() {
        return createdby;
    }

    public List<String> getPaymentTerms() {
        return paymentTerms;
    }

    public List<VoucherBreakdown> getVoucherBreakdown() {
        return voucherBreakdown;
    }
}
