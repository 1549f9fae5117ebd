/*
 * Holds one quote entry parsed by Gson, with the same five keys as the invoice entry: id, lead_id,
 * sd_id, voucher_id and vno. Each is a boxed Integer that stays null when its key is absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leaddoclist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quote {

    /**
     * Boxing keeps a missing id distinct from 0. A value beyond the int range, or one with a
     * fractional part, makes Gson throw JsonSyntaxException and fails the whole parse.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lead_id")
    @Expose
    private Integer leadId;
    @SerializedName("sd_id")
    @Expose
    private Integer sdId;
    @SerializedName("voucher_id")
    @Expose
    private Integer voucherId;
    @SerializedName("vno")
    @Expose
    private Integer vno;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public void setLeadId(Integer leadId) {
        this.leadId = leadId;
    }

    public Integer getSdId() {
        return sdId;
    }

    public void setSdId(Integer sdId) {
        this.sdId = sdId;
    }

    public Integer getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(Integer voucherId) {
        this.voucherId = voucherId;
    }

    public Integer getVno() {
        return vno;
    }

    public void setVno(Integer vno) {
        this.vno = vno;
    }

}
