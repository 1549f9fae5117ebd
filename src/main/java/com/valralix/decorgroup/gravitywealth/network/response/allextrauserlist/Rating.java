/*
 * Gson model pairing a user id with that user's rating records.
 */
package com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ratings of one user (user_id holds the lead id).
 */
public class Rating {

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Stays null when the reply omits records.
     */
    @SerializedName("records")
    @Expose
    private List<Record> records = null;

    public String getUserId() {
        return userId;
    }

    public List<Record> getRecords() {
        return records;
    }
}
