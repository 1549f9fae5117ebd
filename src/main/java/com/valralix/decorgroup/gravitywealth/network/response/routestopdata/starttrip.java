package com.valralix.decorgroup.gravitywealth.network.response.routestopdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the start-trip response: the new trip, whose id the trip logger keeps while the
 * trip runs.
 */
public class starttrip {

    @SerializedName("Id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
