package model

import android.content.Context
import android.content.SharedPreferences

/** The SDK's process-wide key-value store, shared by every instance. */
class SharedStorage(context: Context) {

    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences("sdk_shared_preferences", Context.MODE_PRIVATE)
}
