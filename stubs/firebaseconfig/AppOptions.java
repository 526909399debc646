// Stand-in for the Firebase app options (Firebase is not served by a registry): the options read
// from the app's string resources, as the Firebase resources plug-in writes them.
package firebaseconfig;

import android.content.Context;
import android.content.res.Resources;

/** The options of one Firebase app. */
public final class AppOptions {

    public final String apiKey;
    public final String applicationId;
    public final String projectId;
    public final String gcmSenderId;
    public final String databaseUrl;
    public final String storageBucket;

    public AppOptions(String apiKey, String applicationId, String projectId, String gcmSenderId,
            String databaseUrl, String storageBucket) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.gcmSenderId = gcmSenderId;
        this.databaseUrl = databaseUrl;
        this.storageBucket = storageBucket;
    }

    /** The options from the string resources; null when the app id resource is missing. */
    public static AppOptions fromResource(Context context) {
        String applicationId = string(context, "google_app_id");
        if (applicationId == null || applicationId.isEmpty()) {
            return null;
        }
        return new AppOptions(string(context, "google_api_key"), applicationId,
                string(context, "project_id"), string(context, "gcm_defaultSenderId"),
                string(context, "firebase_database_url"), string(context, "google_storage_bucket"));
    }

    private static String string(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }
}
