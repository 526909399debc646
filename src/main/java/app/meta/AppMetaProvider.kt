package app.meta

import android.content.Context
import android.content.pm.PackageManager

/** The app's own package data, as the SDK reports it. */
object AppMetaProvider {

    /** The app's version name and code; an unknown package gives "" and 0. */
    class AppMeta(@JvmField val versionName: String, @JvmField val versionCode: Int)

    @JvmStatic
    fun getAppMeta(context: Context): AppMeta = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        AppMeta(info.versionName ?: "", info.versionCode)
    } catch (e: PackageManager.NameNotFoundException) {
        AppMeta("", 0)
    }
}
