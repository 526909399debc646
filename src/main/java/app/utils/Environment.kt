package app.utils

import android.content.Context
import android.content.res.Configuration
import app.activities.SdkEnvironment
import app.session2.PlatformInfo

/** True for the debug (test) environment. */
fun isDebugEnvironment(environment: SdkEnvironment): Boolean = environment == SdkEnvironment.TEST

/** The platform the SDK runs on, with the device type as the OS type. */
fun Context.getPlatformInfo(): PlatformInfo {
    val uiMode = resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
    return PlatformInfo("ANDROID", if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) "TV" else "MOBILE")
}
