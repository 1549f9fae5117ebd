/*
 * Holds one past trip as Gson parses it, with getters only. The numeric fields mix primitive and
 * boxed types, and that decides how absent keys come out.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the gettriphistory response.
 */
public class triphistory {

    @SerializedName("trip_id")
    @Expose
    private String tripId;

    @SerializedName("trip_type")
    @Expose
    private String tripType;

    /**
     * Primitive long, so a missing created_time reads as 0.
     */
    @SerializedName("created_time")
    @Expose
    private long createdTime;

    @SerializedName("attribute1")
    @Expose
    private String attribute1;

    /**
     * odometer_reading is a string while trip_kms is a number, so the two need different handling
     * before they can be compared.
     */
    @SerializedName("odometer_reading")
    @Expose
    private String odometerReading;

    /**
     * Boxed Double, so it stays null when trip_kms is absent, and unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("trip_kms")
    @Expose
    private Double tripKms;

    public String getTripId() {
        return tripId;
    }

    public String getTripType() {
        return tripType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getOdometerReading() {
        return odometerReading;
    }

    public Double getTripKms() {
        return tripKms;
    }
}
