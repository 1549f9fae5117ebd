/*
 * Holds one status document of a lead: its ids, status and title text, creator and last modifier,
 * creation time, approval flag, and four nested lists of attachments, notes, quotes and invoices.
 * Gson parses the nested lists into attachment, chatdata, Quote and Invoice objects, so their
 * shapes must match those models.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leaddoclist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.chatdata;

import java.util.List;

/**
 * Gson model for one status document. approved_yes_no_na and statulead are display values set by the app.
 */
public class leadoclistdata {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("lead_id")
    @Expose
    private Integer leadId;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("created_by")
    @Expose
    private String createdBy;

    /**
     * created_on is a primitive long, so a missing value reads as 0; nothing here converts it, so
     * its unit is whatever the server sends.
     */
    @SerializedName("created_on")
    @Expose
    private long createdOn;

    @SerializedName("last_modified_by")
    @Expose
    private String lastModifiedBy;

    /**
     * is_approved is a boxed Integer, so it can be null when absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("is_approved")
    @Expose
    private Integer isApproved;

    /**
     * Each list is null when its key is absent, and its getter returns the stored list itself
     * rather than a copy.
     */
    @SerializedName("attachments")
    @Expose
    private List<attachment> attachments;

    @SerializedName("notes")
    @Expose
    private List<chatdata> notes;

    @SerializedName("quotes")
    @Expose
    private List<Quote> quotes;

    @SerializedName("invoices")
    @Expose
    private List<Invoice> invoices;

    /**
     * approved_yes_no_na and statulead start null on each parsed object and stay so until their
     * setters are called.
     */
    private String approved_yes_no_na;

    private String statulead;

    public Integer getId() {
        return id;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public void setLeadId(Integer leadId) {
        this.leadId = leadId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public Integer getIsApproved() {
        return isApproved;
    }

    public List<attachment> getAttachments() {
        return attachments;
    }

    public List<chatdata> getNotes() {
        return notes;
    }

    public List<Quote> getQuotes() {
        return quotes;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    public String getApproved_yes_no_na() {
        return approved_yes_no_na;
    }

    public void setApproved_yes_no_na(String approved_yes_no_na) {
        this.approved_yes_no_na = approved_yes_no_na;
    }

    public String getStatulead() {
        return statulead;
    }

    public void setStatulead(String statulead) {
        this.statulead = statulead;
    }
}
