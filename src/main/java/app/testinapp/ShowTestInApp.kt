package app.testinapp

import android.content.Context
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppModuleManager
import app.inapp4.InAppNetworkHandler
import app.logs.ActionLogMessageSupplier
import app.logs.LogMessageSupplier2
import app.logs.TargetLogMessageSupplier
import app.logs.UsageLogSupplier
import app.model.SdkInstance
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.json.JSONObject

/**
 * Shows a test in-app campaign (owner of its log texts): fetches the payload of [campaignId] as a
 * test campaign from the backend and shows it, whatever the campaign's display rules.
 */
class ShowTestInApp(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaignId: String,
) {

    /** Runs on the instance's task handler; every failure is logged, none is thrown. */
    fun show() {
        try {
            sdkInstance.logger.log(message = TargetLogMessageSupplier(this, 25))
            if (campaignId.isBlank()) {
                sdkInstance.logger.log(message = LogMessageSupplier2(this, 26))
                return
            }
            val testData = JsonObject(
                mapOf(
                    "test_cid" to JsonPrimitive(campaignId),
                    "test_inapp_version" to JsonPrimitive(TEST_INAPP_VERSION),
                )
            )
            val answer = InAppNetworkHandler(sdkInstance, context)
                .post("${InAppNetworkHandler.PATH_CAMPAIGN}/$campaignId", JsonObject(mapOf("test_data" to testData)))
            // A failed call answers with an error instead of the payload JSON.
            if (answer !is JSONObject) {
                sdkInstance.logger.log(1, message = ActionLogMessageSupplier(this, 23))
                return
            }
            val payload = CampaignRepositoryFactory.getRepositoryForInstance(context, sdkInstance).parsePayload(answer)
                ?: return
            InAppModuleManager.instance.showInApp(context, payload, TRIGGER_POINT, sdkInstance)
            sdkInstance.logger.log(message = UsageLogSupplier(this, 28))
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = ActionLogMessageSupplier(this, 23))
        }
    }

    private companion object {
        const val TEST_INAPP_VERSION = "1"
        const val TRIGGER_POINT = "TEST_INAPP"
    }
}
