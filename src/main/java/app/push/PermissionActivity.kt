/*
 * Asks the system for the notification permission and applies the user's answer to the push opt-in
 * of each SDK instance. The activity has no screen of its own and always closes after the answer.
 */
package app.push

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.logs.SdkInstanceManager

/**
 * Asks for the notification permission (Android 13+) and records the answer as the push opt-in
 * of every instance.
 */
class PermissionActivity : Activity() {

    @JvmField
    val a: String = TAG

    @JvmField
    val tag: String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Below API 33 there is no runtime notification permission, so the activity closes without
        // asking and without changing any opt-in.
        if (Build.VERSION.SDK_INT < 33) {
            finish()
            return
        }
        // Counted before the system dialog opens, so requests that get no answer are counted too.
        permissionRequestCount++
        requestPermissions(arrayOf(PERMISSION), requestCode)
    }

    override fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(code, permissions, grantResults)
        if (code == requestCode) {
            // An empty result, as when the request is interrupted, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
                sdkInstance.logger.print { "$tag onRequestPermissionsResult() : granted: $granted" }
                // Each instance has its own try, so one failing instance does not stop the others
                // from getting the answer.
                try {
                    app.logs.SdkHelper.setPushOptIn(applicationContext, sdkInstance, granted)
                } catch (t: Throwable) {
                    sdkInstance.logger.print(1, t) { "$tag onRequestPermissionsResult() : " }
                }
            }
        }
        // Reached for any request code, so the activity never stays open.
        finish()
    }

    companion object {
        const val TAG = "PushBase_PermissionActivity"
        const val PERMISSION = "android.permission.POST_NOTIFICATIONS"

        @JvmField
        val requestCode: Int = 1717

        /** How many times the permission was asked in this process. */
        @JvmField
        var permissionRequestCount: Int = 0
    }
}
