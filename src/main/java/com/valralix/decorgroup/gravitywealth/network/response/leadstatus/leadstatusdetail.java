/*
 * Holds one id/value entry of a lookup list. Only value has a getter; id and school_id can be set
 * but not read back through this class, and all three fields are null when absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one value of the lead_status, delivery_status, lead_rating and lead_source lists.
 */
public class leadstatusdetail {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("school_id")
    @Expose
    private String schoolId;

    @SerializedName("value")
    @Expose
    private String value;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
