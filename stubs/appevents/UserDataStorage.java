// Stand-in for the user-data store of the Facebook app-events SDK (served, but the members the
// tree reads are private there): the preferences that hold the hashed user data.
package appevents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

/** Holds the user-data preferences, opened on first use. */
public final class UserDataStorage {

    public static final UserDataStorage instance = new UserDataStorage();

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static SharedPreferences sharedPreferences;

    /** Opens the preferences of the app's context. */
    public synchronized void initialize() {
        if (initialized.get()) {
            return;
        }
        Context context = com.facebook.FacebookSdk.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(
                "com.facebook.appevents.UserDataStore.userData", Context.MODE_PRIVATE);
        initialized.set(true);
    }
}
