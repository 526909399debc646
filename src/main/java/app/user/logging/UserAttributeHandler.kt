package app.user.logging

import android.content.Context
import app.entities.AttributeEntity
import app.events2.EventHandler
import app.logs.ComponentRegistry
import app.model.SdkInstance
import app.core.model.DataPoint

/**
 * Tracks user attributes: an attribute is sent (as a data point) only when its value changed
 * since it was last tracked, or when the last tracking is older than the allowed interval; the
 * sent value is then cached.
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
        if (isUniqueId) userIdentityHandler.updateIdentifier(key, attribute.value)
    }

    private fun shouldSend(attribute: AttributeEntity, cached: AttributeEntity?): Boolean {
        if (cached == null) return true
        if (cached.name != attribute.name || cached.value != attribute.value) return true
        if (cached.datatype != attribute.datatype) return true
        return attribute.trackedTime - cached.trackedTime > SYNC_INTERVAL_MILLIS
    }

    private companion object {
        /** An unchanged attribute is sent again once a day. */
        const val SYNC_INTERVAL_MILLIS = 24L * 60 * 60 * 1000
    }
}
