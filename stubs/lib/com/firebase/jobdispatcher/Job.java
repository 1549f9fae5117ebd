// Stand-in for the job scheduler of the firebase-jobdispatcher library (com.firebase.jobdispatcher), which
// no registry here serves; it has only the members the app calls. A job: the service that runs it (the
// tag that names it is kept by the builder only).
package com.firebase.jobdispatcher;

public class Job {
    private final Class<? extends JobService> service;

    private Job(Class<? extends JobService> service) {
        this.service = service;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            return new Job(service);
        }
    }
}
