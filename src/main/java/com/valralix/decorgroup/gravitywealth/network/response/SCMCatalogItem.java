package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one field type returned by scm_catalog_item (field_types).
 */
public class SCMCatalogItem {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
