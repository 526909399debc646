/*
 * Holds a device's OS, hardware, screen, carrier and advertising identifiers; nullable fields may
 * be absent.
 */
package batch.data

data class DeviceInfo(
    val osVersion: String,
    val osApiLevel: Int,
    val name: String,
    val model: String,
    val product: String,
    val manufacturer: String,
    val carrier: String?,
    val densityDpi: Int?,
    val width: Int?,
    val height: Int?,
    val gaid: String?,
    val isLimitedAdTracking: Int?,
    val androidId: String?
)
