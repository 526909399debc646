package app.events

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.account.SdkStateHelper
import app.account.UserAccount
import app.actiontype.ActionType
import app.callbacks2.EventListener
import app.campaign.data.EventInfo
import app.campaign.data.InAppCampaign
import app.executor.SdkTask
import app.flutter.EventEmitter
import app.inapp.model.enums.Dismissal
import app.inapp.selfhandled.SelfHandledCampaignData
import app.inapp3.InAppState
import app.inapp4.CampaignRepositoryFactory
import app.inappevents.InAppActionEvent
import app.inappevents.InAppLifecycleEvent
import app.logger.Logger2
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.logs.TaggedRunnable
import app.model.SdkInstance
import app.push.ModuleState
import app.push.PushMessageListener
import app.push.PushTokenHandler
import app.push.TokenAvailableListener
import app.session2.AccountMeta
import app.session2.GeoLocation
import app.tasks.WorkRunnable
import app.user.attributes.UserAttributeHelper
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.util.Collections
import java.util.WeakHashMap
import plugin.base.event.payload.PushClickedEvent
import plugin.base.model.CallbackType
import plugin.base.model.UserAttributeType
import selfhandled.InAppSelfHandledEvent

/** The plug-in side's entry for Dart calls; it owns the emitter of events to Dart. */
internal class PluginHelper {

    /**
     * Sets the emitter of plug-in events and sends it, in order, the events that were queued
     * while there was none.
     */
    fun setEventEmitter(emitter: EventEmitter) {
        Logger2.log(message = PluginLogMessage.setEmitterMessage)
        synchronized(EventHandler.lock) {
            EventHandler.handler = emitter
            val pending = synchronized(EventHandler.pendingEvents) {
                ArrayList(EventHandler.pendingEvents).also { EventHandler.pendingEvents.clear() }
            }
            pending.forEach { emitter.emit(it) }
        }
    }

    /**
     * Hands the push clicks and the in-app shown, dismissed and clicked events of every instance
     * and each new push token (for every app) to Dart through the app's queue
     * ([CampaignClickHandler.send]).
     */
    fun registerListeners() {
        for (sdkInstance in SdkInstanceManager.getAllInstances().values) {
            val clicks = CampaignClickHandler(this, sdkInstance.instanceMeta.instanceId)
            val inApp = CampaignRepositoryFactory.getCache(sdkInstance)
            if (synchronized(registered) { registered.add(inApp) }) {
                inApp.lifecycleListeners.add(object : EventListener {
                    override fun onEventStart(info: EventInfo) = clicks.send(InAppLifecycleEvent("onInAppShown", info))
                    override fun onEventFinish(info: EventInfo) = clicks.send(InAppLifecycleEvent("onInAppDismissed", info))
                })
                inApp.clickListeners.add { click ->
                    clicks.send(InAppActionEvent(if (click.action.type == ActionType.NAVIGATE) "onInAppClick" else "onInAppCustomAction", click))
                }
            }
            ModuleState.getCache(sdkInstance).messageListener = object : PushMessageListener(sdkInstance) {
                override fun b(payload: Bundle, activity: Activity?): Boolean {
                    val data = payload.keySet().associateWith { payload.get(it) }
                    clicks.send(PushClickedEvent(AccountMeta(sdkInstance.instanceMeta.instanceId), null, data))
                    return super.b(payload, activity)
                }
            }
        }
        PushTokenHandler.addListener(tokenListener)
    }

    /**
     * Answers one of Dart's calls ([CALLS]) on its payload {accountMeta, data}: an error when the
     * payload is not JSON, names no instance or does not parse; else the call's answer.
     */
    fun onCall(context: Context, method: String, arguments: Any?, result: MethodChannel.Result) {
        val root = try {
            JSONObject(arguments.toString())
        } catch (t: Throwable) {
            return result.error("INVALID_PAYLOAD", "$method: ${t.message}", null)
        }
        val appId = root.optJSONObject("accountMeta")?.optString("appId")
        val sdkInstance = SdkInstanceManager.getInstance(appId)
            ?: return result.error("NOT_INITIALISED", "No SDK instance for $appId.", null)
        try {
            val answer: Any? = when (method) {
                "initialise" -> initialise(sdkInstance)
                "trackEvent" -> trackEvent(context, sdkInstance, root)
                "setUserAttribute" -> setUserAttribute(context, root)
                "setAlias" -> UserAttributeHelper.setAlias(context, root.getJSONObject("data").getString("alias"), appId!!)
                "identifyUser" -> identifyUser(context, sdkInstance, root)
                "setUserLocation" -> setUserLocation(context, root)
                "getUserIdentities" -> JSONObject(userIdentities(sdkInstance)).toString()
                "optOutTracking" -> optOutTracking(context, appId!!, root)
                "logout" -> UserAccount.logoutUser(context, appId!!)
                "deleteUser" -> return deleteUser(context, appId!!, result)
                "passPushToken" -> passPushToken(context, root)
                "passPushPayload" -> passPushPayload(context, sdkInstance, root)
                "getSelfHandledInApp" -> getSelfHandledInApp(context, sdkInstance)
                "selfHandledCallback" -> selfHandledCallback(context, sdkInstance, root)
                else -> return result.notImplemented()
            }
            result.success(if (answer is Unit) null else answer)
        } catch (t: Throwable) {
            Logger2.log(1, t) { "PluginHelper $method() : " }
            result.error("INVALID_PAYLOAD", "$method: ${t.message}", null)
        }
    }

    /** Dart's data-tracking opt-out (or opt-in again) for the app. */
    private fun optOutTracking(context: Context, appId: String, root: JSONObject) {
        if (EntityParser.parseStatusData(root).optedOut) SdkStateHelper.disableDataTracking(context, appId)
        else SdkStateHelper.enableDataTracking(context, appId)
    }

    /** Dart is ready for this app's events: the queued ones are sent in order, later ones at once. */
    private fun initialise(sdkInstance: SdkInstance) {
        val state = EventQueueRegistry.queueFor(sdkInstance.instanceMeta.instanceId)
        synchronized(state.pendingEvents) {
            state.initialised = true
            state.pendingEvents.forEach { EventHandler.dispatchEvent(it) }
            state.pendingEvents.clear()
        }
    }

    private fun trackEvent(context: Context, sdkInstance: SdkInstance, root: JSONObject) {
        val datapoint = EntityParser.parseEventData(root)
        ComponentRegistry.getMainController(sdkInstance).trackEvent(context, datapoint.eventName, datapoint.properties)
    }

    private fun setUserAttribute(context: Context, root: JSONObject) {
        val attribute = EntityParser.parseAttributeData(root)
        if (attribute.type == UserAttributeType.UNIQUE) {
            UserAttributeHelper.setUniqueId(context, attribute.value as String, attribute.instanceMeta.appId)
        } else {
            UserAttributeHelper.trackAttribute(context, attribute.name, attribute.value, attribute.instanceMeta.appId)
        }
    }

    /** data.identity: the user's identities by name, recorded on the instance's task handler. */
    private fun identifyUser(context: Context, sdkInstance: SdkInstance, root: JSONObject) {
        val identity = root.getJSONObject("data").getJSONObject("identity")
        val values = LinkedHashMap<String, Any?>()
        identity.keys().forEach { values[it] = identity.get(it) }
        sdkInstance.taskHandler.execute(SdkTask("IDENTIFY_USER", false, WorkRunnable(sdkInstance, context, values, 6)))
    }

    /** data.location {latitude, longitude}: tracked as the user's last known location. */
    private fun setUserLocation(context: Context, root: JSONObject) {
        val location = root.getJSONObject("data").getJSONObject("location")
        val geo = GeoLocation(location.getDouble("latitude"), location.getDouble("longitude"))
        UserAttributeHelper.trackAttribute(context, "last_known_location", geo, JsonConverter.parseInstanceMeta(root).appId)
    }

    private fun userIdentities(sdkInstance: SdkInstance): Map<String, String> =
        ComponentRegistry.getMainController(sdkInstance).dataTrackingHandler.userIdentityHandler.identifiers

    /** Answers once the deletion is done: {accountMeta, data: {isSuccess}}. */
    private fun deleteUser(context: Context, appId: String, result: MethodChannel.Result) {
        UserAccount.deleteUser(context, appId) { response ->
            result.success(
                JSONObject().put("accountMeta", JsonConverter.accountMetaToJson(AccountMeta(appId)))
                    .put("data", JSONObject().put("isSuccess", response.isSuccess)).toString()
            )
        }
    }

    private fun passPushToken(context: Context, root: JSONObject) {
        Logger2.log(message = PluginLogMessage.passPushTokenMessage)
        PushTokenHandler.onNewToken(context, EntityParser.parseTokenData(root).token)
    }

    /** The payload of a push that Dart received is shown as the app's messaging service would. */
    private fun passPushPayload(context: Context, sdkInstance: SdkInstance, root: JSONObject) {
        val bundle = Bundle()
        EntityParser.parsePushData(root).payload?.forEach { (key, value) -> bundle.putString(key, value) }
        ModuleState.getNotificationManager(sdkInstance).showNotification(context, bundle)
    }

    /** The self-handled campaign to show now (or none) reaches Dart as an event of the app. */
    private fun getSelfHandledInApp(context: Context, sdkInstance: SdkInstance) {
        val accountMeta = AccountMeta(sdkInstance.instanceMeta.instanceId)
        val events = CampaignClickHandler(this, sdkInstance.instanceMeta.instanceId)
        CampaignRepositoryFactory.getController(sdkInstance).getSelfHandledInApp(context) { data ->
            val campaign = (data as? SelfHandledCampaignData)?.let { InAppCampaign(it.campaignData, accountMeta, it.campaign) }
            events.send(InAppSelfHandledEvent(accountMeta, campaign))
        }
    }

    /**
     * A self-handled in-app that the app showed updates the campaign's display state; one it
     * dismissed is recorded as a dismissed in-app is. The SDK tracks no in-app clicks: CLICKED is
     * refused.
     */
    private fun selfHandledCallback(context: Context, sdkInstance: SdkInstance, root: JSONObject) {
        val callback = EntityParser.parseCampaignData(root)
        val campaignId = callback.campaign.campaignData.campaignId
        when (callback.callbackType) {
            CallbackType.SHOWN -> sdkInstance.taskHandler.execute(
                SdkTask("SELF_HANDLED_SHOWN", false, TaggedRunnable(context, sdkInstance, campaignId))
            )
            CallbackType.DISMISSED ->
                CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).updateStatForCampaign(campaignId, Dismissal.DISMISS.name)
            else -> throw UnsupportedOperationException("${callback.callbackType} is not tracked")
        }
    }

    companion object {
        /** The calls that [onCall] answers. */
        val CALLS = setOf(
            "initialise", "trackEvent", "setUserAttribute", "setAlias", "identifyUser", "setUserLocation",
            "getUserIdentities", "optOutTracking", "logout", "deleteUser", "passPushToken", "passPushPayload", "getSelfHandledInApp",
            "selfHandledCallback"
        )

        /** The in-app states that hold the plug-in's listeners (registered once each). */
        private val registered: MutableSet<InAppState> = Collections.newSetFromMap(WeakHashMap())

        /** A new push token, as an event of each registered app. */
        private val tokenListener = TokenAvailableListener { event ->
            for (appId in SdkInstanceManager.getAllInstances().keys) {
                CampaignClickHandler(PluginHelper(), appId).send(event.copy(appId = appId))
            }
        }
    }
}
