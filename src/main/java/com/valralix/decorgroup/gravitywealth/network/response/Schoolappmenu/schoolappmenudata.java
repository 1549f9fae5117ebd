/*
 * Wraps the list of menu tabs that the menu screen reads.
 */
package com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the getschoolmenudata response.
 */
public class schoolappmenudata {

    /**
     * Stays null if the reply lacks school_tabs.
     */
    @SerializedName("school_tabs")
    @Expose
    private List<SchoolTab> schoolTabs = null;

    public List<SchoolTab> getSchoolTabs() {
        return schoolTabs;
    }
}
