package app.trigger

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.logger.Logger2
import app.logs.SdkInstanceManager
import triggermodel.CampaignModule
import triggermodel.TriggerPoint

/**
 * Runs the evaluation that [CampaignEvaluator] scheduled for a campaign whose path waits for an
 * event not to happen: once the wait time has passed, the campaign is evaluated as a
 * [TriggerPoint.SCHEDULED_JOB]. The input names the campaign, its module and the instance.
 */
class CampaignEvaluationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    @JvmField
    val tag: String = "TriggerEvaluator_2.1.0_CampaignEvaluationWorker"

    override fun doWork(): Result {
        try {
            Logger2.log { "$tag doWork() : " }
            val campaignId = inputData.getString("campaign_id")
            val moduleName = inputData.getString("campaign_module")
            val sdkInstance = inputData.getString("moe_app_id")?.let { SdkInstanceManager.getInstance(it) }
            if (campaignId == null || moduleName == null || sdkInstance == null) {
                Logger2.log(1) { "$tag doWork() : Cannot evaluate, instance id not found, aborting" }
                return Result.success()
            }
            val module = CampaignModule.valueOf(moduleName)
            CacheRegistry.getModuleCache(applicationContext, sdkInstance, module)
                .evaluateCampaignById(campaignId, TriggerPoint.SCHEDULED_JOB)
        } catch (t: Throwable) {
            Logger2.log(1, t) { "$tag doWork() : " }
        }
        return Result.success()
    }
}
