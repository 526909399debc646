// Stand-in for Play services' advertising-id client (play-services-ads-identifier, which Maven
// Central does not serve). Without Play services on the device it reports them unavailable, as
// the real client does; only the members the SDK calls are here.
package adid

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

object AdvertisingIdReader {
    /** The advertising id and whether the user limited ad tracking. */
    class Info(@JvmField val id: String?, @JvmField val limitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun readInfo(context: Context): Info = throw GooglePlayServicesNotAvailableException(1)
}
