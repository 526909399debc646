// Stand-in for com.google.firebase.auth.FirebaseAuth of Firebase Auth (no registry serves Firebase
// Auth and this tree has no auth backend): one instance per app, no one signed in, and token
// requests that fail with "no user".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Authentication of one app. */
public class FirebaseAuth {

    private static final Object DEFAULT_APP = new Object();
    private static final Map<Object, FirebaseAuth> instances = new ConcurrentHashMap<>();

    private final Object app;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth(Object app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(DEFAULT_APP);
    }

    /** The instance of an app (a FirebaseApp). */
    public static FirebaseAuth getInstance(Object app) {
        return instances.computeIfAbsent(app, FirebaseAuth::new);
    }

    public Object getApp() {
        return app;
    }

    /** The signed-in user; null, as nobody signs in here. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The user's id token (the obfuscated name that the tree calls). */
    public Task<GetTokenResult> i(FirebaseUser user, boolean forceRefresh) {
        return getAccessToken(user, forceRefresh);
    }

    /** Fails unless the user is the signed-in one; this stand-in issues no tokens. */
    public Task<GetTokenResult> getAccessToken(FirebaseUser user, boolean forceRefresh) {
        if (user == null || user != currentUser) {
            return Tasks.forException(new IllegalStateException("No user is signed in"));
        }
        return Tasks.forException(new UnsupportedOperationException("No auth backend"));
    }
}
