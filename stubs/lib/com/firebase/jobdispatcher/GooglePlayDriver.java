// Stand-in for the job scheduler of the firebase-jobdispatcher library (com.firebase.jobdispatcher), which
// no registry here serves; it has only the members the app calls. The library's driver hands a job to
// Google Play services, which runs it later; here the job's service is started at once with the
// library's execute action.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    int schedule(Job job) {
        Intent intent = new Intent(ACTION_EXECUTE).setClass(context, job.getService());
        return context.startService(intent) == null ? 1 : 0;
    }
}
