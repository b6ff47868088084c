// Stand-in for Firebase JobDispatcher, which hands jobs to Google Play services (a host not had
// here): see README, "stubs/". This one hands them to Android's own JobScheduler.
package com.firebase.jobdispatcher;

/** The platform starts the job on this service; it hands it on to the dispatcher's own methods. */
public abstract class JobService extends android.app.job.JobService {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters() {
        });
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters() {
        });
    }
}
