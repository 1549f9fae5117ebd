/*
 * Gson fills the inherited fields and this attributes list from the same JSON object, because it
 * also serializes superclass fields.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.service_requested;

import java.util.List;

/**
 * One entry of a lead's service_requested list: the inherited scm_item_id plus its attributes.
 */
public class servicerequested extends service_requested {

    /**
     * Starts as null and stays null when the JSON has no attributes key, so callers check before
     * iterating.
     */
    @SerializedName("attributes")
    @Expose
    private List<ServiceRequestAttribute> attributes = null;

    public List<ServiceRequestAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Stores the given list reference as it is, without copying it.
     */
    public void setAttributes(List<ServiceRequestAttribute> attributes) {
        this.attributes = attributes;
    }
}
