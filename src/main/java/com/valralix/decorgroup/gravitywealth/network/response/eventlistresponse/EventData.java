/*
 * Wraps the events array of the response; getEvents returns the list Gson built, or null when the
 * events key is absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the get_event_consolidated response.
 */
public class EventData {

    @SerializedName("events")
    @Expose
    private List<Event> events = null;

    public List<Event> getEvents() {
        return events;
    }
}
