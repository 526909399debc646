package example

import android.app.Application
import app.activities.LogConfig
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.model.SdkInstance

/** The host app: it initialises the SDK in onCreate, as an app does. */
class ExampleApplication : Application() {

    var sdkInstance: SdkInstance? = null

    override fun onCreate() {
        super.onCreate()
        // Verbose logs, so the run can show which jobs the SDK queued.
        val config = SdkConfig(APP_ID).apply { logConfig = LogConfig(level = 5) }
        sdkInstance = EngagementSdk.initialise(this, config)
    }

    companion object {
        const val APP_ID = "EXAMPLEAPPID"
    }
}
