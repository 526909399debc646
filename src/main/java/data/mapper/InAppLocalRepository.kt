package data.mapper

import android.content.Context
import app.logs.SdkHelper
import app.model.SdkInstance
import app.network.BaseRequest
import app.storage.StorageDatabase
import app.utils.getPlatformInfo

/**
 * The in-app module's local storage of one instance: its tables on the instance's database
 * ([dataAccessor]) and the mapper of their rows ([marshallingHelper]).
 */
class InAppLocalRepository(private val context: Context, @JvmField val sdkInstance: SdkInstance) {

    @JvmField
    val dataAccessor = StorageDatabase(context, SdkHelper.getCoreHandler(context, sdkInstance), sdkInstance)

    @JvmField
    val marshallingHelper = CursorMapper(context, sdkInstance)

    /** What every in-app request carries: the app id and the platform. */
    fun baseRequest(): BaseRequest = BaseRequest(sdkInstance.instanceMeta.instanceId, context.getPlatformInfo())

    /** The app-wide in-app state (global delay, time of the last in-app shown) from the last meta sync; null before one. */
    fun getGlobalState(): app.inapp.config.InAppConfigMeta? =
        app.inapp4.CampaignRepositoryFactory.getRepository(context, sdkInstance).getInAppConfigMeta()
}
