package app.inapp3

import app.callbacks2.ActivityHandler
import app.callbacks2.EventListener
import app.callbacks2.PayloadListener
import app.campaign.CampaignData
import app.campaign.data.ClickData
import app.campaigncache.CampaignCache
import app.campaigncache.TriggerCache
import app.inapp4.CachedCampaign
import app.inapp4.InAppNetworkHandler
import app.inappmodels.InAppClickAction
import app.inapp.config.InAppConfigMeta
import app.logger.Logger2
import app.nudge.NudgePosition
import app.model.SdkInstance
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.CopyOnWriteArraySet

// -------------------------------------------------------------------------------------------------
// State holder
// -------------------------------------------------------------------------------------------------

/**
 * Mutable state container for the in-app module.
 */
class InAppState(val sdkInstance: SdkInstance) {

    var initialised: Boolean = false

    /**
     * Held weakly so the listener can be collected; get() may return null at any time.
     */
    var viewListenerRef: WeakReference<PayloadListener?> = WeakReference(null)

    /** Told when an in-app of the instance is shown (onEventStart) or dismissed (onEventFinish). */
    val lifecycleListeners: MutableSet<EventListener> = CopyOnWriteArraySet()

    /** Told of each navigation or custom-action click on an in-app of the instance. */
    val clickListeners: MutableSet<(ClickData) -> Unit> = CopyOnWriteArraySet()

    val pendingMessages: ArrayList<Any> = ArrayList()
    /**
     * These last-state fields start as empty collections; the ones typed Any must be checked for
     * their type before use. [lastDismissState] holds the event-triggered campaigns.
     */
    var lastEventState: Any = emptyList<Any>()
    var lastDismissState: List<CampaignData> = emptyList()
    var lastShowState: Any = emptyList<Any>()
    var lastSyncState: Any = emptyList<Any>()
    var currentState: Any = emptySet<Any>()
    var currentCampaign: CampaignData? = null

    /**
     * Synchronized wrappers guard single calls only; iterating them still requires synchronizing
     * on the collection itself.
     */
    val cachedCampaigns: MutableMap<String, CachedCampaign> = Collections.synchronizedMap(mutableMapOf())
    var campaignsByTrigger: Map<NudgePosition, List<CampaignData>> =
        Collections.synchronizedMap(emptyMap<NudgePosition, List<CampaignData>>())

    val triggerEvents: MutableList<NudgePosition> = Collections.synchronizedList(mutableListOf())
    val eventsByCampaign: MutableMap<String, MutableSet<String>> = Collections.synchronizedMap(mutableMapOf())
    val shownCampaignIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val pendingActions: MutableList<InAppClickAction> = Collections.synchronizedList(mutableListOf())

    /** While set, no in-app is shown (for example while the user is logged out). */
    @Volatile
    var isInAppBlocked: Boolean = false

    /** The campaigns whose display has started and whose payload is being fetched. */
    val displayingCampaignIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /** The test campaign of a running test session, or null. */
    @Volatile
    var testInAppMeta: testinapp.TestCampaignInfo? = null

    var inAppConfig: InAppConfigMeta? = null
    var networkHelper: InAppNetworkHandler? = null
    var campaignCache: CampaignCache? = null
    var triggerCache: TriggerCache? = null

    var activityListenerRef: WeakReference<ActivityHandler?> = WeakReference(null)

    fun initialise(inAppRepository: InAppRepository) {
        Logger2.print { "InApp_InAppState initialise()" }
        // Only the config is loaded here; the initialised flag is left unchanged.
        inAppConfig = inAppRepository.getInAppConfigMeta()
    }

    /** The screen (name, orientation) the last sync state was taken on; (null, -1) when none. */
    @Volatile
    var current: app.inapp4.NamedCount = app.inapp4.NamedCount(null, -1)

    /**
     * The in-app contexts the app set ([app.inapp4.InAppController.updateInAppContext]); a campaign
     * with contexts is eligible in one of them only.
     */
    @Volatile
    var inAppContexts: Set<String> = emptySet()

    /** The recorded test in-app events, waiting for upload. */
    val testInAppEntity: MutableList<testinapp.TestInAppEntity> = Collections.synchronizedList(mutableListOf())

    /** The campaigns shown per screen (activity name); the same map as [eventsByCampaign]. */
    val screenCampaigns: MutableMap<String, MutableSet<String>> get() = eventsByCampaign

    /** The campaigns shown in this session; the same set as [shownCampaignIds]. */
    val sessionCampaigns: MutableSet<String> get() = shownCampaignIds

    /** The test campaign of a running test session, or null. */
    fun fetchAssociations(): testinapp.TestCampaignInfo? = testInAppMeta

    /** The campaign the test session is showing now, or null. */
    fun fetchGroup(): CampaignData? = currentCampaign

    /** The nudge campaigns by their position; the same map as [campaignsByTrigger]. */
    val campaignsByPosition: Map<NudgePosition, List<CampaignData>> get() = campaignsByTrigger

    /** The synced campaigns that are neither self-handled, nudges nor event-triggered. */
    val generalCampaigns: List<CampaignData> get() = campaignCache?.generalCampaigns ?: emptyList()

    /** The synced self-handled campaigns that are not event-triggered. */
    val selfHandledCampaigns: List<CampaignData> get() = campaignCache?.selfHandledCampaigns ?: emptyList()

    /** The synced nudges (non-intrusive campaigns) that are not event-triggered, with or without a position. */
    val nudgeCampaigns: List<CampaignData> get() = campaignCache?.nudgeCampaigns ?: emptyList()

    /** The same as [selfHandledCampaigns]: the campaigns a self-handled request picks from. */
    val campaigns: List<CampaignData> get() = selfHandledCampaigns

    /** The app's listener for in-app display events, or null when none is set (or it was collected). */
    val listener: PayloadListener? get() = viewListenerRef.get()

    /** The same as [listener]. */
    val displayContext: PayloadListener? get() = listener

    /** The meta sync of this instance (whether it is done: [app.inapp4.InAppSyncHandler.isSynced]). */
    val metaSyncState: app.inapp4.InAppSyncHandler get() = app.inapp4.CampaignRepositoryFactory.getSyncHandler(sdkInstance)

    /** The app's callback of a self-handled request that waits for the meta sync; held weakly. */
    @Volatile
    var selfHandledCallback: WeakReference<*> = WeakReference<Any?>(null)
}
