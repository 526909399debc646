// Stand-in for com.google.firebase.auth.FirebaseUser of Firebase Auth (no registry serves Firebase
// Auth): a signed-in user, its id and the app it belongs to.
package com.google.firebase.auth;

/** A signed-in user. */
public class FirebaseUser {

    private final String uid;
    private final Object app;

    public FirebaseUser(String uid, Object app) {
        this.uid = uid;
        this.app = app;
    }

    public String getUid() {
        return uid;
    }

    /** The app (a FirebaseApp) the user signed in to. */
    public Object firebaseApp() {
        return app;
    }
}
