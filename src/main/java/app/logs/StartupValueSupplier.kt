/*
 * Returns log messages and a few values chosen by kind alone, with no target involved. Most kinds
 * give a fixed message string. Kinds 0 and 16 give Unit, kind 4 builds a serializer for a sealed
 * network-response type, and kind 12 tries to create an inbox UI handler by reflection. Any other
 * kind returns the fallback message.
 */
package app.logs



import inbox.InboxUiHandler
import app.logger.Logger2
import app.attributes.FailureResponse
import app.attributes.NetworkResponse
import app.attributes.SuccessResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/**
 * Log messages and values selected by [kind].
 */
class StartupValueSupplier(@JvmField val kind: Int) : () -> Any? {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    override fun invoke(): Any? = when (kind) {
        // Kind 0 returns Unit, giving the caller a result with no message or value.
        0 -> Unit
        1 -> "Core_PushManager loadPushKitHandler() : PushKit module not present."
        2 -> "PushBase_9.2.2_PermissionHandler onPermissionGranted() : "
        3 -> "Core_CardUIManager loadHandler() : CardsUI module not found"
        // Each call builds a new SealedClassSerializer; the subclass and serializer arrays are
        // matched by index, so SuccessResponse must sit at the same position in both arrays, and
        // so must FailureResponse.
        4 -> {
            val baseClass = NetworkResponse::class
            val ct = arrayOf<KClass<out NetworkResponse>>(
                SuccessResponse::class,
                FailureResponse::class,
            )
            val stProvider = arrayOf<KSerializer<out NetworkResponse>>(
                SuccessResponse.SerializerHolder.instance,
                FailureResponse.SerializerHolder.instance,
            )
            // No annotations are attached, so the serializer keeps its empty list.
            val serializer = SealedClassSerializer<NetworkResponse>(
                "com.moengage.core.internal.rest.NetworkResponse",
                baseClass,
                ct,
                stProvider,
            )
            serializer
        }
        5 -> "Core_ReportsManager syncData() : isAsync: true"
        6 -> "Core_ReportsManager backgroundSync() : Background Sync Job Completed"
        7 -> "InApp_9.3.0_InAppGlobalCache getAllVisibleInAppForInstance() : "
        8 -> "InApp_9.3.0_TestInAppEventHelper onTriggerEvaluationFailed(): "
        9 -> "Core_ApiUtils jsonArrayToStringSet() : "
        10 -> "Core_Utils hasPermission() : "
        11 -> "Core_InboxManager loadInAppHandler() : Inbox Module not present "
        12 -> {
            try {
                // The handler exists only when that class is on the classpath; an instance that is
                // not an InboxUiHandler turns into null through the safe cast.
                Class.forName("com.moengage.inbox.ui.internal.InboxUIHandlerImpl").newInstance() as? InboxUiHandler
            } catch (e: Throwable) {
                // Any failure, such as a missing class, is logged at level 3 and kind 12 returns
                // null instead of throwing.
                Logger2.log(3, null, null, MessageSupplier(13), 6)
                null
            }
        }
        13 -> "Core_MoEIntegrationHelper setIntegrationMeta(): "
        14 -> "Core_LifecycleManager onAppBackground() : Executed App background task"
        15 -> "Core_LifecycleManager onAppBackground() : Application goes to background."
        // Kind 16 returns Unit, like kind 0.
        16 -> Unit
        17 -> "Core__RemoteLogManager addRemoteAdaptersIfRequired() : initialising global remote logging"
        18 -> "InApp_9.3.0_InAppModuleManager setupOnAppForeground() : Will setup module if needed."
        19 -> "shownInApp(): "
        20 -> "InApp_9.3.0_Utils isCampaignValidInContext() : "
        21 -> "InApp_9.3.0_ViewEngineUtils setOnKeyListener() : removing view"
        22 -> "Core_Notifier onLogoutStarted() : "
        else -> "PushBase_9.2.2_Utils getActionsFromBundle() : "
    }
}
