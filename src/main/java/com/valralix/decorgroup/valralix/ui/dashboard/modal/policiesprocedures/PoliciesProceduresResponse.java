/*
 * Top-level reply pairing a file path with the Document entries; Gson fills both fields and
 * nothing else sets them.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the policies and procedures documents response.
 */
public class PoliciesProceduresResponse {

    @SerializedName("document_file_path")
    @Expose
    private String documentFilePath;

    @SerializedName("documents")
    @Expose
    private List<Document> documents;

    public String getDocumentFilePath() {
        return documentFilePath;
    }

    /**
     * Null if the reply has no documents key; an empty JSON array gives an empty list.
     */
    public List<Document> getDocuments() {
        return documents;
    }
}
