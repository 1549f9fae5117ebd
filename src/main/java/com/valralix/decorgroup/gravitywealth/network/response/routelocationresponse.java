/*
 * Holds one point of a tracked route as Gson reads it; it has only getters, so it cannot change
 * once parsed.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one tracked location (GetSchoolRoutesLocation).
 */
public class routelocationresponse {

    @SerializedName("IdentifiedAt")
    @Expose
    private String identifiedAt;

    /**
     * Latitude and longitude arrive as strings, as does identifiedAt, so callers parse them if
     * they need numbers or dates.
     */
    @SerializedName("Latitude")
    @Expose
    private String latitude;

    @SerializedName("Longitude")
    @Expose
    private String longitude;

    public String getIdentifiedAt() {
        return identifiedAt;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
