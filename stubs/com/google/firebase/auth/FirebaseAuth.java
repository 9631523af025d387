/*
 * Sign-in stand-in for Firebase Auth: one user is always signed in. Its uid is the one the data
 * file firebase-data.json uses, unless the system property firebase.uid names another.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    public static final String DEFAULT_UID = "demoUser01";

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.uid", DEFAULT_UID));
    }
}
