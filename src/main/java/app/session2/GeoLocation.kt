/*
 * A serializable latitude and longitude pair, written under a fixed serial name, whose toString
 * prints both coordinates.
 */
package app.session2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.model.GeoLocation")
class GeoLocation(val latitude: Double, val longitude: Double) {
    override fun toString(): String {
        return "GeoLocation(latitude=" + latitude + ", longitude=" + longitude + ")"
    }
}
