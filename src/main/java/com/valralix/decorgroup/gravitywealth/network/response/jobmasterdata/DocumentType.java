/*
 * Holds one document type as an id and display name. id is a boxed Long, so it is null rather than
 * 0 when the server omits it.
 */
package com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "document_types".
 */
public class DocumentType {

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("name")
    @Expose
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
