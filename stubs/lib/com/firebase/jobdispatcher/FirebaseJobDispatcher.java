// Stand-in for the job scheduler of the firebase-jobdispatcher library (com.firebase.jobdispatcher), which
// no registry here serves; it has only the members the app calls. Schedules a job by handing it to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
