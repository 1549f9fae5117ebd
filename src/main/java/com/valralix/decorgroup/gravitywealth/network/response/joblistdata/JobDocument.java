package com.valralix.decorgroup.gravitywealth.network.response.joblistdata;

/**
 * Gson model for one entry of JobData "job_documents". No field is read by the app.
 */
public class JobDocument {
}
