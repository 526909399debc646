package app.logs

import android.content.Context
import app.executor.SdkTask
import app.model.ComplianceType
import app.model.SdkInstance

/**
 * Applies an instance's compliance state: which of its parts (analytics, push) may run, and the
 * recorded compliance status. [kind] is the variant its creator asked for; 0 is the usual one.
 */
class ComplianceHelper(@JvmField val sdkInstance: SdkInstance, @JvmField val kind: Int = 0) {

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
