package com.valralix.decorgroup.gravitywealth.network.response.joblistdata;

/**
 * Gson model for one entry of JobData "all_assignments". No field is read by the app.
 */
public class AllAssignment {
}
