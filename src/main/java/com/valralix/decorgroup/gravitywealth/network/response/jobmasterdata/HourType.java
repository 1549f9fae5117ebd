package com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "hour_types". ischeck is a local selection flag with no JSON key.
 */
public class HourType {

    @SerializedName("ht_code")
    @Expose
    private String htCode;

    @SerializedName("ht_name")
    @Expose
    private String htName;

    private boolean ischeck;

    public String getHtCode() {
        return htCode;
    }

    public String getHtName() {
        return htName;
    }

    public boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
