package storage

import android.content.Context
import app.core.model.DataPoint
import app.entities.DetailEntity
import app.logs.ComponentRegistry
import app.model.SdkInstance

/** Stores tracked events as data points until they are batched for upload. */
object EventStore {

    /** Size of an event's JSON in bytes (UTF-8). */
    @JvmStatic
    fun sizeOf(json: String): Int = json.toByteArray(Charsets.UTF_8).size

    /** Stores one event: a [DataPoint]'s JSON, or the text form of an event JSON. */
    @JvmStatic
    fun saveEvent(context: Context, dataPoint: Any, sdkInstance: SdkInstance) {
        val localRepository = ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository
        val id = localRepository.addEvent(DetailEntity(-1, System.currentTimeMillis(), (dataPoint as? DataPoint)?.json ?: dataPoint.toString()))
        sdkInstance.logger.log { "Core_EventStore saveEvent() : stored data point $id" }
    }
}
