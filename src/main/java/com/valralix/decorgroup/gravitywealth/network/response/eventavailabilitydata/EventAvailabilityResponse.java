/*
 * Carries a Gson-parsed availability reply: the "for_date" string, the "free_slots" count and a
 * list of Slot entries, each reached through plain getters and setters.
 */
package com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventAvailabilityResponse {

    @SerializedName("for_date")
    @Expose
    private String forDate;
    @SerializedName("free_slots")
    @Expose
    private Integer freeSlots;
    /**
     * Stays null when the reply has no "slots" key, so callers must check it before iterating.
     */
    @SerializedName("slots")
    @Expose
    private List<Slot> slots = null;

    public String getForDate() {
        return forDate;
    }

    public void setForDate(String forDate) {
        this.forDate = forDate;
    }

    public Integer getFreeSlots() {
        return freeSlots;
    }

    public void setFreeSlots(Integer freeSlots) {
        this.freeSlots = freeSlots;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

}
