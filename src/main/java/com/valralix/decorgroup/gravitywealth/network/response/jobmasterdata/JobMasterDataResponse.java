/*
 * Groups the three lookup lists of the job master data: job statuses, hour types and document
 * types, each parsed into its own model. Any list whose key is absent stays null, so callers must
 * null-check before iterating.
 */
package com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the job master data response.
 */
public class JobMasterDataResponse {

    @SerializedName("job_statuses")
    @Expose
    private List<JobStatus> jobStatuses;

    @SerializedName("hour_types")
    @Expose
    private List<HourType> hourTypes;

    @SerializedName("document_types")
    @Expose
    private List<DocumentType> documentTypes;

    public List<JobStatus> getJobStatuses() {
        return jobStatuses;
    }

    public List<HourType> getHourTypes() {
        return hourTypes;
    }

    public List<DocumentType> getDocumentTypes() {
        return documentTypes;
    }
}
