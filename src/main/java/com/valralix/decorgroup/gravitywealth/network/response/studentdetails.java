/*
 * Holds one student's school identity, full name and class as strings parsed by Gson.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student of the getstudent / getallstudent response.
 */
public class studentdetails {

    @SerializedName("StudentSchoolIdentity")
    @Expose
    private String studentSchoolIdentity;

    @SerializedName("FullName")
    @Expose
    private String fullName;

    @SerializedName("Class")
    @Expose
    private String class_;

    public String getStudentSchoolIdentity() {
        return studentSchoolIdentity;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClass_() {
        return class_;
    }
}
