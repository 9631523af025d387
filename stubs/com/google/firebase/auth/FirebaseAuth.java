/*
 * Sign-in stand-in for Firebase Auth: one user is always signed in. Its uid is the one the data
 * file firebase-data.json uses.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    public static final String DEFAULT_UID = "demoUser01";

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(DEFAULT_UID);
    }
}
