// Stand-in for Firebase Messaging's sender-id lookup (package-private in the library): the
// default sender id of an app, read from its public options.
package messagingsupport

import com.google.firebase.FirebaseApp

object SenderIds {
    /** The GCM sender id, else the project number of an "1:<number>:..." application id. */
    @JvmStatic
    fun resolve(app: FirebaseApp): String? {
        val options = app.options
        options.gcmSenderId?.let { return it }
        val appId = options.applicationId
        if (!appId.startsWith("1:")) return appId
        val parts = appId.split(":")
        if (parts.size < 2) return null
        return parts[1].ifEmpty { null }
    }
}
