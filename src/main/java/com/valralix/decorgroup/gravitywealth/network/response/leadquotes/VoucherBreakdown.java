/*
 * Holds one line of a voucher's breakdown: ids linking it to its voucher, head and breakdown item,
 * a name and operation type, rate and quantity, and the pre-GST, GST and final amounts. Rate,
 * quantity and GST percent are numeric, while the three amounts stay as strings, so any arithmetic
 * on them needs parsing first.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadquotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of a voucher's "voucher_breakdown".
 */
public class VoucherBreakdown {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("voucher_id")
    @Expose
    private Integer voucherId;

    @SerializedName("head_id")
    @Expose
    private Integer headId;

    @SerializedName("breakdown_id")
    @Expose
    private Integer breakdownId;

    @SerializedName("breakdown_name")
    @Expose
    private String breakdownName;

    @SerializedName("breakdown_op_type")
    @Expose
    private String breakdownOpType;

    /**
     * rate, qty and gst_percent are primitives, so an absent or null value reads as 0 and cannot
     * be told apart from a real zero.
     */
    @SerializedName("rate")
    @Expose
    private double rate;

    @SerializedName("qty")
    @Expose
    private int qty;

    /**
     * Amounts are Strings; a JSON number arrives here as its text, and Double.parseDouble on a
     * null amount throws NullPointerException.
     */
    @SerializedName("pre_gst_amount")
    @Expose
    private String preGstAmount;

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("gst_percent")
    @Expose
    private double gstPercent;

    @SerializedName("gst_amount")
    @Expose
    private String gstAmount;

    public Integer getId() {
        return id;
    }

    public Integer getVoucherId() {
        return voucherId;
    }

    public Integer getHeadId() {
        return headId;
    }

    public Integer getBreakdownId() {
        return breakdownId;
    }

    public String getBreakdownName() {
        return breakdownName;
    }

    public String getBreakdownOpType() {
        return breakdownOpType;
    }

    public double getRate() {
        return rate;
    }

    public int getQty() {
        return qty;
    }

    public String getPreGstAmount() {
        return preGstAmount;
    }

    public String getAmount() {
        return amount;
    }

    public double getGstPercent() {
        return gstPercent;
    }

    public String getGstAmount() {
        return gstAmount;
    }
}
