package sdk.storage

import common.JsonUtils
import app.session2.PlatformInfo
import app.support.ImageUtils
import android.content.Context
import model.SharedStorage

/**
 * Process-wide holder; its fields are shared by every caller for as long as the class stays
 * loaded.
 */
object SdkComponents {

    var cachedKey: String? = null

    @Volatile var sharedInstance: SharedStorage? = null

    @Volatile var repository: PlatformInfo? = null

    /**
     * Insertion-ordered, so iteration follows the order in which keys were first put.
     */
    val campaignCache = LinkedHashMap<Any, Any>()
    val inAppCache = LinkedHashMap<Any, Any>()

    val defaultLock = JsonUtils(14)

    /**
     * Provides access to the shared storage instance, creating it on first use.
     *
     * @param context Application context for storage initialization
     * @return SharedStorage instance for data persistence
     */
    fun getSharedInstance(context: Context): SharedStorage {
        if (sharedInstance == null) {
            synchronized(SdkComponents::class.java) {
                // Creation runs under the class monitor, where the field is checked again.
                if (sharedInstance == null) {
                    sharedInstance = SharedStorage(context.applicationContext)
                }
            }
        }
        return sharedInstance!!
    }

    /**
     * Provides access to the repository, creating it on first use.
     *
     * @param context Application context
     * @return PlatformInfo instance
     */
    fun getRepository(context: Context): PlatformInfo {
        if (repository == null) {
            synchronized(SdkComponents::class.java) {
                if (repository == null) {
                    repository = ImageUtils.createRepository(context)
                }
            }
        }
        return repository!!
    }
}
