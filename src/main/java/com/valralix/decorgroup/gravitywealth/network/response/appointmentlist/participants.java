/*
 * Gson model of one event participant: an id and a type, both as text.
 */
package com.valralix.decorgroup.gravitywealth.network.response.appointmentlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One participant of an event.
 */
public class participants {

    @SerializedName("participant_id")
    @Expose
    private String participantId;

    /**
     * The type is free text from the reply; nothing here restricts its values.
     */
    @SerializedName("participant_type")
    @Expose
    private String participantType;

    public String getParticipantId() {
        return participantId;
    }

    public String getParticipantType() {
        return participantType;
    }
}
