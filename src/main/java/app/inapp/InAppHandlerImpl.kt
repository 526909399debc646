package app.inapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.core.model.DataPoint
import app.database.SqlReader
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppActivityTracker
import app.logs.SdkInstanceManager
import app.model.ModuleInfo
import app.model.SdkInstance
import app.plugin.AnalyticsPlugin
import app.trigger.CacheRegistry
import lifecycle.LifecycleHolder
import triggermodel.CampaignModule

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
        start(appContext, sdkInstance)
    }

    /** Sets the module of [sdkInstance] up again after its data was cleared. */
    override fun configure(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "$tag configure() : " }
        start(context, sdkInstance)
    }

    /** Starts the module of every instance when the app comes to the foreground. */
    override fun setupOnAppForeground(context: Context) {
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) start(context, sdkInstance)
    }

    private fun start(context: Context, sdkInstance: SdkInstance) {
        try {
            val controller = CampaignRepositoryFactory.getController(sdkInstance)
            controller.start(context)
            controller.sync(context)
            CampaignRepositoryFactory.getTriggerEvaluator(context, sdkInstance).initialiseModule()
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag start() : " }
        }
    }

    override fun onActivityResumed(activity: Activity) = InAppActivityTracker.onActivityResumed(activity, false)

    override fun onActivityDestroyed(activity: Activity) = InAppActivityTracker.clearActivityState(activity.javaClass.name)

    override fun onActivityCreated(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /** Hands a push payload to the module: test in-apps are asked for by push. */
    override fun trackEvent(context: Context, bundle: Bundle, sdkInstance: SdkInstance) {
        app.inapp4.PushInAppHandler(sdkInstance).handlePush(context, bundle)
    }

    /** An event was tracked: the event-triggered campaigns are evaluated against it. */
    override fun handleMessage(context: Context, dataPoint: DataPoint, sdkInstance: SdkInstance) {
        val evaluator = CacheRegistry.getModuleCache(context, sdkInstance, CampaignModule.IN_APP)
        sdkInstance.taskHandler.submit(Runnable { evaluator.onEventPerformed(coremodel.DataPoint(dataPoint.name, dataPoint.attributes)) })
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
