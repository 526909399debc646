package app.logs

import android.content.Context
import app.bridge2.SwitchTask
import app.executor.SdkTask
import app.messaging.MessagingCallback
import app.messaging.MessagingInstanceProvider
import app.model.ComplianceType
import app.model.SdkInstance
import app.push.ModuleState
import app.state.TrackingState

/**
 * Applies an instance's compliance state: which of its parts (analytics, push) may run, and the
 * recorded compliance status. [kind] is the variant its creator asked for; 0 is the usual one.
 */
class ComplianceHelper(@JvmField val sdkInstance: SdkInstance, @JvmField val kind: Int = 0) : MessagingCallback {

    /** Runs [callback] once the feature state has been applied, on this thread or as a job. */
    fun applyCompliance(context: Context, storageProvider: Any?, isAsyncOperation: Boolean, callback: Runnable?) {
        sdkInstance.logger.log(message = FeatureStatusLogSupplier(this, storageProvider as app.model.StorageProvider?, isAsyncOperation))
        val job = Runnable {
            SwitchRunnable(0, context, this).run()
            callback?.run()
        }
        if (isAsyncOperation) sdkInstance.taskHandler.execute(SdkTask("COMPLIANCE_APPLY", false, job)) else job.run()
    }

    /** After consent is granted, turns analytics on again for this instance. */
    fun enableFeatures(context: Context) {
        sdkInstance.taskHandler.execute(SdkTask("ENABLE_FEATURES", false, DispatchRunnable(0, context, this)))
    }

    /**
     * Turns the SDK off for the instance: it stores that it is off, and its push handler (the
     * compliance job) and its messaging part are switched off, so no push is shown.
     */
    fun disableSdk(context: Context, isAsyncOperation: Boolean) {
        sdkInstance.logger.log(message = FlagLogSupplier(this, isAsyncOperation, 0))
        runJob("DISABLE_SDK", isAsyncOperation, LogMessageDispatcher(this, 0)) {
            val repository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
            if (!repository.isEnabled()) {
                sdkInstance.logger.log(message = ActionLogSupplier(this, 0))
                return@runJob
            }
            repository.setEnabled(false)
            TaggedRunnable(this, context, repository.localRepository.getUserDetails(), 0).run()
            SwitchTask(sdkInstance, context, this, 8).run()
        }
    }

    /** Turns the SDK on again for the instance, with its push handler and messaging part. */
    fun enableSdk(context: Context, isAsyncOperation: Boolean) {
        sdkInstance.logger.log(message = BooleanLogMessageSupplier(this, isAsyncOperation, 0))
        runJob("ENABLE_SDK", isAsyncOperation, ComplianceLogMessageSupplier(this, 0)) {
            if (ComponentRegistry.getAnalyticsManager(context, sdkInstance).isEnabled()) {
                sdkInstance.logger.log(message = ActionLogMessageSupplier(this, 0))
                return@runJob
            }
            DispatchRunnable(0, context, this).run()
            ModuleState.getNotificationManager(sdkInstance).pushHandler.setEnabled(true)
            MessagingInstanceProvider.controllerFor(context, sdkInstance).setState(true)
        }
    }

    /** The user opted out: only the events allowed without tracking are kept from now on. */
    fun disableDataTracking(context: Context) {
        runJob("DISABLE_DATA_TRACKING", false, UsageLogSupplier(this, 0)) {
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.storeTrackingState(TrackingState.DISABLED)
        }
    }

    /** The user opted in again: data is tracked again. */
    fun enableDataTracking(context: Context) {
        runJob("ENABLE_DATA_TRACKING", false, LogMessageSupplier5(this, 0)) {
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.storeTrackingState(TrackingState.ENABLED)
        }
    }

    /** Runs [block] here or as a job; a failure is logged with [errorMessage]. */
    private fun runJob(tag: String, isAsyncOperation: Boolean, errorMessage: () -> Any?, block: () -> Unit) {
        val job = Runnable {
            try {
                block()
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t, message = errorMessage)
            }
        }
        if (isAsyncOperation) sdkInstance.taskHandler.execute(SdkTask(tag, false, job)) else job.run()
    }

    /** Records that the instance now complies with [type]; observers of the state are told. */
    fun updateComplianceStatus(context: Context, type: ComplianceType) {
        sdkInstance.logger.log { "Core_ComplianceHelper updateInstanceConfig() : $type" }
        complianceStatus[sdkInstance.instanceMeta.instanceId] = type
    }

    companion object {
        /** The last compliance status recorded per instance id. */
        @JvmField
        val complianceStatus: MutableMap<String, ComplianceType> = java.util.concurrent.ConcurrentHashMap()
    }
}
