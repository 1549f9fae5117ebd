/*
 * Gson model of the payload of a document upload. It holds the lead, its upcoming appointments,
 * the number of files uploaded, the resulting status and the user who did it.
 */
package com.valralix.decorgroup.gravitywealth.network.response.addnewdoc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * return_data of an uploadstatusdoc reply.
 */
public class ReturnData {

    /**
     * This uses the addnewdoc Lead subclass, which parses the same fields as the addleadsuccess
     * Lead.
     */
    @SerializedName("lead")
    @Expose
    private Lead lead;

    @SerializedName("lead_upcoming_appointments")
    @Expose
    private List<LeadUpcomingAppointment> leadUpcomingAppointments = null;

    /**
     * The count is null when the key is missing.
     */
    @SerializedName("files_uploaded")
    @Expose
    private Integer filesUploaded;

    /**
     * The status is kept as text.
     */
    @SerializedName("sdstatus")
    @Expose
    private String sdstatus;

    @SerializedName("by_user")
    @Expose
    private String byUser;

    public Lead getLead() {
        return lead;
    }

    public List<LeadUpcomingAppointment> getLeadUpcomingAppointments() {
        return leadUpcomingAppointments;
    }

    public Integer getFilesUploaded() {
        return filesUploaded;
    }

    public String getSdstatus() {
        return sdstatus;
    }

    public String getByUser() {
        return byUser;
    }
}
