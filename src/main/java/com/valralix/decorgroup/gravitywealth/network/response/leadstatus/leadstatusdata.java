/*
 * Collects the lookup data for status documents: four id/value lists for lead status, delivery
 * status, rating and source, the groups and group members, the action, actor, recipient and
 * placeholder lists, and two attachment path strings. The four value lists share the
 * leadstatusdetail model. Only leadStatus has a setter, so it is the one list the app can replace
 * after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the status-doc meta data response.
 */
public class leadstatusdata {

    @SerializedName("lead_status")
    @Expose
    private List<leadstatusdetail> leadStatus;

    @SerializedName("delivery_status")
    @Expose
    private List<leadstatusdetail> deliveryStatus;

    @SerializedName("lead_rating")
    @Expose
    private List<leadstatusdetail> leadRating;

    @SerializedName("lead_source")
    @Expose
    private List<leadstatusdetail> leadSource;

    @SerializedName("lead_group")
    @Expose
    private List<leadgroup> leadGroup;

    @SerializedName("groupmembers")
    @Expose
    private List<groupmembers> groupmembers;

    @SerializedName("status_actions")
    @Expose
    private List<statusaction> statusActions;

    @SerializedName("status_actors")
    @Expose
    private List<statusactor> statusActors;

    @SerializedName("status_recipients")
    @Expose
    private List<statusrecipient> statusRecipients;

    @SerializedName("status_action_placeholders")
    @Expose
    private List<statusactionplaceholder> statusActionPlaceholders;

    @SerializedName("status_docs_attachments_path")
    @Expose
    private String statusDocsAttachmentsPath;

    @SerializedName("service_requested_attachments_path")
    @Expose
    private String service_requested_attachments_path;

    /**
     * Every getter returns the stored list itself, or null when the key was absent.
     */
    public List<leadstatusdetail> getLeadStatus() {
        return leadStatus;
    }

    /**
     * Replaces the whole list; later getLeadStatus calls return the new one.
     */
    public void setLeadStatus(List<leadstatusdetail> leadStatus) {
        this.leadStatus = leadStatus;
    }

    public List<leadstatusdetail> getDeliveryStatus() {
        return deliveryStatus;
    }

    public List<leadstatusdetail> getLeadRating() {
        return leadRating;
    }

    public List<leadstatusdetail> getLeadSource() {
        return leadSource;
    }

    public List<leadgroup> getLeadGroup() {
        return leadGroup;
    }

    public List<groupmembers> getGroupmembers() {
        return groupmembers;
    }

    public List<statusaction> getStatusActions() {
        return statusActions;
    }

    public List<statusactor> getStatusActors() {
        return statusActors;
    }

    public List<statusrecipient> getStatusRecipients() {
        return statusRecipients;
    }

    public List<statusactionplaceholder> getStatusActionPlaceholders() {
        return statusActionPlaceholders;
    }

    public String getStatusDocsAttachmentsPath() {
        return statusDocsAttachmentsPath;
    }

    public String getService_requested_attachments_path() {
        return service_requested_attachments_path;
    }
}
