/*
 * Maps an integer id to a value when invoked as a no-argument function. Most ids yield a fixed log
 * text, a few call into other code to build an object, and one tries to load an optional module
 * reflectively. Because the class implements `() -> Any?`, an instance can be handed to any API
 * taking such a function, and its value is produced only when `invoke` runs.
 */
package app.logs

import app.logger.Logger2
import app.trigger.TriggerEvaluatorHandler
import app.trigger.TriggerEvaluatorModule
import app.cache.SdkInstanceCache
import app.push.TimePickerFragment
import plugin.channel.ChannelMessageCodec

/**
 * Supplies a log message or a lazily created value, selected by [supplierId].
 */
internal class LogMessageSupplier(val supplierId: Int) : () -> Any? {

    /**
     * The cache argument is not read; this constructor always yields supplier id 10.
     */
    constructor(tracker: SdkInstanceCache) : this(10)

    /**
     * Each call evaluates its branch again, so ids 2, 6 and 9 run their code on every invoke
     * rather than returning a stored result.
     */
    override fun invoke(): Any? {
        // Ids outside 0 to 20, including negative ones, fall through to the `else` branch and get
        // its text.
        return when (supplierId) {
            0 -> "Core_CoreInternalHelper initialiseSDKIfNotInitialised(): No workspace id configured in file"
            1 -> "Core_PushAmpManager loadHandler() : Push Amp Module not found."
            2 -> TimePickerFragment.onCreateDialogLogText()
            3 -> "PushBase_9.2.2_PermissionHandler trackNotificationStatusChangeEvent(): "
            4 -> "PushBase_9.2.2_GarbeToManager loadHandler() : GarbeTo module not found."
            5 -> "Core_RttManager loadHandler() : Rtt module not found"
            6 -> ChannelMessageCodec()
            7 -> "Core_EventUtil getDataPointJson(): "
            8 -> "InApp_9.3.0_ResponseParser actionFromJson() : "
            9 -> {
                try {
                    // Instantiates the module class reflectively. Any `Throwable`, such as the
                    // class being absent or not implementing `TriggerEvaluatorHandler`, is logged
                    // at level 3 and turns into `null`, so callers of id 9 must handle a `null`
                    // result.
                    TriggerEvaluatorModule::class.java.newInstance() as TriggerEvaluatorHandler
                } catch (e: Throwable) {
                    Logger2.print(3) { "Core_EvaluatorManager loadHandler() : Trigger evaluator module not found" }
                    null
                }
            }

            10 -> "Core_FeaturesUsageTracker addUsageInfo(): "
            11 -> "InApp_9.3.0_TestInAppEventHelper trackActivityLaunchEvent():"
            12 -> "createAndSaveBatches() : No events but campaign path changed, create batch"
            13 -> "Core_Utils getAppVersionMeta() : "
            14 -> "Core_GeoManager loadHandler() :  Geofence module not found."
            15 -> "Core__RemoteLogManager setupLogger() : "
            16 -> "InApp_9.3.0_DeliveryLogger logDeliveryFailureOnExceptionIfRequired() : Activity is null.  "
            17 -> "InApp_9.3.0_InAppModuleManager onAppBackground() : "
            18 -> "InApp_9.3.0_Utils isCampaignValidInContext() : campaign context is empty"
            19 -> "InApp_9.3.0_Utils updateTestInAppCampaignIfExists() : Test Campaign not found in Meta Response"
            20 -> "InApp_9.3.0_ViewEngineUtils getStateLisDrawable() : completed"
            else -> "PushBase_9.2.2_Utils addPayloadToUri() : "
        }
    }
}
