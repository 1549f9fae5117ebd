package com.valralix.decorgroup.gravitywealth.network.response.routestopdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of routedetails "RouteStops": the trip logger shows the stop's name (the
 * lead's address) as the trip's destination.
 */
public class RouteStop {

    @SerializedName("StopDisplayName")
    @Expose
    private String stopDisplayName;

    public String getStopDisplayName() {
        return stopDisplayName;
    }
}
