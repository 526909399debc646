/*
 * Decides, for one SdkInstance, whether a push token may be processed and whether a notification
 * payload may be shown, each check logging its verdict and returning a Boolean. Token processing
 * requires the remote app flag, a valid instance and PushHelper's answer, in that order.
 * Notification checks cover the payload's fields, the small icon config, silent or dismissed
 * content, campaigns already in CAMPAIGNLIST and rich template support. Plug-in channel calls are
 * gated by execute and answered by handleCall.
 */
package app.push

import android.content.Context
import android.database.Cursor
import component.PushComponent
import content.ContentInfo
import app.logs.SdkHelper
import exceptions.ConfigurationException
import exceptions.ModuleMissingException
import helpers.PushHelper
import app.notification.NotificationPayload
import app.garbeto.GarbeToHelper
import app.model.SdkInstance
import app.query.WhereClause
import app.storage.QueryRequest
import app.checks.Checks
import app.pushcall.CallContext
import validation.NotificationValidator
import android.os.Bundle

class PushHandler(val sdkInstance: SdkInstance) {

    /**
     * Volatile so a value written by setEnabled on one thread is seen by isEnabled on another; it
     * starts true, and the checks in this class do not read it.
     */
    @Volatile
    private var enabled = true

    /** False once the compliance job switched pushes of the instance off. */
    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The instance's push message listener. */
    val messageListener: PushMessageListener get() = ModuleState.getCache(sdkInstance).messageListener

    fun processPushToken(context: Context): Boolean {
        sdkInstance.logger.log { "PushHandler: processPushToken(): Will process push token." }
        sdkInstance.logger.log { "PushHandler: processPushToken(): Checking SDK state." }
        // Each failed step returns false at once, so PushHelper.canProcessPush runs only for an
        // enabled app and a valid instance.
        if (!sdkInstance.remoteConfig.isAppEnabled) {
            sdkInstance.logger.log { "Disabled" }
            return false
        }
        if (!SdkHelper.isInstanceValid(context, sdkInstance)) {
            sdkInstance.logger.log { "Invalid instance." }
            return false
        }
        val result = PushHelper.canProcessPush(context, sdkInstance)
        sdkInstance.logger.log { "Finished. Result: $result" }
        return result
    }

    fun canShowNotification(payload: NotificationPayload): Boolean {
        sdkInstance.logger.log { "NotificationHandler: canShowNotification(): Will check for conditions to show notification. $payload" }
        // A blank campaign id, title or message refuses the payload before the icon config is
        // read.
        if (payload.campaignId.isBlank() || payload.text.title.isBlank() || payload.text.message.isBlank()) {
            sdkInstance.logger.log { "Invalid Campaign Payload" }
            return false
        }
        val config = sdkInstance.initConfig.push
        // The icon condition goes to Checks.throwIf and is tested again below, so whenever throwIf
        // returns without throwing, a small icon of -1 still yields false.
        Checks.throwIf(ConfigurationException("Small icon is required for displaying push notification")) {
            config.meta.smallIcon == -1
        }
        if (config.meta.smallIcon == -1) {
            sdkInstance.logger.log { "NotificationHandler: canShowNotification(): Small Icon missing." }
            return false
        }
        sdkInstance.logger.log { "NotificationHandler: canShowNotification(): Can Show Notification. $payload" }
        return true
    }

    fun shouldSkipNotification(contentInfo: ContentInfo): Boolean {
        // Either flag alone makes this true; it is false only when both are false.
        val shouldSkip = contentInfo.isSilent || contentInfo.isDismissed
        sdkInstance.logger.log { "NotificationHandler: shouldSkipNotification(): $shouldSkip" }

        return shouldSkip
    }

    fun isCampaignAlreadyStored(
        context: Context,
        pushPayload: NotificationPayload
    ): Boolean {
        sdkInstance.logger.log { "NotificationHandler: isCampaignAlreadyStored(): Checking if the campaign already exists in database. ${pushPayload.campaignId}" }

        val messageComponent: PushComponent =
            PushModule.getPushComponent(context, sdkInstance)

        // Payloads flagged by their data are not checked against stored campaigns.
        if (!PushUtils.skipDuplicateCheck(pushPayload.payload)) {
            val campaignId = pushPayload.campaignId
            val repository = messageComponent.repository
            var isStored = false
            var cursor: Cursor? = null
            try {
                // A blank campaign id is never queried, so it counts as not stored.
                if (!campaignId.isBlank()) {
                    cursor = repository.dataAccessor.dbAdapter.query(
                        "CAMPAIGNLIST",
                        QueryRequest(arrayOf("campaign_id"), WhereClause("campaign_id =? ", arrayOf(campaignId)))
                    )
                    // moveToFirst is true only when at least one row matches, so a null cursor or
                    // an empty result leaves isStored false.
                    isStored = cursor != null && cursor.moveToFirst()
                }
            } catch (e: Throwable) {
                (repository.sdkInstance as SdkInstance).logger.log(1, e) { "PushRepository: isCampaignPresent() : " }
            } finally {
                // The finally block releases the cursor whether the query matched, found nothing
                // or threw; a thrown error is logged and the campaign is treated as not stored.
                cursor?.close()
            }
            if (isStored) {
                sdkInstance.logger.log { "NotificationHandler: isCampaignAlreadyStored(): Return true- Campaign already Stored. ${pushPayload.campaignId}" }
                return true
            }
        }
        sdkInstance.logger.log { "NotificationHandler: isCampaignAlreadyStored(): Return false- Campaign not Stored. ${pushPayload.campaignId}" }
        return false
    }

    fun canDisplayRichTemplate(
        context: Context,
        pushPayload: NotificationPayload
    ): Boolean {
        // All three parts must hold; the ?. and ?: false turn a handler that is null at the call
        // into false, so a rich template with no handler gives false.
        var canShow = pushPayload.template.isRichTemplate &&
                GarbeToHelper.handler != null &&
                (((GarbeToHelper.handler?.isTemplateSupported(context, pushPayload, sdkInstance)) ?: false))

        sdkInstance.logger.log {
            "NotificationHandler: canDisplayRichTemplate() : $canShow"
        }
        // Runs after the log line, so false is recorded before throwIf can signal a rich template
        // arriving while GarbeToHelper has no handler.
        Checks.throwIf(ModuleMissingException("Rich Notification module is missing which is required to display the push template")) {
            pushPayload.template.isRichTemplate && GarbeToHelper.handler == null
        }

        return canShow
    }

    /**
     * Takes a push call of the plug-in channel: [callback] runs it at once while the app is
     * enabled for this instance; otherwise the call is answered with an error.
     */
    fun execute(callContext: CallContext, callback: Runnable) {
        sdkInstance.logger.log { "PushHandler execute() : Method: ${callContext.call.method}" }
        if (!sdkInstance.remoteConfig.isAppEnabled) {
            callContext.result.error("SDK_DISABLED", "The SDK is disabled for this app.", null)
            return
        }
        callback.run()
    }

    /**
     * Answers one push call: "isPushPayload" tells whether the payload map in the arguments is one
     * of the SDK's pushes; any other method is not implemented.
     */
    fun handleCall(callContext: CallContext) {
        val call = callContext.call
        try {
            when (call.method) {
                "isPushPayload" -> {
                    // Each non-null key and value is stored as its string form, so a number 5
                    // becomes "5"; arguments that are not a map give an empty Bundle.
                    val payload = Bundle()
                    (call.arguments as? Map<*, *>)?.forEach { (key, value) ->
                        if (key != null && value != null) payload.putString(key.toString(), value.toString())
                    }
                    // The first call creates the validator and stores it in
                    // NotificationValidator.instance; later calls reuse it.
                    val validator = NotificationValidator.instance ?: NotificationValidator().also {
                        NotificationValidator.instance = it
                    }
                    callContext.result.success(validator.isValidPayload(payload))
                }
                else -> callContext.result.notImplemented()
            }
        } catch (t: Throwable) {
            // Any failure in conversion, validation or the result call is logged and answered with
            // PUSH_CALL_FAILED and the throwable's message.
            sdkInstance.logger.log(1, t) { "PushHandler handleCall() : " }
            callContext.result.error("PUSH_CALL_FAILED", t.message, null)
        }
    }
}
