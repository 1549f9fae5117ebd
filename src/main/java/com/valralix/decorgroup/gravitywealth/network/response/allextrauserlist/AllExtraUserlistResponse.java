/*
 * Gson model of the extra-user reply, holding a list of per-user ratings.
 */
package com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the get_all_skap_user_extra response.
 */
public class AllExtraUserlistResponse {

    /**
     * This is null, not empty, when ratings is absent.
     */
    @SerializedName("ratings")
    @Expose
    private List<Rating> ratings = null;

    public List<Rating> getRatings() {
        return ratings;
    }
}
