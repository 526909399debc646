/*
 * Turns a push's extras into a test in-app request and acts on it. handlePush parses the extras
 * (new format from a JSON string, old format from a bare campaign id), clears the displayed flag,
 * then branches on the payload version. Version "1" test campaigns are scheduled on the
 * controller's single-thread scheduled executor, then fetched and shown after timeDelay seconds.
 * Version "2" submits a unique session-start task with the parsed campaign attributes. Other
 * versions, and non-test version "1" payloads, do nothing beyond the flag reset, and any throwable
 * in handlePush is logged.
 */
package app.inapp4

import android.content.Context
import android.os.Bundle
import app.executor.SdkTask
import app.campaign.CampaignData
import app.inapp.model.CampaignMeta
import app.inapp.model.CampaignPayload
import app.inapp.testing.ShownInAppEvent
import app.logger.Logger2
import app.model.SdkInstance
import kotlinx.serialization.json.Json
import threading.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class PushInAppHandler(val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.3.0_PushToInAppHandler"

    fun handlePush(context: Context, extras: Bundle) {
        try {
            Logger2.v(sdkInstance) { "$tag handling push" }

            logPushPayload(sdkInstance.logConfig, "InApp_9.3.0_PushToInAppHandler", extras)

            // A push with neither known key, or with a null string under it, ends here without a
            // log.
            val payload = parseInAppPayload(extras) ?: return

            Logger2.v(sdkInstance) { "$tag handlePush(): $payload" }
            // Runs for every parsed payload, before the version is checked.
            InAppActivityTracker.setInAppDisplayed(false)

            if (payload.version == "1") {
                if (payload.isTest) {
                    scheduleTestInApp(context, payload)
                }
            } else if (payload.version == "2") {
                val attrs = extras.getString("moe_cid_attr")
                if (attrs == null) {
                    Logger2.v(sdkInstance) { "$tag Campaign attributes missing" }
                    return
                }
                // Malformed attribute JSON throws here, and the catch below logs it.
                val oldInAppPayload = Json.parseToJsonElement(attrs)
                sdkInstance.taskManager.submit(
                    SdkTask(
                        tag = "TEST_IN_APP_SESSION_START_TASK",
                        isUnique = true,
                        runnable = SessionStartTask(
                            sdkInstance = sdkInstance,
                            context = context,
                            inAppPayload = payload,
                            oldInAppPayload = oldInAppPayload
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            Logger2.e(sdkInstance, e) { "$tag handlePush()" }
        }
    }

    private fun scheduleTestInApp(context: Context, payload: ShownInAppEvent) {
        Logger2.v(sdkInstance) { "$tag scheduling Test InApp: $payload" }
        val repository = CampaignRepositoryFactory.getControllerForInstance(sdkInstance)
        // A new single-thread executor is built when none exists or it was shut down, as
        // InAppActivityTracker.onInit does on each foreground.
        if (repository.executor == null || repository.executor?.isShutdown == true) {
            repository.executor = Executors.newScheduledThreadPool(1, tag(sdkInstance, "InApp-Test-Show"))
        }

        // timeDelay is in seconds; e.g. the default 5 shows the campaign five seconds after the
        // push.
        repository.executor?.schedule(Runnable {
            handleTestInApp(context, payload)
        }, payload.timeDelay, TimeUnit.SECONDS)
    }

    private fun handleTestInApp(context: Context, payload: ShownInAppEvent) {
        // When the campaign payload cannot be fetched, nothing is shown.
        val data = getCampaignData(context, payload) ?: return

        Logger2.v(sdkInstance) { "$tag handleTestInApp(): $payload" }

        val source = "MoEngage"

        InAppModuleManager().showInApp(
            context = context,
            campaignPayload = data,
            triggerPoint = source,
            sdkInstance = sdkInstance
        )
    }

    private fun parseInAppPayload(extras: Bundle): ShownInAppEvent? {
        return when {
            // Checked first, so when both keys are present, the new format wins.
            extras.containsKey("moe_inapp") -> {
                Logger2.v(sdkInstance) { "$tag Campaign received in new format" }

                val inAppData = extras.getString("moe_inapp") ?: return null
                val inAppJson = JSONObject(inAppData)

                // JSONObject.getString throws JSONException when cid is absent; handlePush catches
                // it.
                val campaignId = inAppJson.getString("cid") ?: return null
                // Defaults when absent: not a test, version "1", five-second delay.
                val isTestCampaign = inAppJson.optBoolean("isTest", false)
                val inAppVersion = inAppJson.optString("test_inapp_version", "1")
                val timeDelay = inAppJson.optLong("timeDelay", 5)

                ShownInAppEvent(
                    campaignId = campaignId,
                    isTest = isTestCampaign,
                    timeDelay = timeDelay,
                    version = inAppVersion
                )
            }

            extras.containsKey("moe_inapp_cid") -> {
                Logger2.v(sdkInstance) { "$tag Campaign received in old format" }
                // The old format carries only the id and is always treated as a version "1" test
                // with a 5-second delay.
                val campaignId = extras.getString("moe_inapp_cid") ?: return null
                ShownInAppEvent(
                    campaignId = campaignId,
                    isTest = true,
                    timeDelay = 5L,
                    version = "1"
                )
            }

            else -> null
        }
    }

    /** The threads of the test in-app scheduler, named after [name]. */
    private fun tag(sdkInstance: SdkInstance, name: String) = NamedThreadFactory(name)

    /**
     * Fetches the payload of the test campaign named in [payload]; null when it cannot be
     * fetched.
     */
    private fun getCampaignData(context: Context, payload: ShownInAppEvent): CampaignPayload? {
        // Only the campaign id is real; every other field is empty, zero or null, and the state
        // counts are zero.
        val meta = CampaignMeta(
            payload.campaignId, "", "", app.session.InAppType.NATIVE, 0L, 0L, 0L, 0L, 0L,
            emptySet(), emptySet(), null, null, null, 0L
        )
        return InAppCampaignManager(context, sdkInstance)
            .fetchCampaignPayload(CampaignData(meta, CampaignData.CampaignState(0, 0, false)), null)
    }
}
