/*
 * Gson model of one rating record: a total score and review text.
 */
package com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rating record.
 */
public class Record {

    /**
     * This is null when rating_total is missing.
     */
    @SerializedName("rating_total")
    @Expose
    private Integer ratingTotal;

    @SerializedName("review_text")
    @Expose
    private String reviewText;

    public Integer getRatingTotal() {
        return ratingTotal;
    }

    public String getReviewText() {
        return reviewText;
    }
}
