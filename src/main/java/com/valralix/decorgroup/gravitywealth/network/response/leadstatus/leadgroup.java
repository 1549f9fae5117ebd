/*
 * Holds one lead group as an id and display value; the boxed Integer id stays null when the key is
 * absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "lead_group".
 */
public class leadgroup {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("value")
    @Expose
    private String value;

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
