package lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.logger.Logger2
import app.logs.ComponentRegistry
import app.logs.DispatchRunnable
import app.logs.LogMessageSupplier3
import app.logs.QuinaryLogMessageSupplier
import app.logs.SdkInstanceManager
import app.logs.StartupValueSupplier
import app.plugin.AnalyticsPlugin
import app.plugin.InAppManager
import observers.AppForegroundTask
import sync.batch.ExecutorHolder
import java.util.Collections
import java.util.WeakHashMap

/**
 * Follows the visibility of the whole app for the SDK: the app is in the foreground while at
 * least one activity is started. Registered once per process with the Application.
 *
 * On foreground it runs [foregroundTasks], opens every instance's app session and starts the
 * periodic flush; on background it stops the flush, queues every instance's app-close job and
 * tells the background listeners ([observers], also read as [listeners]) once.
 */
object LifecycleHolder {

    @JvmField
    val foregroundTasks: MutableSet<AppForegroundTask> = Collections.synchronizedSet(LinkedHashSet())

    @JvmField
    val observers: MutableSet<AppForegroundTask> = Collections.synchronizedSet(LinkedHashSet())

    @JvmField
    val listeners: MutableSet<AppForegroundTask> = observers

    /** The application context, known once [register] has run. */
    @JvmStatic
    @Volatile
    var context: Context? = null
        private set

    /** The Application whose activities are followed (one per process; a new one in each test). */
    @Volatile
    private var registeredApplication: Application? = null

    /** The started activities; one that finishes before it starts is not counted. */
    private val startedActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    /** Stopped activities that are re-created for a configuration change: counted until their successor starts. */
    private val changingActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    /** Whether the background listeners were told of the current background period. */
    private var backgroundNotified = true

    @JvmStatic
    val isForeground: Boolean
        get() = synchronized(this) { startedActivities.isNotEmpty() }

    /**
     * Registers the activity callbacks with [application]; later calls for it do nothing. A new
     * Application starts with no activity counted.
     */
    @JvmStatic
    fun register(application: Application) {
        if (registeredApplication === application) return
        synchronized(this) {
            if (registeredApplication === application) return
            context = application.applicationContext
            application.registerActivityLifecycleCallbacks(ActivityCounter)
            registeredApplication = application
            startedActivities.clear()
            backgroundNotified = true
        }
    }

    /** Runs every foreground task, then opens every instance's app session on its task handler. */
    @JvmStatic
    fun onAppForeground(context: Context) {
        Logger2.log(message = QuinaryLogMessageSupplier(10))
        for (task in synchronized(foregroundTasks) { foregroundTasks.toList() }) {
            try {
                task.onInit(context)
            } catch (t: Throwable) {
                Logger2.log(1, t, message = QuinaryLogMessageSupplier(10))
            }
        }
        // The in-app module sets up every instance's module again (meta sync, app-open in-apps).
        InAppManager.instance?.setupOnAppForeground(context)
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
            val lifecycleHandler = ComponentRegistry.getMainController(sdkInstance).lifecycleHandler
            sdkInstance.taskHandler.submit(Runnable { lifecycleHandler.onAppOpen(context) })
        }
        ExecutorHolder.setupForegroundPeriodicFlush(context)
    }

    /**
     * Queues every instance's app-close job; the background listeners are told at once when no
     * instance runs, else by the first app-close job.
     */
    @JvmStatic
    fun onAppBackground(context: Context) {
        Logger2.log(message = StartupValueSupplier(15))
        ExecutorHolder.shutDownPeriodicFlush()
        val instances = SdkInstanceManager.getAllInstances().values
        for (sdkInstance in instances) {
            sdkInstance.taskHandler.submit(DispatchRunnable(context, 1, ComponentRegistry.getMainController(sdkInstance)))
        }
        if (instances.isEmpty()) notifyListeners(context)
    }

    /** Tells every background listener once per background period. */
    @JvmStatic
    fun notifyListeners(context: Context) {
        synchronized(this) {
            if (backgroundNotified) return
            backgroundNotified = true
        }
        Logger2.log(message = LogMessageSupplier3(13))
        for (listener in synchronized(observers) { observers.toList() }) {
            try {
                Logger2.log(message = QuinaryLogMessageSupplier(9))
                listener.close(context)
                Logger2.log(message = StartupValueSupplier(14))
            } catch (t: Throwable) {
                Logger2.log(1, t, message = LogMessageSupplier3(13))
            }
        }
    }

    private object ActivityCounter : Application.ActivityLifecycleCallbacks {

        override fun onActivityStarted(activity: Activity) {
            if (activity.isFinishing) return
            val cameToForeground = synchronized(LifecycleHolder) {
                val first = startedActivities.isEmpty()
                startedActivities.add(activity)
                startedActivities.removeAll(changingActivities)
                changingActivities.clear()
                if (first) backgroundNotified = false
                first
            }
            if (cameToForeground) onAppForeground(activity.applicationContext)
        }

        override fun onActivityStopped(activity: Activity) {
            val wentToBackground = synchronized(LifecycleHolder) {
                // A rotation stops the activity before its re-created successor starts: the app stays in the foreground.
                if (activity.isChangingConfigurations) { changingActivities.add(activity); false }
                else startedActivities.remove(activity) && startedActivities.isEmpty()
            }
            inApp { it.onActivityStopped(activity) }
            if (wentToBackground) onAppBackground(activity.applicationContext)
        }

        // The optional in-app module follows the activities.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { inApp { it.onActivityCreated(activity) } }
        override fun onActivityResumed(activity: Activity) { inApp { it.onActivityResumed(activity) } }
        override fun onActivityPaused(activity: Activity) { inApp { it.onActivityPaused(activity) } }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { inApp { it.onActivityDestroyed(activity) } }

        private fun inApp(call: (AnalyticsPlugin) -> Unit) {
            val module = InAppManager.instance ?: return
            try {
                call(module)
            } catch (t: Throwable) {
                Logger2.log(1, t) { "Core_LifecycleHolder in-app module callback failed" }
            }
        }
    }
}
