package com.valralix.decorgroup.gravitywealth.network.response.leadstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "status_actions".
 */
public class statusaction {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
