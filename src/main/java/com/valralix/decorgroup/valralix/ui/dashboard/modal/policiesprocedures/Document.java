/*
 * Holds one document entry as Gson reads it from JSON: each field takes the key named in its
 * @SerializedName, and with no setters the values come only from parsing.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "documents".
 */
public class Document {

    @SerializedName("document_type_id")
    @Expose
    private Long documentTypeId;

    @SerializedName("file_name")
    @Expose
    private String fileName;

    @SerializedName("file_label")
    @Expose
    private String fileLabel;

    @SerializedName("original_file_name")
    @Expose
    private String originalFileName;

    /**
     * Boxed Long, so a missing document_type_id reads as null; unbox it only after a null check.
     */
    public Long getDocumentTypeId() {
        return documentTypeId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileLabel() {
        return fileLabel;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }
}
