package app.inapp4

import android.content.Context
import app.inapp3.InAppRepository
import app.inapp3.InAppState
import app.model.SdkInstance
import inapp.tracking.TestInAppEventQueue
import inapp.tracking.TestInAppHelper

/**
 * The in-app components of each SDK instance, made on first use and kept by instance id: the
 * controller, the repository, the display cache, the delivery logger, the test in-app event
 * queue and the meta-sync handler. Callers reach the same component under a few names.
 */
object CampaignRepositoryFactory {

    private val controllers = LinkedHashMap<String, InAppController>()
    private val repositories = LinkedHashMap<String, InAppRepository>()
    private val caches = LinkedHashMap<String, InAppState>()
    private val deliveryLoggers = DeliveryLogger.instance
    private val eventQueues = LinkedHashMap<String, TestInAppEventQueue>()
    private val syncHandlers = LinkedHashMap<String, InAppSyncHandler>()

    /** The application context, kept from the last call that gives one (repositories need it). */
    @Volatile
    private var appContext: Context? = null

    private fun key(sdkInstance: SdkInstance): String = sdkInstance.instanceMeta.instanceId

    fun getController(sdkInstance: SdkInstance): InAppController = synchronized(controllers) {
        controllers.getOrPut(key(sdkInstance)) { InAppController(sdkInstance) }
    }

    fun controllerFor(sdkInstance: SdkInstance): InAppController = getController(sdkInstance)

    fun getControllerForInstance(sdkInstance: SdkInstance): InAppController = getController(sdkInstance)

    fun getAllControllers(): Map<String, InAppController> = synchronized(controllers) { LinkedHashMap(controllers) }

    fun getRepository(context: Context, sdkInstance: SdkInstance): InAppRepository {
        val given = context.applicationContext ?: context
        appContext = given
        return synchronized(repositories) {
            repositories.getOrPut(key(sdkInstance)) { InAppRepository(given, sdkInstance) }
        }
    }

    /** The repository of [sdkInstance]; needs a context given to this factory before. */
    fun getRepository(sdkInstance: SdkInstance): InAppRepository {
        val context = appContext
            ?: synchronized(repositories) { repositories[key(sdkInstance)] }?.let { return it }
            ?: throw IllegalStateException("InApp repository asked for before any context was given")
        return getRepository(context, sdkInstance)
    }

    fun repositoryFor(sdkInstance: SdkInstance): InAppRepository = getRepository(sdkInstance)

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): InAppRepository =
        getRepository(context, sdkInstance)

    /** The in-app state of every instance, by instance id. */
    fun getAllRepositories(): Map<String, InAppState> = synchronized(caches) { LinkedHashMap(caches) }

    /** The display cache (state) of [sdkInstance]. */
    fun getCache(sdkInstance: SdkInstance): InAppState = synchronized(caches) {
        caches.getOrPut(key(sdkInstance)) { InAppState(sdkInstance) }
    }

    fun cacheFor(sdkInstance: SdkInstance): InAppState = getCache(sdkInstance)

    fun getCacheForInstance(sdkInstance: SdkInstance): InAppState = getCache(sdkInstance)

    fun getState(sdkInstance: SdkInstance): InAppState = getCache(sdkInstance)

    fun getInAppState(sdkInstance: SdkInstance): InAppState = getCache(sdkInstance)

    fun getDeliveryLogger(sdkInstance: SdkInstance): DeliveryLogger = synchronized(deliveryLoggers) {
        deliveryLoggers.getOrPut(key(sdkInstance)) { DeliveryLogger(sdkInstance) }
    }

    fun getStatsLoggerForInstance(sdkInstance: SdkInstance): DeliveryLogger = getDeliveryLogger(sdkInstance)

    fun getEventQueue(sdkInstance: SdkInstance): TestInAppEventQueue = synchronized(eventQueues) {
        eventQueues.getOrPut(key(sdkInstance)) { TestInAppEventQueue(sdkInstance) }
    }

    internal fun getSyncHandler(sdkInstance: SdkInstance): InAppSyncHandler = synchronized(syncHandlers) {
        syncHandlers.getOrPut(key(sdkInstance)) { InAppSyncHandler(sdkInstance) }
    }

    /** What is told when a meta sync completed: the trigger evaluator of [sdkInstance], which creates the campaigns' trigger paths. */
    fun getSyncCompletionHandler(context: Context, sdkInstance: SdkInstance): TriggerEvaluator = getTriggerEvaluator(context, sdkInstance)

    /** Fetches the campaigns again when a test event asks for it: the controller of [sdkInstance]. */
    fun getDispatcher(sdkInstance: SdkInstance): InAppController = getController(sdkInstance)

    /** The helper that ends the test in-app sessions of [sdkInstance]. */
    fun getTestInAppHelper(sdkInstance: SdkInstance): TestInAppHelper = TestInAppHelper(sdkInstance)

    /** Where the test in-app events of [sdkInstance] go. */
    fun getTestInAppHandler(sdkInstance: SdkInstance): TestInAppEventQueue = getEventQueue(sdkInstance)

    private val triggerHandlers = LinkedHashMap<String, TriggeredInAppHandler>()

    /** The handler of the event-triggered in-apps of [sdkInstance]. */
    fun getTriggerHandler(sdkInstance: SdkInstance): TriggeredInAppHandler = synchronized(triggerHandlers) {
        triggerHandlers.getOrPut(key(sdkInstance)) { TriggeredInAppHandler(sdkInstance) }
    }

    /** The same as [getTriggerHandler]: it also clears what is kept for triggered campaigns. */
    fun getCacheManager(sdkInstance: SdkInstance): TriggeredInAppHandler = getTriggerHandler(sdkInstance)

    /** What a meta sync on the launch of [activity] needs: the application context. */
    fun buildRequest(activity: android.app.Activity, sdkInstance: SdkInstance): Context =
        activity.applicationContext ?: activity

    private val triggerEvaluators = LinkedHashMap<String, TriggerEvaluator>()

    /** The trigger evaluation of the in-app campaigns of [sdkInstance]. */
    fun getTriggerEvaluator(context: Context, sdkInstance: SdkInstance): TriggerEvaluator = synchronized(triggerEvaluators) {
        triggerEvaluators.getOrPut(key(sdkInstance)) { TriggerEvaluator(context.applicationContext ?: context, sdkInstance) }
    }
}
