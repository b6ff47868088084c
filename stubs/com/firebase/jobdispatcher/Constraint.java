// Stand-in for Firebase JobDispatcher, which hands jobs to Google Play services (a host not had
// here): see README, "stubs/". This one hands them to Android's own JobScheduler.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
