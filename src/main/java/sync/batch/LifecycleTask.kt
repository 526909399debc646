/*
 * Runs one of three lifecycle jobs for a single SDK instance, chosen by taskType. Type 0 sends
 * stored batches with the background trigger. Type 1 refreshes HTML in-app assets when the
 * throttle allows, processes pending campaigns and then evaluates app-open triggered campaigns.
 * Any other value tries to display one nudge campaign. It passes through a chain of checks, each
 * of which can end the run early. The last two branches log exceptions instead of rethrowing them.
 */
package sync.batch

import android.content.Context
import app.inapp.model.CampaignPayload
import campaign.MetaIdentifiers
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppCampaignManager
import app.inapp4.InAppUtils
import app.inapp2.InAppHtmlSender
import app.inapp3.InAppRepository
import app.model.SdkInstance
import app.support.DateUtils

class LifecycleTask(
    val context: Context,
    val sdkInstance: SdkInstance,
    val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            SF_TASK -> {
                val applicationContext = context.applicationContext
                // The application context is used here, and the sync trigger is always
                // APP_BACKGROUND.
                ExecutorHolder.runSync(applicationContext, sdkInstance, SyncTrigger.APP_BACKGROUND, false)
            }

            PF_TASK -> {
                val inAppHtmlPrefetcher = InAppHtmlSender(context, sdkInstance)
                val repo = CampaignRepositoryFactory.getRepository(context, sdkInstance)
                try {
                    sdkInstance.logger.log {
                        "processQueuedCampaigns() : Will try to queue app open campaigns"
                    }
                    val now = DateUtils.currentEpochSeconds()
                    // html assets are handled at most once every 900 seconds
                    if (repo.localRepository.dataAccessor.preference
                            .getLong("inapp_html_assets_delete_time", 0L) + 900L < now
                    ) {
                        inAppHtmlPrefetcher.sendHtmlInApps()
                        repo.localRepository.dataAccessor.preference
                            .putLong("inapp_html_assets_delete_time", now)
                    }
                    // Pending campaigns are processed before the app-open trigger is evaluated.
                    CampaignRepositoryFactory.getController(sdkInstance).processPendingCampaigns(context)
                    CampaignRepositoryFactory.getController(sdkInstance)
                        .showTriggerInApp(context, MetaIdentifiers.APP_OPEN, null)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e) {
                        "InAppController processQueuedCampaigns() : "
                    }
                }
            }

            else -> {
                val inAppManager = InAppCampaignManager(context, sdkInstance)
                try {
                    sdkInstance.logger.log { "InAppController displayNudgeCampaign() : " }
                    // The run stops if in-apps cannot be shown; otherwise the app is prepared for
                    // a nudge before a campaign is picked from the cached nudge list.
                    if (!InAppUtils.canShowInApp(context, sdkInstance)) {
                        return
                    }
                    InAppUtils.prepareForNudgeDisplay(context, sdkInstance)
                    val nextCampaign = inAppManager.selectNextCampaign(
                        CampaignRepositoryFactory.getCache(sdkInstance).nudgeCampaigns
                    )
                    if (nextCampaign == null) {
                        sdkInstance.logger.log(1) {
                            "InAppController displayNudgeCampaign() : " +
                                    "No nudge pending for display. Failed to select any campaign."
                        }
                        return
                    }
                    sdkInstance.logger.log {
                        "InAppController displayNudgeCampaign() : meta = $nextCampaign"
                    }
                    val payload: CampaignPayload? = inAppManager.fetchCampaignPayload(nextCampaign, null)
                    if (payload == null) {
                        sdkInstance.logger.log(1) {
                            "InAppController displayNudgeCampaign() : couldn't retrieve campaign instance. Cannot proceed with in-app"
                        }
                        return
                    }
                    // Campaigns flagged to show right after the payload fetch go through the
                    // controller's showInApp. All others are handed directly to the view handler.
                    if (InAppUtils.isShowAfterPayloadFetch(nextCampaign)) {
                        sdkInstance.logger.log {
                            "InAppController displayNudgeCampaign() : show selected right after payload retrieve"
                        }
                        CampaignRepositoryFactory.getController(sdkInstance).showInApp(
                            context,
                            nextCampaign,
                            payload,
                            null
                        )
                        return
                    }
                    inAppManager.controller.viewHandler.displayCampaign(context, nextCampaign, payload)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e) {
                        "InAppController displayNudgeCampaign() : "
                    }
                }
            }
        }
    }

    companion object {
        private const val PF_TASK = 1
        private const val SF_TASK = 0
    }
}
