/*
 * Binds to a Custom Tabs service for one browser package and keeps the session it hands out. bind
 * returns early when already bound and records the calling activity only on success. The connected
 * callback warms the browser and creates a session. Disconnection clears both session and bound,
 * so a later bind can bind again.
 */
package customtabs

import android.app.Activity
import android.content.ComponentName
import android.os.RemoteException
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

class CustomTabsConnection(
    val packageName: String
) : CustomTabsServiceConnection() {

    var activity: Activity? = null
    var bound: Boolean = false
    var session: CustomTabsSession? = null

    fun bind(context: Activity): Boolean {
        if (bound) return true
        try {
            bound = CustomTabsClient.bindCustomTabsService(context, packageName, this)
            if (bound) activity = context
        } catch (t: SecurityException) {
            bound = false
        }
        return bound
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        try {
            client.warmup(0L)
        } catch (e: RemoteException) {
            // failure is ignored
        }
        name.packageName
        session = client.newSession(null)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        session = null
        bound = false
    }

}
