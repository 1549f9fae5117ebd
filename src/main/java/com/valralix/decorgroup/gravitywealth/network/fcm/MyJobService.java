/*
 * Job run by the dispatcher for jobs scheduled from the messaging service.
 */
package com.valralix.decorgroup.gravitywealth.network.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false tells the dispatcher the work is already finished, so no jobFinished
        // call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
