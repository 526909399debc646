/*
 * Keeps shared caches of one trigger repository, one module cache manager and one campaign
 * evaluator per SDK instance, keyed by the instance id. Each getter locks only its own map, so the
 * three caches can be filled at the same time. Each getter creates its object on the first request
 * for an instance id, and later calls for that id return the same object.
 */
package app.trigger

import android.content.Context
import app.logs.SdkHelper
import app.model.SdkInstance
import app.storage.StorageDatabase as DataAccessor
import triggermodel.CampaignModule
import triggerrepo.TriggerEvaluatorRepository

object CacheRegistry {
    val triggerEvaluatorRepositories: MutableMap<String, TriggerEvaluatorRepository> = LinkedHashMap()
    val moduleCacheManagers: MutableMap<String, ModuleCacheManager> = LinkedHashMap()
    val campaignEvaluators: MutableMap<String, CampaignEvaluator> = LinkedHashMap()
    fun getCampaignRepository(context: Context, sdkInstance: SdkInstance): TriggerEvaluatorRepository {
        return synchronized(triggerEvaluatorRepositories) {
            // The lookup is done under the lock so concurrent callers
            // share a single instance.
            triggerEvaluatorRepositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
                // Built only on the first request, with a storage accessor and core handler made
                // from that caller's context, so contexts passed in later calls for the same
                // instance are not used.
                TriggerEvaluatorRepository(
                    sdkInstance, DataAccessor(
                        context,
                        SdkHelper.getCoreHandler(context, sdkInstance), sdkInstance
                    ), context
                )
            }
        }
    }

    fun getModuleCacheManager(sdkInstance: SdkInstance): ModuleCacheManager {
        return synchronized(moduleCacheManagers) {
            moduleCacheManagers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                ModuleCacheManager(sdkInstance)
            }
        }
    }

    fun getModuleCache(context: Context, sdkInstance: SdkInstance, module: CampaignModule): CampaignEvaluator {
        return synchronized(campaignEvaluators) {
            campaignEvaluators.getOrPut(sdkInstance.instanceMeta.instanceId) {
                CampaignEvaluator(context, sdkInstance, module)
            }
        }
    }
}
