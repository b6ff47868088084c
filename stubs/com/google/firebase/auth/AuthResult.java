// Stand-in for Firebase Auth, a sign-in service that is not served here: see README, "stubs/".
package com.google.firebase.auth;

public interface AuthResult {
}
