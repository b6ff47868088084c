// Stand-in for the Firebase Realtime Database client (not served here): see README, "stubs/".
// One in-process tree shared by the whole process; it is lost when the process ends.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
