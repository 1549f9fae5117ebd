/*
 * Holds one event as Gson maps it from JSON: identity, name and description, start and end as raw
 * strings, venue, recurrence, creator, lead id and participant list. Nothing here parses or checks
 * the date strings; callers get the text exactly as sent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants;

import java.util.List;

/**
 * One event of the get_event_consolidated response (also a lead's events).
 */
public class Event {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("start_date_time")
    @Expose
    private String startDateTime;

    @SerializedName("end_date_time")
    @Expose
    private String endDateTime;

    @SerializedName("venue")
    @Expose
    private String venue;

    @SerializedName("recurrence")
    @Expose
    private String recurrence;

    @SerializedName("createdby")
    @Expose
    private String createdby;

    /**
     * A primitive int, so an absent or null lead_id reads back as 0 rather than null, and 0 cannot
     * be told apart from a real zero id.
     */
    @SerializedName("lead_id")
    @Expose
    private int lead_id;

    /**
     * Stays null when the key is absent; the getter returns this same list, so changes made by a
     * caller show in the model.
     */
    @SerializedName("participants")
    @Expose
    private List<participants> participants = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getVenue() {
        return venue;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public String getCreatedby() {
        return createdby;
    }

    public int getLead_id() {
        return lead_id;
    }

    public List<participants> getParticipants() {
        return participants;
    }
}
