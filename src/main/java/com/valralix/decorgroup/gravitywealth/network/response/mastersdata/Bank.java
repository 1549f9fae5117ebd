/*
 * Holds one bank as an id and name; the boxed Integer id is null when absent, so unboxing it into
 * an int would throw.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "banks".
 */
public class Bank {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
