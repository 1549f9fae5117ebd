/*
 * Models one job record that Gson decodes from JSON, using @SerializedName to map snake_case keys
 * onto typed fields. Ids and timestamps are boxed Long, so an absent key gives null rather than
 * zero. Four fields carry no annotations: a color string, a search text, a started flag and an
 * HourType list. They start as "", "", false and null, and the shown code changes them only
 * through their setters. Each getter returns the stored reference, so a list handed out is the
 * same instance this object holds.
 */
package com.valralix.decorgroup.gravitywealth.network.response.joblistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.HourType;

import java.util.List;

public class JobData {

    /**
     * An absent "id" key leaves null. A JSON value that is not a whole number within long range
     * makes Gson throw JsonSyntaxException.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    /**
     * Kept as a String, unlike the numeric ids, so Gson also accepts a JSON number here and stores
     * its text.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("job_name")
    @Expose
    private String jobName;
    @SerializedName("client_id")
    @Expose
    private String clientId;
    @SerializedName("asset_number_id")
    @Expose
    private Long assetNumberId;
    @SerializedName("engine_hours")
    @Expose
    private String engineHours;
    @SerializedName("plant_number_id")
    @Expose
    private Long plantNumberId;
    @SerializedName("how_found_id")
    @Expose
    private Long howFoundId;
    @SerializedName("work_request_number")
    @Expose
    private String workRequestNumber;
    @SerializedName("component_code_id")
    @Expose
    private Long componentCodeId;
    /**
     * "raised_on" arrives as a number and "raised_on_date" as separate text. They are read
     * independently, and nothing here keeps the two consistent.
     */
    @SerializedName("raised_on")
    @Expose
    private Long raisedOn;
    @SerializedName("raised_on_date")
    @Expose
    private String raisedOnDate;
    @SerializedName("reported_by")
    @Expose
    private String reportedBy;
    @SerializedName("job_status_id")
    @Expose
    private Long jobStatusId;
    @SerializedName("completed_on")
    @Expose
    private Long completedOn;
    @SerializedName("created_on")
    @Expose
    private Long createdOn;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("modified_on")
    @Expose
    private Long modifiedOn;
    @SerializedName("modified_by")
    @Expose
    private String modifiedBy;

    @SerializedName("job_priority_id")
    @Expose
    private Long jobpriorityid;

    String job_color="";
    public String getSearchtext() {
        return Searchtext;
    }

    public void setSearchtext(String searchtext) {
        Searchtext = searchtext;
    }

    /**
     * Like job_color, it starts as "" and in the shown code is written only by setSearchtext.
     */
    String Searchtext="";
    /**
     * Typed as Object, so Gson fills each element in its generic form, such as a map for a JSON
     * object or a Double for a number, rather than as a model class.
     */
    @SerializedName("defects")
    @Expose
    private List<Object> defects = null;
    @SerializedName("all_attachments")
    @Expose
    private List<Attachment> allAttachments = null;
    @SerializedName("all_notes")
    @Expose
    private List<Object> allNotes = null;

    /**
     * Stays null when "all_assignments" is missing, like the other mapped lists.
     */
    @SerializedName("all_assignments")
    @Expose
    private List<AllAssignment> allAssignments = null;

    public List<AllAssignment> getAllAssignments() {
        return allAssignments;
    }

    public void setAllAssignments(List<AllAssignment> allAssignments) {
        this.allAssignments = allAssignments;
    }

    public List<HourType> getHourTypeList() {
        return hourTypeList;
    }

    public void setHourTypeList(List<HourType> hourTypeList) {
        this.hourTypeList = hourTypeList;
    }

    /**
     * Has no initializer and no annotations, so unlike the other unmapped fields it starts as null
     * and stays null until setHourTypeList is called.
     */
    List<HourType> hourTypeList;



    /**
     * Null when the reply has no "job_documents" key.
     */
    @SerializedName("job_documents")
    @Expose
    private List<JobDocument> jobDocuments = null;


    /**
     * Boxed but starts at false. setIsjobstarted stores whatever it is given, null included.
     */
    Boolean isjobstarted=false;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Long getAssetNumberId() {
        return assetNumberId;
    }

    public void setAssetNumberId(Long assetNumberId) {
        this.assetNumberId = assetNumberId;
    }

    public String getEngineHours() {
        return engineHours;
    }

    public void setEngineHours(String engineHours) {
        this.engineHours = engineHours;
    }

    public Long getPlantNumberId() {
        return plantNumberId;
    }

    public void setPlantNumberId(Long plantNumberId) {
        this.plantNumberId = plantNumberId;
    }

    public Long getHowFoundId() {
        return howFoundId;
    }

    public void setHowFoundId(Long howFoundId) {
        this.howFoundId = howFoundId;
    }

    public String getWorkRequestNumber() {
        return workRequestNumber;
    }

    public void setWorkRequestNumber(String workRequestNumber) {
        this.workRequestNumber = workRequestNumber;
    }

    public Long getComponentCodeId() {
        return componentCodeId;
    }

    public void setComponentCodeId(Long componentCodeId) {
        this.componentCodeId = componentCodeId;
    }

    public Long getRaisedOn() {
        return raisedOn;
    }

    public void setRaisedOn(Long raisedOn) {
        this.raisedOn = raisedOn;
    }

    public String getRaisedOnDate() {
        return raisedOnDate;
    }

    public void setRaisedOnDate(String raisedOnDate) {
        this.raisedOnDate = raisedOnDate;
    }

    public String getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(String reportedBy) {
        this.reportedBy = reportedBy;
    }

    public Long getJobStatusId() {
        return jobStatusId;
    }

    public void setJobStatusId(Long jobStatusId) {
        this.jobStatusId = jobStatusId;
    }

    public Long getCompletedOn() {
        return completedOn;
    }

    public void setCompletedOn(Long completedOn) {
        this.completedOn = completedOn;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public List<Object> getDefects() {
        return defects;
    }

    public void setDefects(List<Object> defects) {
        this.defects = defects;
    }

    public List<Attachment> getAllAttachments() {
        return allAttachments;
    }

    public void setAllAttachments(List<Attachment> allAttachments) {
        this.allAttachments = allAttachments;
    }

    public List<Object> getAllNotes() {
        return allNotes;
    }

    public void setAllNotes(List<Object> allNotes) {
        this.allNotes = allNotes;
    }

    public Long getJobpriorityid() {
        return jobpriorityid;
    }

    public void setJobpriorityid(Long jobpriorityid) {
        this.jobpriorityid = jobpriorityid;
    }

    /**
     * Returns the boxed value, which is false unless a setter has changed it.
     */
    public Boolean getIsjobstarted() {
        return isjobstarted;
    }

    public void setIsjobstarted(Boolean isjobstarted) {
        this.isjobstarted = isjobstarted;
    }

    public String getJob_color() {
        return job_color;
    }

    public void setJob_color(String job_color) {
        this.job_color = job_color;
    }

    public List<JobDocument> getJobDocuments() {
        return jobDocuments;
    }

    public void setJobDocuments(List<JobDocument> jobDocuments) {
        this.jobDocuments = jobDocuments;
    }

}
