package coreutils

import android.util.Patterns

/** True when this string is a web URL (scheme optional). */
fun String.isValidUrl(): Boolean = Patterns.WEB_URL.matcher(trim()).matches()
