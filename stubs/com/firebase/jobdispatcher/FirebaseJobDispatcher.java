// Stand-in for Firebase JobDispatcher, which hands jobs to Google Play services (a host not had
// here): see README, "stubs/". This one hands them to Android's own JobScheduler.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job, or throws when the driver refuses it. */
    public void mustSchedule(Job job) {
        if (driver.schedule(job) != 0) {
            throw new IllegalStateException("the job " + job.tag + " could not be scheduled");
        }
    }
}
