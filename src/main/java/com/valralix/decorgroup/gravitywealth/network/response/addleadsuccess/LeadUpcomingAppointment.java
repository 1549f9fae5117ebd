/*
 * Gson model of one upcoming appointment attached to a lead, with its time, person id and venue,
 * all as text.
 */
package com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of return_data.lead_upcoming_appointments.
 */
public class LeadUpcomingAppointment {

    /**
     * This is kept as the raw string from the reply; nothing here parses it into a date.
     */
    @SerializedName("visit_date_time")
    @Expose
    private String visitDateTime;

    @SerializedName("with_whom_id")
    @Expose
    private String withWhomId;

    @SerializedName("venue")
    @Expose
    private String venue;

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public String getWithWhomId() {
        return withWhomId;
    }

    public String getVenue() {
        return venue;
    }
}
