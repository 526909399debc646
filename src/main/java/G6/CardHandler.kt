package G6

import android.content.Context
import app.model.SdkInstance

/** What the optional cards module does for the core when the user's data goes away. */
interface CardHandler {
    /** Clears the cards stored for the instance. */
    fun clearData(context: Context, sdkInstance: SdkInstance)

    /** Drops the cards of a user deleted on the server. */
    fun deleteUser(context: Context, sdkInstance: SdkInstance)
}
