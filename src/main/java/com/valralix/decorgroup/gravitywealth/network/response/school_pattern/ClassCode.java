/*
 * Pairs a class entry's id with its pattern code, both primitive ints set by Gson.
 */
package com.valralix.decorgroup.gravitywealth.network.response.school_pattern;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "class_codes".
 */
public class ClassCode {

    @SerializedName("id")
    @Expose
    private int id;

    /**
     * Primitive int, so a missing pattern_code reads as 0, not null.
     */
    @SerializedName("pattern_code")
    @Expose
    private int patternCode;

    public int getId() {
        return id;
    }

    public int getPatternCode() {
        return patternCode;
    }
}
