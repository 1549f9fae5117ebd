/*
 * Holds only the id of the current session, a boxed Integer that stays null when absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for "current_session".
 */
public class CurrentSession {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
