/*
 * Gson model of one rule linking a status change to an action. It holds the from and to statuses,
 * the action, who performs it, who receives it, the message text and the staff ids. Every field is
 * kept as text exactly as sent.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one crm_status_action rule.
 */
public class crmstatusaction {

    /**
     * The rule is identified by the pair of statuses; nothing here checks which values are
     * allowed.
     */
    @SerializedName("status_from")
    @Expose
    private String statusFrom;

    @SerializedName("status_to")
    @Expose
    private String statusTo;

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("actor")
    @Expose
    private String actor;

    @SerializedName("recipient")
    @Expose
    private String recipient;

    /**
     * This text is stored as it arrives, with no substitution done here.
     */
    @SerializedName("message_text")
    @Expose
    private String messageText;

    /**
     * The staff ids come as one string, not a list, so any splitting is left to the reader.
     */
    @SerializedName("specific_staff_ids")
    @Expose
    private String specificStaffIds;

    public String getStatusFrom() {
        return statusFrom;
    }

    public String getStatusTo() {
        return statusTo;
    }

    public String getAction() {
        return action;
    }

    public String getActor() {
        return actor;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getSpecificStaffIds() {
        return specificStaffIds;
    }
}
