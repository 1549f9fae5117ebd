/*
 * Holds one element of the "school_pattern" array. Gson fills the id, school id, pattern number
 * and the school and year code strings from snake_case keys, and plain getters and setters expose
 * them.
 */
package com.valralix.decorgroup.gravitywealth.network.response.school_pattern;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolPattern {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    /**
     * pattern is an Integer, so a missing key leaves it null, and a non-integer value such as 2.5
     * fails the whole parse.
     */
    @SerializedName("pattern")
    @Expose
    private Integer pattern;
    @SerializedName("school_code")
    @Expose
    private String schoolCode;
    @SerializedName("year_code")
    @Expose
    private String yearCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getPattern() {
        return pattern;
    }

    public void setPattern(Integer pattern) {
        this.pattern = pattern;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getYearCode() {
        return yearCode;
    }

    public void setYearCode(String yearCode) {
        this.yearCode = yearCode;
    }

}
