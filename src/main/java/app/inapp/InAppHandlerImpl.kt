package app.inapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.core.model.DataPoint
import app.database.SqlReader
import app.executor.SdkTask
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.ConfigurationChangeHandler
import app.inapp4.InAppActivityTracker
import app.bridge2.SwitchTask
import android.view.View
import app.logs.SdkInstanceManager
import app.model.ModuleInfo
import app.model.SdkInstance
import app.plugin.AnalyticsPlugin
import lifecycle.LifecycleHolder
import sync.batch.LifecycleTask

/**
 * The in-app module as the SDK's core loads it by name ([app.plugin.InAppManager]): it follows
 * the activities, starts the module of each instance (display state, campaign meta sync, trigger
 * evaluation), hands push payloads meant for in-apps to the module, and clears an instance's
 * in-app data.
 */
internal class InAppHandlerImpl : AnalyticsPlugin {

    private val tag = "InApp_9.3.0_InAppHandlerImpl"

    override fun getModuleInfo(): List<ModuleInfo> = listOf(ModuleInfo("inapp", "9.3.0", false))

    /** Starts the module of [sdkInstance]: app-foreground handling, display state, meta sync and trigger evaluation. */
    override fun initialise(appContext: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag initialise() : " }
        LifecycleHolder.foregroundTasks.add(InAppActivityTracker)
        // A new user or session makes the in-app state of the old one stale.
        app.user.session.UserModuleRegistry.addUserStateListener(sdkInstance, app.inapp.observers.InAppUserStateObserver(appContext, sdkInstance))
        // Initialised after the app came to the foreground: that app open was missed, so it is handled now
        // (or on the next resumed activity).
        if (!LifecycleHolder.isForeground) {
            start(appContext, sdkInstance)
        } else if (InAppActivityTracker.getCurrentActivity() != null) {
            startOnAppOpen(appContext, sdkInstance)
        } else {
            appOpenPending.add(sdkInstance.instanceMeta.instanceId)
        }
    }

    /** The instances whose app-open in-app work waits for the next resumed activity, by instance id. */
    private val appOpenPending: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /** Sets the module of [sdkInstance] up again after its data was cleared. */
    override fun configure(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag configure() : " }
        start(context, sdkInstance)
    }

    /** The app came to the foreground: the module of every instance starts on the first resumed activity. */
    override fun setupOnAppForeground(context: Context) {
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) appOpenPending.add(sdkInstance.instanceMeta.instanceId)
    }

    /** On the task handler, once at a time: starts the module, then runs the app-open in-app work (pending and app-open in-apps). */
    private fun startOnAppOpen(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.taskHandler.submit(SdkTask("INAPP_APP_OPEN_TASK", true, Runnable {
            start(context, sdkInstance)
            LifecycleTask(context, sdkInstance, 1).run()
        }))
    }

    private fun start(context: Context, sdkInstance: SdkInstance) {
        try {
            val controller = CampaignRepositoryFactory.getController(sdkInstance)
            controller.start(context)
            // The trigger module is registered before the meta sync, which creates the campaigns' trigger paths in it.
            CampaignRepositoryFactory.getTriggerEvaluator(context, sdkInstance).initialiseModule()
            controller.fetchCampaigns(context)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag start() : " }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        InAppActivityTracker.onActivityResumed(activity, false)
        // An activity launch syncs the campaign meta of the instances not synced yet, and is a test in-app event.
        app.support.ImageUtils.executeInBackground(app.tasks2.TaskRunnable(activity, 3))
        // An activity re-created with an in-app kept for it (configuration change) shows that in-app again.
        val kept = ConfigurationChangeHandler.instance().lastState.cache
        if (kept != null && kept.identifier == activity.javaClass.name && activity.window.decorView.findViewById<View>(kept.containerId) == null) {
            SdkInstanceManager.getInstance(kept.appId)?.let { it.taskHandler.submit(SwitchTask(activity, it, kept, 9)) }
        }
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
            if (appOpenPending.remove(sdkInstance.instanceMeta.instanceId)) startOnAppOpen(activity.applicationContext, sdkInstance)
        }
    }

    override fun onActivityDestroyed(activity: Activity) = InAppActivityTracker.clearActivityState(activity.javaClass.name)

    override fun onActivityCreated(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /** Hands a push payload to the module: test in-apps are asked for by push. */
    override fun trackEvent(context: Context, bundle: Bundle, sdkInstance: SdkInstance) {
        app.inapp4.PushInAppHandler(sdkInstance).handlePush(context, bundle)
    }

    /**
     * An event was tracked. The event-triggered campaigns are not evaluated here: the core hands
     * every event to the trigger module itself (app.trigger.TriggerEvaluatorModule, while the remote
     * config allows real-time triggers), and that module hands the matched campaigns back.
     */
    override fun handleMessage(context: Context, dataPoint: DataPoint, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag handleMessage() : ${dataPoint.name}" }
    }

    /** Forgets the in-app data of [sdkInstance]: its campaigns, display state and test session. */
    override fun clearData(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag clearData() : " }
        CampaignRepositoryFactory.getController(sdkInstance).release()
        CampaignRepositoryFactory.getRepository(context, sdkInstance).clearData()
    }

    override fun onDatabaseMigration(
        context: Context,
        newInstance: SdkInstance,
        oldInstance: SdkInstance,
        newReader: SqlReader,
        oldReaderFrom: SqlReader
    ) {
        // The campaigns are synced again from the backend, so nothing is copied.
        newInstance.logger.log { "$tag onDatabaseMigration() : nothing to migrate" }
    }
}
