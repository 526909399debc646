package example

import android.app.Application
import app.activities.LogConfig
import app.activities.PushConfig
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.model.SdkInstance
import androidx.work.Configuration

/**
 * The host app: it initialises the SDK in onCreate, as an app does. It also gives WorkManager its
 * configuration, which an app build's merged manifest would otherwise start WorkManager with.
 */
class ExampleApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()


    var sdkInstance: SdkInstance? = null

    override fun onCreate() {
        super.onCreate()
        // Verbose logs, so the run can show which jobs the SDK queued.
        // Notifications need a small icon.
        val push = PushConfig.defaultConfig().let { it.copy(meta = it.meta.copy(smallIcon = android.R.drawable.ic_dialog_info)) }
        val config = SdkConfig(APP_ID).apply {
            logConfig = LogConfig(level = 5)
            this.push = push
        }
        sdkInstance = EngagementSdk.initialise(this, config)
    }

    companion object {
        const val APP_ID = "EXAMPLEAPPID"
    }
}
