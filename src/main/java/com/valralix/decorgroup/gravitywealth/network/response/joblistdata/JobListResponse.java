/*
 * Wraps a Gson-parsed job list reply. The "tasks" array becomes a list of JobData, alongside a
 * started time entry kept as an untyped Object and two path strings that start as "".
 */
package com.valralix.decorgroup.gravitywealth.network.response.joblistdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobListResponse {

    @SerializedName("started_time_entry")
    @Expose
    private Object started_time_entry;
    /**
     * The "" survives when the key is absent. An explicit JSON null replaces it with null, because
     * Gson writes null into non-primitive fields.
     */
    @SerializedName("sign_pic_path")
    @Expose
    private String sign_pic_path="";
    public String getAttachment_file_path() {
        return attachment_file_path;
    }

    public void setAttachment_file_path(String attachment_file_path) {
        this.attachment_file_path = attachment_file_path;
    }

    @SerializedName("attachment_file_path")
    @Expose
    private String attachment_file_path="";
    /**
     * Read from the "tasks" key and null when that key is absent.
     */
    @SerializedName("tasks")
    @Expose
    private List<JobData> jobs = null;

    public List<JobData> getJobs() {
        return jobs;
    }

    public void setJobs(List<JobData> jobs) {
        this.jobs = jobs;
    }

    public Object getStarted_time_entry() {
        return started_time_entry;
    }

    public void setStarted_time_entry(Object started_time_entry) {
        this.started_time_entry = started_time_entry;
    }

    public String getSign_pic_path() {
        return sign_pic_path;
    }

    public void setSign_pic_path(String sign_pic_path) {
        this.sign_pic_path = sign_pic_path;
    }

}
