package com.valralix.decorgroup.gravitywealth.network.response.referrallist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of a lead's "appointments".
 */
public class serviceappointments {

    @SerializedName("visit_date_time")
    @Expose
    private String visitDateTime;

    public String getVisitDateTime() {
        return visitDateTime;
    }
}
