package app.user.logging

import android.content.Context
import app.entities.AttributeEntity
import app.events2.EventHandler
import app.logs.ComponentRegistry
import app.logs.LogoutHandler
import app.model.CustomAttribute
import app.model.SdkInstance
import app.observers.ObserverEvent
import app.user.session.UserModuleRegistry
import app.core.model.DataPoint
import app.tracking.TrackingUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks user attributes: an attribute is sent (as a data point) only when its value changed
 * since it was last tracked, or when the last tracking is older than the allowed interval; the
 * sent value is then stored as the user's attribute and cached.
 */
class UserAttributeHandler(
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val userIdentityHandler: UserIdentityHandler,
) {
    /**
     * [attribute] is the value to track and [cachedAttribute] the one tracked last, if any. With
     * [isUniqueId] the value is also recorded as the user's identifier under [key].
     */
    fun trackAttributeIfRequired(
        context: Context,
        dataPoint: DataPoint,
        attribute: AttributeEntity,
        cachedAttribute: AttributeEntity?,
        isUniqueId: Boolean,
        key: String,
    ) {
        if (!shouldSend(attribute, cachedAttribute)) {
            sdkInstance.logger.log(message = UserAttributeTrackLogger(this, 0))
            return
        }
        EventHandler.getInstance(sdkInstance).trackEvent(context, dataPoint)
        ComponentRegistry.getAnalyticsManager(context, sdkInstance).addOrUpdateAttribute(attribute)
        cachedAttributes[attribute.name] = attribute
        if (isUniqueId) userIdentityHandler.updateIdentifier(key, attribute.value)
        UserModuleRegistry.getUserSession(sdkInstance)
            .notifyObservers(ObserverEvent(if (isUniqueId) "UNIQUE_ID_SET" else "USER_ATTRIBUTE_STORED", attribute))
    }

    /** The attributes tracked last, by name; a value is sent again only when it changed. */
    private val cachedAttributes: MutableMap<String, AttributeEntity> = ConcurrentHashMap()

    /**
     * Tracks the user attribute [attribute] as an "EVENT_ACTION_USER_ATTRIBUTE" data point; with
     * [isUniqueId] the value is also the user's unique id.
     */
    @JvmOverloads
    fun addAttribute(context: Context, attribute: CustomAttribute, isUniqueId: Boolean = false) {
        try {
            if (attribute.name.isBlank()) {
                sdkInstance.logger.log(2, message = UserAttributeErrorLogger(this, 0))
                return
            }
            if (!TrackingUtils.isDataTrackingAllowed(context, sdkInstance)) {
                sdkInstance.logger.log(message = UserAttributeLogger(this, 0))
                return
            }
            sdkInstance.logger.log(message = UserAttributeIdLogger(this, 1))
            val value = when (val raw = attribute.value) {
                is Date -> raw.time
                is Array<*> -> JSONArray(raw.filterNotNull())
                is Collection<*> -> JSONArray(raw.filterNotNull())
                else -> raw
            }
            val attributes = JSONObject().put(attribute.name, JSONObject.wrap(value) ?: value.toString())
            val dataPoint = DataPoint("EVENT_ACTION_USER_ATTRIBUTE", attributes)
            val entity = AttributeEntity(System.currentTimeMillis(), attribute.name, value.toString(), attribute.dataType.name)
            trackAttributeIfRequired(context, dataPoint, entity, cachedAttributes[attribute.name], isUniqueId, attribute.name)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = UserAttributeTrackLogger(this, 2))
        }
    }

    /**
     * Sets the user's unique id. A different id while one is set belongs to another user: the
     * current user is logged out (forced) before the new id is tracked.
     */
    fun setUniqueId(context: Context, attribute: CustomAttribute) {
        sdkInstance.logger.log(message = UserAttributeIdLogger(this, 0))
        val current = userIdentityHandler.identifiers[UNIQUE_ID]
        val value = attribute.value.toString()
        if (!current.isNullOrBlank() && current != value) {
            sdkInstance.logger.log(message = UserAttributeCacheLogger(this, 1))
            LogoutHandler(sdkInstance).start(context, true)
            cachedAttributes.clear()
        }
        addAttribute(context, attribute, true)
    }

    /** Replaces the user's unique id by [attribute]'s value for the same user (no logout). */
    fun setAlias(context: Context, attribute: CustomAttribute) {
        sdkInstance.logger.log(message = UserAttributeTrackLogger(this, 0))
        if (!TrackingUtils.isDataTrackingAllowed(context, sdkInstance)) {
            sdkInstance.logger.log(message = UserAttributeDateLogger(this, 0))
            return
        }
        val current = userIdentityHandler.identifiers[UNIQUE_ID]
        if (current == attribute.value.toString()) {
            sdkInstance.logger.log(message = UserAttributeLogger(this, 1))
            return
        }
        addAttribute(context, attribute, true)
    }

    private fun shouldSend(attribute: AttributeEntity, cached: AttributeEntity?): Boolean {
        if (cached == null) return true
        if (cached.name != attribute.name || cached.value != attribute.value) return true
        if (cached.datatype != attribute.datatype) return true
        return attribute.trackedTime - cached.trackedTime > SYNC_INTERVAL_MILLIS
    }

    private companion object {
        const val UNIQUE_ID = "USER_ATTRIBUTE_UNIQUE_ID"

        /** An unchanged attribute is sent again once a day. */
        const val SYNC_INTERVAL_MILLIS = 24L * 60 * 60 * 1000
    }
}
