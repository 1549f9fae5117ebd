/*
 * Holds one file attached to a status document: its own id, the lead and status-doc ids it belongs
 * to, the stored file name, a label and the original file name. Every JSON field has a setter, so
 * an entry can be built or edited in memory as well as parsed.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leaddoclist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one status-doc attachment. attributeAttachment is a local flag (transient, so Gson neither reads nor writes it).
 */
public class attachment {

    /**
     * All three ids are boxed Integers, so each is null when its key is absent; unboxing one into
     * an int would then throw NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("lead_id")
    @Expose
    private Integer leadId;

    @SerializedName("sd_id")
    @Expose
    private Integer sdId;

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
     * Because the flag is transient it starts false on every freshly parsed object and is lost if
     * the object is serialised and parsed again.
     */
    private transient boolean attributeAttachment;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public void setLeadId(Integer leadId) {
        this.leadId = leadId;
    }

    public Integer getSdId() {
        return sdId;
    }

    public void setSdId(Integer sdId) {
        this.sdId = sdId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLabel() {
        return fileLabel;
    }

    public void setFileLabel(String fileLabel) {
        this.fileLabel = fileLabel;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public boolean getAttributeAttachment() {
        return attributeAttachment;
    }

    public void setAttributeAttachment(boolean attributeAttachment) {
        this.attributeAttachment = attributeAttachment;
    }
}
