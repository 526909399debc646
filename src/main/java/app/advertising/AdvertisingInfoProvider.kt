/*
 * Reads the device advertising ID through AdvertisingIdReader and wraps it in an AdvertisingInfo,
 * with the limit-ad-tracking flag stored as 1 or 0. A missing ID or any thrown failure gives null
 * instead.
 */
package app.advertising

import adid.AdvertisingIdReader
import android.content.Context
import app.logs.CoreLogMessageSupplier
import app.logs.SecondaryLogMessageSupplier
import app.logger.Logger2
import com.google.android.gms.common.GooglePlayServicesRepairableException as ServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException as ServicesUnavailableException

object AdvertisingInfoProvider {

    @JvmStatic
    fun fetchAdvertisingInfo(context: Context): AdvertisingInfo? {
        try {
            val info = AdvertisingIdReader.readInfo(context)
            val advertisingId = info.id
            // A null or empty ID counts as unavailable, so no AdvertisingInfo is built.
            if (advertisingId.isNullOrEmpty()) {
                return null
            }

            val isLatEnabled = info.limitAdTrackingEnabled
            return AdvertisingInfo(advertisingId, if (isLatEnabled) 1 else 0)
        } catch (e: ServicesUnavailableException) {
            Logger2.log(1, message = CoreLogMessageSupplier(2))
        } catch (e: ServicesRepairableException) {
            Logger2.log(1, message = SecondaryLogMessageSupplier(1))
        } catch (e: Throwable) {
            // Catches everything else, errors included, so callers see null rather than an
            // exception; only this branch passes the exception to the log.
            Logger2.log(1, e, message = AdvertisingLogMessageSupplier(0))
        }

        return null
    }
}
