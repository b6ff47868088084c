// Stand-in for Firebase JobDispatcher, which hands jobs to Google Play services (a host not had
// here): see README, "stubs/". This one hands them to Android's own JobScheduler.
package com.firebase.jobdispatcher;

public final class Job {
    /** Job.Builder's lifetime that outlives a reboot (1 is until the next boot). */
    static final int FOREVER = 2;

    Class<? extends JobService> service;
    String tag;
    boolean recurring;
    int lifetime;
    Trigger trigger = Trigger.executionWindow(0, 30);
    boolean replaceCurrent;
    RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;
    int[] constraints = new int[0];

    public static final class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            job.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            job.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            job.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            job.constraints = constraints;
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
