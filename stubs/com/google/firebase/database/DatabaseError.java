// Stand-in for the Firebase Realtime Database client (not served here): see README, "stubs/".
// The in-process database never fails, so no error is ever handed out.
package com.google.firebase.database;

public class DatabaseError {
}
