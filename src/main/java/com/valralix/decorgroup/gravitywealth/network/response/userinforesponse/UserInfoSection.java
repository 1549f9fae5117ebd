/*
 * Gson model for one section entry in a user-info response, mapping the JSON keys Id, SectionName
 * and IsPreferred onto boxed fields that stay null when a key is absent.
 */
package com.valralix.decorgroup.gravitywealth.network.response.userinforesponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoSection {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("SectionName")
    @Expose
    private Object sectionName;
    @SerializedName("IsPreferred")
    @Expose
    private Boolean isPreferred;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getSectionName() {
        return sectionName;
    }

    public void setSectionName(Object sectionName) {
        this.sectionName = sectionName;
    }

    public Boolean getIsPreferred() {
        return isPreferred;
    }

    public void setIsPreferred(Boolean isPreferred) {
        this.isPreferred = isPreferred;
    }

}
