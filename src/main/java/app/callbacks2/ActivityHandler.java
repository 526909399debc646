package app.callbacks2;

import android.app.Activity;

/**
 * Told of the activity an in-app is to be shown on, when one becomes current.
 */
public interface ActivityHandler {
    void onActivity(Activity activity);
}
