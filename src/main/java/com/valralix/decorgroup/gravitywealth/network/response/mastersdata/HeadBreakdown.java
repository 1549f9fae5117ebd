/*
 * Holds one breakdown item of a voucher template: id, name, default amount, op type and qih value
 * from JSON, plus grouping and id strings kept alongside it.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "head_breakdown". groupname, master_id and voucher_id are set by the app.
 */
public class HeadBreakdown {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * amount is a primitive double, so an absent or null value reads as 0.0; qih_value, by
     * contrast, is a boxed Integer and stays null.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("op_type")
    @Expose
    private String opType;

    @SerializedName("qih_value")
    @Expose
    private Integer qihValue;

    /**
     * These three start null on each parsed object and change only through their setters; they are
     * plain Strings even when they hold ids.
     */
    private String groupname;

    private String master_id;

    private String voucher_id;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getOpType() {
        return opType;
    }

    public Integer getQihValue() {
        return qihValue;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }
}
