/*
 * Gson model of the payload of a lead save. It holds whether the status changed, the old and new
 * status, the saved lead and that lead's upcoming appointments.
 */
package com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * return_data of an addleadsuccess reply.
 */
public class ReturnData {

    /**
     * This is null, not false, when the reply leaves out status_changed.
     */
    @SerializedName("status_changed")
    @Expose
    private Boolean statusChanged;

    @SerializedName("old_status")
    @Expose
    private String oldStatus;

    @SerializedName("new_status")
    @Expose
    private String newStatus;

    /**
     * The lead is parsed with the referrallist layout, which Lead inherits.
     */
    @SerializedName("lead")
    @Expose
    private Lead lead;

    /**
     * Stays null when no appointments key is sent.
     */
    @SerializedName("lead_upcoming_appointments")
    @Expose
    private List<LeadUpcomingAppointment> leadUpcomingAppointments = null;

    public Boolean getStatusChanged() {
        return statusChanged;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public Lead getLead() {
        return lead;
    }

    public List<LeadUpcomingAppointment> getLeadUpcomingAppointments() {
        return leadUpcomingAppointments;
    }
}
