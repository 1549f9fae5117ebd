/*
 * Holds one report record decoded by Gson from a JSON object. Each snake_case key is matched to a
 * field through @SerializedName, and Gson fills the fields directly without going through the
 * setters. Every field is a boxed type or a String, so a key that is missing or null in the JSON
 * leaves the field null rather than zero or false. The getters and setters only read and replace
 * the stored references, so the object can also be built or edited by hand.
 */
package com.valralix.decorgroup.gravitywealth.network.response.reportdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportDataResponse {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * This is a String while project_id is an Integer. Gson's String adapter also accepts a JSON
     * number, so school_id 42 is stored as "42". An Integer field would instead reject a
     * non-numeric string such as "A1" with a JsonSyntaxException.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("project_id")
    @Expose
    private Integer projectId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * Integer fields use Gson's int parsing, so a value outside the int range, or with a fraction
     * such as 3.5, makes the whole response fail to deserialize instead of being truncated.
     */
    @SerializedName("inspection_item_id")
    @Expose
    private Integer inspectionItemId;
    @SerializedName("report_status")
    @Expose
    private String reportStatus;
    @SerializedName("report_project_name")
    @Expose
    private String reportProjectName;
    @SerializedName("report_date")
    @Expose
    private String reportDate;
    @SerializedName("report_full_name")
    @Expose
    private String reportFullName;
    @SerializedName("report_declaration")
    @Expose
    private String reportDeclaration;
    @SerializedName("report_first_signature_image")
    @Expose
    private String reportFirstSignatureImage;
    @SerializedName("report_second_signature_image")
    @Expose
    private String reportSecondSignatureImage;
    @SerializedName("report_first_signature_name")
    @Expose
    private String reportFirstSignatureName;
    @SerializedName("report_second_signature_name")
    @Expose
    private String reportSecondSignatureName;
    @SerializedName("report_attachment_file_path")
    @Expose
    private String reportAttachmentFilePath;
    /**
     * The value is kept as raw text and this class does not parse it. The JSON value must
     * therefore be a string, because an embedded object or array here makes Gson throw. Any
     * structure inside it has to be decoded separately by the reader.
     */
    @SerializedName("report_json_string")
    @Expose
    private String reportJsonString;
    /**
     * createdOn and modifiedOn are stored exactly as received, with no conversion, and stay null
     * when the key is absent.
     */
    @SerializedName("created_on")
    @Expose
    private Integer createdOn;
    @SerializedName("modified_on")
    @Expose
    private Integer modifiedOn;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getInspectionItemId() {
        return inspectionItemId;
    }

    public void setInspectionItemId(Integer inspectionItemId) {
        this.inspectionItemId = inspectionItemId;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getReportProjectName() {
        return reportProjectName;
    }

    public void setReportProjectName(String reportProjectName) {
        this.reportProjectName = reportProjectName;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getReportFullName() {
        return reportFullName;
    }

    public void setReportFullName(String reportFullName) {
        this.reportFullName = reportFullName;
    }

    public String getReportDeclaration() {
        return reportDeclaration;
    }

    public void setReportDeclaration(String reportDeclaration) {
        this.reportDeclaration = reportDeclaration;
    }

    public String getReportFirstSignatureImage() {
        return reportFirstSignatureImage;
    }

    public void setReportFirstSignatureImage(String reportFirstSignatureImage) {
        this.reportFirstSignatureImage = reportFirstSignatureImage;
    }

    public String getReportSecondSignatureImage() {
        return reportSecondSignatureImage;
    }

    public void setReportSecondSignatureImage(String reportSecondSignatureImage) {
        this.reportSecondSignatureImage = reportSecondSignatureImage;
    }

    public String getReportFirstSignatureName() {
        return reportFirstSignatureName;
    }

    public void setReportFirstSignatureName(String reportFirstSignatureName) {
        this.reportFirstSignatureName = reportFirstSignatureName;
    }

    public String getReportSecondSignatureName() {
        return reportSecondSignatureName;
    }

    public void setReportSecondSignatureName(String reportSecondSignatureName) {
        this.reportSecondSignatureName = reportSecondSignatureName;
    }

    public String getReportAttachmentFilePath() {
        return reportAttachmentFilePath;
    }

    public void setReportAttachmentFilePath(String reportAttachmentFilePath) {
        this.reportAttachmentFilePath = reportAttachmentFilePath;
    }

    public String getReportJsonString() {
        return reportJsonString;
    }

    public void setReportJsonString(String reportJsonString) {
        this.reportJsonString = reportJsonString;
    }

    public Integer getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Integer createdOn) {
        this.createdOn = createdOn;
    }

    public Integer getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Integer modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

}
