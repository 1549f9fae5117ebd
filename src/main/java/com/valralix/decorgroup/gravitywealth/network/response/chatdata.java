/*
 * Gson model of one note: its id, author, creation time, read flag and text.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one note of a status doc (getchatlist, notes).
 */
public class chatdata {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("created_by")
    @Expose
    private String createdBy;

    /**
     * The creation time is a plain Integer, as sent; nothing here converts it to a date.
     */
    @SerializedName("created_on")
    @Expose
    private Integer createdOn;

    /**
     * The read flag is an Integer rather than a Boolean, and it is null when the key is missing.
     */
    @SerializedName("is_read")
    @Expose
    private Integer isRead;

    @SerializedName("notes_text")
    @Expose
    private String notesText;

    public Integer getId() {
        return id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Integer getCreatedOn() {
        return createdOn;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public String getNotesText() {
        return notesText;
    }
}
