/*
 * Gson model of one appointment in a listing. It holds the appointment and lead ids, the lead's
 * status, the parent id, the person met, their first and last names, the status code, the venue,
 * the start and end times, and the creator. Gson fills each field from the JSON key named in its
 * annotation.
 */
package com.valralix.decorgroup.gravitywealth.network.response.appointmentlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one appointment of the get_apt_appointment response.
 */
public class AppointmentListResponse {

    /**
     * The ids arrive as strings, so any comparison with numeric ids needs a conversion.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("lead_id")
    @Expose
    private String leadId;

    @SerializedName("lead_status")
    @Expose
    private String leadStatus;

    @SerializedName("parent_id")
    @Expose
    private String parentId;

    @SerializedName("with_whom_id")
    @Expose
    private String withWhomId;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    /**
     * The appointment status is an Integer, while the lead status above is text; the Integer is
     * null when missing.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("venue")
    @Expose
    private String venue;

    /**
     * Both times are kept as raw strings exactly as sent; nothing here parses or orders them.
     */
    @SerializedName("visit_date_time")
    @Expose
    private String visitDateTime;

    @SerializedName("visit_end_date_time")
    @Expose
    private String visitEndDateTime;

    /**
     * The creator is kept as a string as sent.
     */
    @SerializedName("createdby")
    @Expose
    private String createdby;

    public String getId() {
        return id;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public String getParentId() {
        return parentId;
    }

    public String getWithWhomId() {
        return withWhomId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getVenue() {
        return venue;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public String getVisitEndDateTime() {
        return visitEndDateTime;
    }

    public String getCreatedby() {
        return createdby;
    }
}
