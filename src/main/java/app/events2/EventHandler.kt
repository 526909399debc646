/*
 * Records analytics data points for one SDK instance. trackEvent checks that the SDK and storage
 * are enabled, filters the event through isEventAllowed, rejects payloads over the batch size
 * limit, then runs processEvent, stores the event and may request a sync. processEvent passes the
 * event to any registered trigger handler, starts or refreshes the user session according to the
 * inactivity timeout, and notifies observers with an EVENT_TRACKED action built from the event's
 * name, attributes and payload. The mutable eventCount carries over between calls and drops to
 * zero whenever a sync is requested, so callers should share the handler from getInstance to keep
 * one count per instance.
 */
package app.events2

import android.content.Context

import app.userattributes.UserAttributes

import config.ConfigUtils

import core.BatchHandler
import app.logs.ComponentRegistry
import core.DefaultEvents
import core.GdprMessage
import core.ProcessHandler
import core.ResetMessage
import core.SkipMessage
import core.StatusMessage
import core.TrackMessage
import app.utils.SdkStateUtils

import diagnostics.DataPointMessage

import errorlogs.DispatchErrorMessage

import app.logger.Logger2 as Logger

import messages.BlacklistMessage
import messages.EventMessage
import messages.FilterMessage
import messages.FlushMessage

import app.core.model.DataPoint
import app.model.SdkInstance

import app.action.ActionData
import app.action.ActionModel

import app.user.session.UserModuleRegistry

import org.json.JSONObject

import session.MissingSessionMessage
import session.NonInteractiveEventMessage
import session.SessionErrorMessage
import session.SessionUpdateSkippedMessage
import session.UserAttributeEventMessage

import storage.EventStore

import support.NotificationLogMessage

import sync.SyncScheduler
import sync.batch.BatchHelper
import sync.batch.SyncTrigger

import triggers.TriggerHandlers

import coreutils.CoreChecks

/**
 * Holds the per-instance event counter; obtain it through getInstance so every caller for the same
 * instance sees the same counter.
 */
class EventHandler(@JvmField val sdkInstance: SdkInstance) {
    /**
     * Events stored since the last sync request; trackEvent raises it just before saving and sets
     * it back to 0 when a flush event or a full batch requests a sync.
     */
    @JvmField
    var eventCount: Int = 0

    /**
     * Any exception inside, including from storage or sync scheduling, is caught and logged, so
     * callers never see it; an event rejected by a check just returns without being processed,
     * counted or stored.
     */
    fun trackEvent(context: Context, dataPoint: DataPoint) {
        val eventName = dataPoint.eventName
        try {
            Logger.log(sdkInstance.logger, 4, null, ProcessHandler(dataPoint, 11), TrackMessage(this, 15), 2)
            // Both checks must pass; otherwise nothing is read from the repository and only the
            // skip message at the end is logged.
            if (CoreChecks.isEnabledFor(context, sdkInstance) && SdkStateUtils.isStorageEnabled(
                    context,
                    sdkInstance,
                )) {
                val repository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
                val remoteConfig = sdkInstance.remoteConfig
                val dataAccessor = repository.localRepository
                // Opted out means the locally stored tracking state is DISABLED; then only names
                // in the default GDPR whitelist can pass isEventAllowed.
                val isOptedOut = dataAccessor.getTrackingState() == app.state.TrackingState.DISABLED
                val trackingConfig = remoteConfig.trackingConfig
                val blackListEvents = trackingConfig.blockedEvents
                if (!isEventAllowed(
                        isOptedOut,
                        DefaultEvents.gdprWhitelist,
                        blackListEvents,
                        eventName,
                    )
                ) {
                    Logger.log(sdkInstance.logger, 3, null, null, FilterMessage(3, this, dataPoint), 6)
                    return
                }
                // Size is measured on the string form of the whole data point; with a limit of N,
                // a data point whose string measures N+1 is logged and dropped here, so it never
                // updates the session or reaches observers.
                val payloadSize = EventStore.sizeOf(dataPoint.toString())
                if (payloadSize > BatchHelper.SIZE_LIMIT) {
                    Logger.log(
                        sdkInstance.logger,
                        2,
                        null,
                        null,
                        SizeLimitMessage(this, dataPoint, payloadSize),
                        6,
                    )
                    return
                }
                // processEvent runs before the save, so triggers, the session and observers
                // already see the event even if saveEvent then throws into the outer catch.
                processEvent(context, dataPoint)
                eventCount += 1
                EventStore.saveEvent(context, dataPoint, sdkInstance)
                // A flush event requests a sync at once; resetting eventCount to 0 means the batch
                // check below compares 0 with batchSize, so it cannot also fire for this event
                // unless batchSize is 0.
                if (sdkInstance.remoteConfig.trackingConfig.flushEvents.contains(eventName)) {
                    Logger.log(
                        sdkInstance.logger,
                        0,
                        null,
                        null,
                        FlushMessage(2, this, dataPoint),
                        7,
                    )
                    SyncScheduler.requestSync(
                        context,
                        sdkInstance,
                        SyncTrigger.EVENT_TRIGGERED_DATA_FLUSH,
                        true,
                    )
                    eventCount = 0
                }
                Logger.log(sdkInstance.logger, 0, null, null, StatusMessage(this, 10), 7)
                // The test is equality: with batchSize 30, the 30th event stored since the last
                // reset requests a batch sync and resets the count to 0.
                if (eventCount == trackingConfig.batchSize) {
                    Logger.log(sdkInstance.logger, 0, null, null, ResetMessage(this, 16), 7)
                    SyncScheduler.requestSync(
                        context,
                        sdkInstance,
                        SyncTrigger.EVENT_BATCH_COUNT_LIMIT_REACHED,
                        true,
                    )
                    eventCount = 0
                }
                return
            }
            Logger.log(sdkInstance.logger, 0, null, null, SkipMessage(this, 16), 7)
        } catch (th: Throwable) {
            Logger.log(
                sdkInstance.logger,
                1,
                th,
                null,
                BatchHandler(this, 7),
                4,
            )
        }
    }

    /**
     * The blocked list wins over everything, so a blocked name is refused even if whitelisted.
     * When not opted out, any other name passes; when opted out, only whitelisted names pass.
     * Example: opted out, name whitelisted and not blocked gives true; opted in, name blocked
     * gives false.
     */
    fun isEventAllowed(
        isOptedOut: Boolean,
        gdprWhitelistEvent: Set<String>,
        blackListEvents: Set<String>,
        eventName: String,
    ): Boolean {
        if (blackListEvents.contains(eventName)) {
            Logger.log(
                sdkInstance.logger,
                0,
                null,
                null,
                BlacklistMessage(6, this, eventName),
                7,
            )
            return false
        }
        if (!isOptedOut) {
            return true
        }
        Logger.log(sdkInstance.logger, 0, null, null, GdprMessage(this, 14), 7)
        val contains = gdprWhitelistEvent.contains(eventName)
        if (!contains) {
            Logger.log(sdkInstance.logger, 0, null, null, EventMessage(3, this, eventName), 7)
        }
        return contains
    }

    /**
     * Runs three stages in order: triggers, session update, observer notification. The session
     * stage has its own catch, so its failure is logged and notification still runs; the trigger
     * call is not wrapped here, so its exception reaches trackEvent's catch and skips both later
     * stages.
     */
    fun processEvent(context: Context, dataPoint: DataPoint) {
        val eventName = dataPoint.eventName
        val isInteractive = dataPoint.isInteractive
        val triggerHandler = TriggerHandlers.handler
        // Triggers run only when TriggerHandlers holds a handler and remote config enables both
        // the trigger module and the app.
        if (triggerHandler != null) {
            val remoteConfig = sdkInstance.remoteConfig
            if (remoteConfig.moduleState.isTriggerEnabled && remoteConfig.isAppEnabled) {
                triggerHandler.onEventTracked(context, dataPoint, sdkInstance)
            }
        }
        // Session work uses the context and sdk instance held by the device controller, not this
        // method's own parameters.
        val storeData = ComponentRegistry.getDeviceController(context, sdkInstance)
        val sessionContext = storeData.context
        val dataAccessor = storeData.sdkInstance
        // The label lets the early session start leave this block with return@sessionUpdate while
        // still going on to observer notification below.
        run sessionUpdate@{
            try {
                Logger.log(
                    dataAccessor.logger,
                    0,
                    null,
                    null,
                    EventMessage(
                        2,
                        storeData,
                        dataPoint,
                    ),
                    7,
                )
                if (CoreChecks.isEnabledFor(sessionContext, dataAccessor)) {
                    if (CoreChecks.isTrackingAllowedFor(sessionContext, dataAccessor)) {
                        // Non-interactive events and user-attribute events are only logged; they
                        // never start or extend a session.
                        if (!isInteractive) {
                            Logger.log(
                                dataAccessor.logger,
                                0,
                                null,
                                null,
                                NonInteractiveEventMessage(storeData, 1),
                                7,
                            )
                        } else if ("EVENT_ACTION_USER_ATTRIBUTE" == eventName) {
                            Logger.log(
                                dataAccessor.logger,
                                0,
                                null,
                                null,
                                UserAttributeEventMessage(storeData, 1),
                                7,
                            )
                        } else {
                            // Before any session has started, a missing session counts as last
                            // active at 0. Example: timeout 1800000, last active 1000000, now
                            // 3000000: 2800000 < 3000000, so a new session starts and the rest of
                            // this block, including the skip flag check, is bypassed.
                            if (!storeData.sessionStarted) {
                                val session = storeData.userSession
                                var lastActive = 0L
                                if (session != null) {
                                    lastActive = session.lastActiveTime
                                }
                                if (dataAccessor.remoteConfig.sessionConfig.inactivityTimeout + lastActive < System.currentTimeMillis()) {
                                    Logger.log(
                                        dataAccessor.logger,
                                        0,
                                        null,
                                        null,
                                        SkipMessage(
                                            storeData,
                                            7,
                                        ),
                                        7,
                                    )
                                    storeData.startSession(sessionContext, null)
                                    return@sessionUpdate
                                }
                            }
                            // The skip flag suppresses every later session change, including
                            // starting a missing session.
                            if (ConfigUtils.skipSessionUpdate) {
                                Logger.log(
                                    dataAccessor.logger,
                                    0,
                                    null,
                                    null,
                                    SessionUpdateSkippedMessage(storeData, 1),
                                    7,
                                )
                            } else {
                                val currentSession = storeData.userSession
                                // No session or an expired one (last active plus timeout earlier
                                // than now) starts a new session; otherwise lastActiveTime moves
                                // to now, which is what keeps a session alive from one event to
                                // the next.
                                if (currentSession == null) {
                                    Logger.log(
                                        dataAccessor.logger,
                                        0,
                                        null,
                                        null,
                                        MissingSessionMessage(storeData, 1),
                                        7,
                                    )
                                    storeData.startSession(sessionContext, null)
                                } else if (currentSession.lastActiveTime + dataAccessor.remoteConfig.sessionConfig.inactivityTimeout < System.currentTimeMillis()) {
                                    Logger.log(
                                        dataAccessor.logger,
                                        0,
                                        null,
                                        null,
                                        ResetMessage(
                                            storeData,
                                            6,
                                        ),
                                        7,
                                    )
                                    storeData.startSession(sessionContext, null)
                                } else {
                                    val currentTimeMillis = System.currentTimeMillis()
                                    val latestSession = storeData.userSession
                                    if (latestSession != null) {
                                        latestSession.lastActiveTime = currentTimeMillis
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (th: Throwable) {
                Logger.log(
                    dataAccessor.logger,
                    1,
                    th,
                    null,
                    SessionErrorMessage(storeData, 1),
                    4,
                )
            }
        }
        Logger.log(sdkInstance.logger, 0, null, null, DataPointMessage(dataPoint, 18), 7)
        // Observers are reached through this instance's user module controller; the action carries
        // the name, raw and transformed attributes, the interactive flag and the parsed payload.
        val userAnalyticsHandler = UserModuleRegistry.getController(sdkInstance)
        val dispatcherInstance = userAnalyticsHandler.sdkInstance
        try {
            val userAttributes = UserAttributes(0)
            userAttributes.setAttribute(eventName, "eventName")
            val eventAttr = dataPoint.attributes
            userAttributes.setAttribute(eventAttr, "eventAttributes")
            userAttributes.setAttribute(EventAttributes.transform(eventAttr), "eventAttributeTransformed")
            userAttributes.setAttribute(isInteractive, "isInteractive")
            // JSONObject throws JSONException if the payload is not valid JSON; the catch below
            // then logs it and no observer is notified for this event.
            userAttributes.setAttribute(JSONObject(dataPoint.payload), "datapoint")
            Logger.log(
                dispatcherInstance.logger,
                0,
                null,
                null,
                NotificationLogMessage(
                    12,
                    userAnalyticsHandler,
                    userAttributes,
                ),
                7,
            )
            userAnalyticsHandler.notifyObservers(ActionData(ActionModel.EVENT_TRACKED, userAttributes))
        } catch (th: Throwable) {
            Logger.log(
                dispatcherInstance.logger,
                1,
                th,
                null,
                DispatchErrorMessage(userAnalyticsHandler, 18),
                4,
            )
        }
    }

    companion object {
        /**
         * Kotlin's ConcurrentMap.getOrPut may build a spare EventHandler when two threads race,
         * but only one is stored and returned to both, so the counter stays shared.
         */
        private val handlers = java.util.concurrent.ConcurrentHashMap<String, EventHandler>()

        /** The event handler of [sdkInstance]; one per app id, so the event count is per instance. */
        @JvmStatic
        fun getInstance(sdkInstance: SdkInstance): EventHandler =
            handlers.getOrPut(sdkInstance.instanceMeta.instanceId) { EventHandler(sdkInstance) }
    }
}
