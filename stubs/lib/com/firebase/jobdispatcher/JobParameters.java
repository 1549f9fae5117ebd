// Stand-in for the job scheduler of the firebase-jobdispatcher library (com.firebase.jobdispatcher), which
// no registry here serves; it has only the members the app calls. What a running job is told (nothing
// that the app reads).
package com.firebase.jobdispatcher;

public class JobParameters {
    JobParameters() {
    }
}
