/*
 * Maps a case number to a fixed log message, or, in cases 2, 8 and 11, to a computed value, so
 * nothing is built until invoke is called.
 */
package app.logs

import app.debugger.SDKDebuggerHandler
import threading.NamedThreadFactory
import functions.Action
import app.logger.Logger2 as Logger
import app.storage.EncryptedStorageProvider
import app.push.DatePickerFragment
import java.util.concurrent.Executors

/**
 * Action whose result is picked by caseId. Most cases return a log message, but case 2 returns
 * whatever DatePickerFragment.onCreateDialogLogText() gives, case 8 a debugger handler or null, and case 11 an
 * executor. Callers must cast to match the case they pass. Any caseId outside 0..28, negatives
 * included, gets the last message.
 */
internal class MessageSupplier(private val caseId: Int) : Action {
    /** For callers that name the object that logs; the message depends on [caseId] alone. */
    constructor(owner: Any?, caseId: Int) : this(caseId)

    /**
     * Each call evaluates its branch afresh. Case 8 loads and instantiates the class again and
     * case 11 creates another pool, so callers should keep the result rather than invoke
     * repeatedly.
     */
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> "Core_CouponCodeHandler showDialogIfRequired() : "
            1 -> "Core_PushManager onAppOpen() : "
            2 -> DatePickerFragment.onCreateDialogLogText()
            3 -> "Core_AnalyticsParser trafficSourceToJson() : "
            4 -> "PushBase_9.2.2_PermissionHandler onPermissionDenied() : "
            5 -> {
                val sb = StringBuilder()
                // The tag is read at call time, so the message carries whatever
                // EncryptedStorageProvider.tag holds at that moment.
                sb.append(EncryptedStorageProvider.tag)
                sb.append(" loadHandler() : Security module not found")
                sb.toString()
            }
            6 -> "Core_ReportsManager onAppOpen() : "
            7 -> "Core_ReportsManager backgroundSync() : "
            8 -> try {
                // Loads the class by name and calls its no-argument constructor. The safe cast
                // turns an instance of another type into null without logging. Any thrown error,
                // such as a missing class, is caught below.
                Class.forName("com.moengage.sdk.debugger.internal.SDKDebuggerHandlerImpl").newInstance() as? SDKDebuggerHandler
            } catch (e: Throwable) {
                // Failure is logged at level 3 with the message from StaticLogMessageSupplier(8),
                // and null is returned so the caller sees no handler.
                Logger.print(3, message = StaticLogMessageSupplier(8))
                null
            }
            9 -> "Core_CrashTrackerManager register(): "
            10 -> "Core_FeaturesUsageTracker setupUsageTracker(): "
            // A cached pool creates threads on demand and reuses idle ones, dropping threads
            // unused for sixty seconds. Each invoke builds a separate pool owned by the caller.
            11 -> Executors.newCachedThreadPool(
                NamedThreadFactory(kotlin.jvm.internal.Intrinsics.stringPlus(null, null))
            )
            // From here to the end, every case returns a constant string, so these branches do no
            // work beyond selection.
            12 -> "Core_Utils getIntegratedModuleInfo : failed loading modules"
            13 -> "Core_InboxUIManager loadHandler() : InboxUI module not found"
            14 -> "Core_MoEIntegrationHelper setIntegrationMeta() : "
            15 -> "Core_LifecycleManager updateFirstOpenStatus(): Updating is First App open Status"
            16 -> "Core__RemoteLogManager addRemoteAdaptersIfRequired() : adding instance remote log adapters"
            17 -> "Geofence_5.0.2_GeofenceManager onStartGeofencingMonitoring()"
            18 -> "CAMPAIGNS_CORE_1.2.0_Utils isTalkbackEnabled(): Error while checking screen reader status"
            19 -> "InApp_9.3.0_InAppModuleManager setupOnAppForeground() : Starting setup for InApp module"
            20 -> "InApp_9.3.0_Utils isCampaignEligibleForDisplay() : Cannot show in-app, conditions don't satisfy."
            21 -> "InApp_9.3.0_BaseViewEngine setContainerMargin(): "
            22 -> "InApp_9.3.0_ViewEngineUtils setOnKeyListener() :"
            23 -> "InApp_9.3.0_ViewEngineUtils removeNonIntrusiveNudgeFromCache() : "
            24 -> "Core_Notifier onLogoutCompleted() : "
            25 -> "PushBase_9.2.2_MoEPushHelper registerMessageListener() : Instance not initialised, cannot process further"
            26 -> "buildImageNotification(): Bitmap is null, cannot build Big Picture style"
            27 -> "PushBase_9.2.2_PushHelper handleNotificationCancelled() : "
            28 -> "PushBase_9.2.2_StatsTracker logNotificationDismissed() : "
            else -> "PushBase_9.2.2_Utils cancelRemindLaterAlarm(): "
        }
    }
}
