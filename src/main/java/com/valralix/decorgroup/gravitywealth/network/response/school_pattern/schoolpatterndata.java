/*
 * Wraps a response body holding three arrays, "school_pattern", "class_codes" and "section_codes",
 * which Gson decodes into lists of SchoolPattern, ClassCode and SectionCode.
 */
package com.valralix.decorgroup.gravitywealth.network.response.school_pattern;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class schoolpatterndata {

    /**
     * Each list stays null, not empty, when its key is missing. The getters return the stored
     * lists themselves rather than copies, so callers should check for null and expect shared
     * references.
     */
    @SerializedName("school_pattern")
    @Expose
    private List<SchoolPattern> schoolPattern = null;
    @SerializedName("class_codes")
    @Expose
    private List<ClassCode> classCodes = null;
    @SerializedName("section_codes")
    @Expose
    private List<SectionCode> sectionCodes = null;

    public List<SchoolPattern> getSchoolPattern() {
        return schoolPattern;
    }

    public void setSchoolPattern(List<SchoolPattern> schoolPattern) {
        this.schoolPattern = schoolPattern;
    }

    public List<ClassCode> getClassCodes() {
        return classCodes;
    }

    public void setClassCodes(List<ClassCode> classCodes) {
        this.classCodes = classCodes;
    }

    public List<SectionCode> getSectionCodes() {
        return sectionCodes;
    }

    public void setSectionCodes(List<SectionCode> sectionCodes) {
        this.sectionCodes = sectionCodes;
    }

}
