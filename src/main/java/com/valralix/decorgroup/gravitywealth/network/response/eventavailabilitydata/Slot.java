/*
 * Carries one time slot: its from_time text and its clash value. clash is a boxed Integer, so a
 * missing or null key leaves it null, not zero.
 */
package com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slot of an EventAvailabilityResponse.
 */
public class Slot {

    @SerializedName("from_time")
    @Expose
    private String fromTime;

    @SerializedName("clash")
    @Expose
    private Integer clash;

    public String getFromTime() {
        return fromTime;
    }

    public Integer getClash() {
        return clash;
    }
}
