/*
 * Turns an incoming push payload Bundle into a posted Android notification and records what was
 * shown. showNotification drives the flow under a lock: it validates and parses the payload,
 * filters out duplicate, stale and wrong-environment campaigns, and clears the previously shown
 * notification. It then builds the base notification with buildNotification, posts it, and may
 * post it again once buildTemplate or the build context has applied a rich template or image
 * style. State shared between calls lives in the local repository. saveCampaignState writes
 * CAMPAIGNLIST rows that cancelPreviousReminders reads, and it stores the last-shown campaign id
 * and tag that clearPreviousNotification reads for the next campaign. Listener callbacks and
 * impression tracking run through background executors or the task handler.
 */
package app.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import androidx.core.app.NotificationCompat
import android.app.Activity
import app.account.Properties
import app.callbacks.ListenerCallbackTask
import app.checks.Preconditions
import app.conditions.PushPermissionCondition
import app.core.EventTracker
import app.logs.SdkTask as PushProcessingTask
import app.query.WhereClause
import app.events.PushEventUtils
import app.exceptions.PermissionMissingException
import app.dravetor.PushRedirectionHandler
import app.listener.ReceivedCallbackTask
import app.model.SdkInstance
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult
import app.notification.NotificationPayload
import app.parser.PayloadParser
import app.garbeto.GarbeToHelper
import app.silent.SilentPushHandler
import app.storage.QueryRequest as QueryParams
import app.support.ImageUtils
import app.tasks.NotificationShownTask
import validation.NotificationValidator as PayloadValidator
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one SDK instance's push display logic; its methods log through that instance and reach the
 * repository and cache through ModuleState.
 */
class PushNotificationManager(val sdkInstance: SdkInstance) {

    /**
     * Monitor for showNotification, so payloads handled by the same manager run one at a time and
     * do not interleave their reads and writes of the last-shown campaign state.
     */
    val lock = Any()

    /**
     * Supplies the gating checks consulted by showNotification and buildTemplate: token state,
     * whether a payload can be shown, duplicate detection and rich-template support.
     */
    val pushHandler = PushHandler(sdkInstance)

    /**
     * Read from the module cache at construction and read again in showNotification before the
     * received callbacks, so a listener placed in the cache later is picked up on the next
     * payload.
     */
    var pushMessageListener: PushMessageListener = ModuleState.getCache(sdkInstance).messageListener

    fun buildNotification(
        context: Context,
        notificationBuilder: NotificationPayload,
        notificationContext: NotificationBuildContext,
        intent: Intent,
    ): NotificationCompat.Builder {
        sdkInstance.logger.print { "buildNotification() : Building notification." }

        val payload = notificationBuilder.payload

        // A re-notify payload reuses the original posted time and posts silently; elsewhere it
        // skips the shown event, the shown-state persistence and the CAMPAIGNLIST insert.
        val isReNotify = payload.getBoolean("moe_re_notify", false)

        if (!isReNotify) {
            val listener = pushMessageListener
            listener.a.logger.print { "PushMessageListener : Creating notification." }
        }

        val channelConfig = notificationContext.payload

        // check if the channel was registered or not, if not use default channel
        val manager =
            notificationContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fallback changes the shared channel config. showSummaryNotification runs after this
        // method in showNotification, so it also builds on the default channel when the requested
        // channel is not registered.
        if (manager.getNotificationChannel(channelConfig.channelId) == null) {
            channelConfig.channelId = "moe_default_channel"
        }

        val builder = NotificationCompat.Builder(notificationContext.context, channelConfig.channelId)

        val template = notificationContext.textContent
        builder.setContentTitle(template.title)
        builder.setContentText(template.message)

        val summaryMessage = template.summary
        if (!summaryMessage.isBlank())
            builder.setSubText(summaryMessage)

        val configuration = notificationContext.sdkInstance
        val smallIcon = configuration.initConfig.push.meta.smallIcon
        // -1 in the init config means no icon or colour was configured; the colour value is a
        // resource id resolved through the context's resources.
        if (smallIcon != -1)
            builder.setSmallIcon(smallIcon)

        notificationContext.applyCommonProperties(builder)
        val notificationColor = configuration.initConfig.push.meta.notificationColor
        if (notificationColor != -1)
            builder.setColor(notificationContext.context.resources.getColor(notificationColor))

        val actionButtons = channelConfig.actionButtons
        if (actionButtons.isNotEmpty()) {
            try {
                configuration.logger.print { "addActionButtons() : Adding action buttons." }

                for (navigationAction in actionButtons) {
                    // Buttons without action data are skipped rather than added with no target.
                    val actionData = navigationAction.action ?: continue

                    val activityIntent: Intent
                    // A remind-later button opens PushClickDialogTracker with the whole payload as
                    // extras and clears the task; every other button uses the redirect intent
                    // PushUtils builds from the payload.
                    if ("remindLater" == actionData.getString("name")) {
                        activityIntent =
                            Intent(notificationContext.context, PushClickDialogTracker::class.java)
                        activityIntent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activityIntent.putExtras(channelConfig.payload)
                    } else {
                        activityIntent =
                            PushUtils.getRedirectIntent(notificationContext.context, channelConfig.payload)
                    }

                    // The button's id and a JSON object wrapping only this one action, shaped
                    // {"actions":[action]}, travel as extras, so the receiver can tell which
                    // button was pressed.
                    activityIntent.putExtra("moe_action_id", navigationAction.actionId)

                    val actionsArray = JSONArray()
                    actionsArray.put(navigationAction.action)

                    val actionsObject = JSONObject()
                    actionsObject.put("actions", actionsArray)
                    activityIntent.putExtra("moe_action", actionsObject.toString())

                    // Each pending intent gets a fresh request code. Without it, PendingIntents
                    // that match on request code and intent (extras are ignored in that match)
                    // would be reused, and the buttons would share the extras of the first.
                    val pendingIntent = ImageUtils.getPendingIntentActivity(
                        notificationContext.context,
                        ImageUtils.getUniqueNumber(),
                        activityIntent
                    )

                    builder.addAction(
                        NotificationCompat.Action(
                            0,
                            navigationAction.title,
                            pendingIntent
                        )
                    )
                }
            } catch (ex: Throwable) {
                configuration.logger.print(1, ex) { "addActionButtons() : " }
            }
        }

        // on heads-up channels the text style is applied later, after the first post
        if (!isHeadsUpChannel(context, notificationBuilder)) {
            sdkInstance.logger.print { "buildNotification() : Channel is not heads-up, applying text style." }
            notificationContext.applyTextStyle(builder)
        }

        val addOnFeatures = channelConfig.addOnFeatures
        if (addOnFeatures.autoDismissTime != -1L) {
            configuration.logger.print { "buildNotification() : Setting notification timeout." }
            // autoDismissTime is read as an absolute time in seconds, converted to milliseconds,
            // and the current time is subtracted to give a delay. For example, the current time in
            // seconds plus 90 gives a timeout of about 90,000 ms.
            builder.setTimeoutAfter(
                addOnFeatures.autoDismissTime * 1000 - System.currentTimeMillis()
            )
        }

        // Clearing the notification starts PushWorker as a service with the payload and the
        // cleared action; its request code is the unique number bitwise ORed with 501.
        val deleteIntent = Intent(notificationContext.context, PushWorker::class.java)
        deleteIntent.putExtras(channelConfig.payload)

        deleteIntent.action = "ACTION_NOTIFICATION_CLEARED"

        val notificationClearedPendingIntent =
            ImageUtils.getPendingIntentService(
                notificationContext.context,
                ImageUtils.getUniqueNumber() or 501,
                deleteIntent
            )
        builder.setDeleteIntent(notificationClearedPendingIntent)

        // On click pending intent
        val clickPendingIntent =
            ImageUtils.getPendingIntentActivity(notificationContext.context, ImageUtils.getUniqueNumber(), intent)
        builder.setContentIntent(clickPendingIntent)

        // The posted time is stamped into the payload only on the first build. A re-notify build
        // reuses the stored value, so the shown timestamp does not move; if no value was ever
        // stored, it gets 0, Bundle's default.
        if (!isReNotify)
            payload.putLong(
                "moe_notification_posted_time",
                System.currentTimeMillis()
            )

        builder.setWhen(payload.getLong("moe_notification_posted_time"))
        builder.setSilent(isReNotify)

        // Grouping is applied only when the payload carries a group key; showSummaryNotification
        // posts the matching group summary.
        notificationBuilder.addOnFeatures.groupKey?.let { builder.setGroup(it) }

        return builder
    }

    /**
     * Asks the registered template handler, if any, to build a rich layout onto the base
     * notification builder, and returns the outcome that showNotification uses to decide on
     * styling and re-posting.
     */
    fun buildTemplate(
        context: Context,
        builder: NotificationPayload,
        notificationBuilder: NotificationCompat.Builder,
        trackerIntent: Intent,
    ): TemplateBuildResult {
        sdkInstance.logger.print { "buildTemplate() : Building template." }

        val buildContext = NotificationMetaData(
            builder,
            notificationBuilder,
            trackerIntent
        )

        // check if implementation provided or not
        val impl = GarbeToHelper.handler
        // With no handler registered, a default result built from fixed arguments is used, and the
        // rest of the method reads its isBuilt and isOngoing flags like any handler result.
        val template = impl?.buildTemplate(
            context,
            buildContext,
            sdkInstance
        ) ?: TemplateBuildResult(7, false, false)

        sdkInstance.logger.print { "buildTemplate() : Template result: $template" }

        val handlerSdkInstance = pushHandler.sdkInstance
        // Ongoing needs all three conditions: sticky enabled for this payload, a built template,
        // and a template that asks to be ongoing. A built, ongoing template on a non-sticky
        // payload stays dismissible.
        val makeOngoing = PushUtils.isStickyEnabled(builder, handlerSdkInstance) &&
            template.isBuilt && template.isOngoing
        handlerSdkInstance.logger.print { "buildTemplate() : Make notification ongoing: $makeOngoing" }

        if (makeOngoing) {
            notificationBuilder.setOngoing(true)
        }

        // The shown event is tracked here only for a built template on a first, non-re-notify
        // display. It carries the campaign id plus the payload attributes PushEventUtils adds, and
        // is marked non-interactive.
        if (template.isBuilt) {
            val payload = builder.payload
            if (!payload.getBoolean("moe_re_notify", false)) {
                val payloadBuilder = Properties()
                payloadBuilder.addAttribute(builder.campaignId, "gcm_campaign_id")
                PushEventUtils.addAttributesToProperties(
                    payload,
                    payloadBuilder,
                    sdkInstance
                )
                payloadBuilder.isInteractive = false
                EventTracker.trackEvent(
                    context,
                    sdkInstance,
                    "MOE_NOTIFICATION_SHOWN",
                    payloadBuilder
                )
            }
        }
        return template
    }

    /**
     * Cancels the snooze and remind-later alarms of the campaign that last used the same
     * notification id. showNotification calls it before saveCampaignState records the new
     * campaign, so the newest CAMPAIGNLIST row found here belongs to an earlier campaign.
     */
    fun cancelPreviousReminders(
        context: Context,
        notificationBuilder: NotificationPayload,
    ) {
        sdkInstance.logger.print { "cancelPreviousReminders() : Cancelling previous reminders." }
        // Without a notification id there is nothing to match, so nothing is cancelled; a blank id
        // also skips the query below.
        val notificationId = notificationBuilder.addOnFeatures.notificationId ?: return
        val storeProvider = ModuleState.getRepository(context, sdkInstance)
        val localRepository = storeProvider.localRepository

        //get previous campaign
        var previousCampaign: NotificationPayload? = null
        var cursor: Cursor? = null
        try {
            if (!notificationId.isBlank()) {
                // Rows are ordered by sent time descending and only the first is read. With rows
                // sent at 100 and 200 for the same id, the campaign sent at 200 is chosen.
                cursor = localRepository.dataAccessor.dbAdapter.query(
                    "CAMPAIGNLIST",
                    QueryParams(
                        arrayOf("campaign_id"),
                        WhereClause("notification_id =?", arrayOf(notificationId)),
                        orderBy = "sent_time DESC"
                    )
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val campaignId = cursor.getString(cursor.getColumnIndexOrThrow("campaign_id"))
                    previousCampaign = localRepository.getCampaignPayload(campaignId)
                }
            }
        } catch (ex: Throwable) {
            localRepository.sdkInstance.logger.print(1, ex) { "cancelPreviousReminders() : Could not read previous campaign." }
        } finally {
            cursor?.close()
        }

        previousCampaign?.let { pevCamp ->
            val payload = pevCamp.payload

            // The helper's alarm cancellation runs first, then both scheduled alarms are cancelled
            // by the ids stored in the old payload; a missing id reads as 0 from the Bundle.
            GarbeToHelper.handler?.cancelAlarm(context, sdkInstance, payload)

            sdkInstance.logger.print { "cancelPreviousReminders() : Cancelling snooze alarm." }

            // cancel old snooze notification if present
            PushUtils.cancelScheduledAlarm(
                context,
                sdkInstance,
                payload,
                payload.getInt("snooze_alarm_id")
            )
            sdkInstance.logger.print { "cancelPreviousReminders() : Cancelling remind later alarm." }
            // cancel old remind later notification if present
            PushUtils.cancelScheduledAlarm(
                context,
                sdkInstance,
                payload,
                payload.getInt("remind_later_alarm_id")
            )
        }
    }

    /**
     * Builds the click intent for PushTracker, carrying the full payload as extras.
     */
    fun getTrackerIntent(
        context: Context,
        notificationBuilder: NotificationPayload,
    ): Intent {
        sdkInstance.logger.print {
            "getTrackerIntent() : Campaign ${notificationBuilder.campaignId}"
        }
        // On Click Intent
        val trackerIntent = Intent(context, PushTracker::class.java)
        // Using the current time as the action makes each tracker intent differ in a field that
        // Intent matching compares, so the click PendingIntents of different notifications are not
        // merged.
        trackerIntent.action = "" + System.currentTimeMillis()
        trackerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        trackerIntent.putExtras(notificationBuilder.payload)
        return trackerIntent
    }

    /**
     * Runs the whole display pipeline for one payload under the lock. Each failed check throws and
     * lands in the catch, which logs the failure and removes the cached images once their id is
     * known.
     */
    fun showNotification(context: Context, payload: Bundle) {
        synchronized(lock) {
            var imageCacheId: String? = null
            try {
                run {
                    sdkInstance.logger.print { "showNotification() : Will try to show notification." }

                    // Permission is checked first: without push permission,
                    // PermissionMissingException aborts before any parsing or tracking.
                    Preconditions.ensure(
                        PermissionMissingException("Push permission missing to display the notification"),
                        PushPermissionCondition(context, 28)
                    )

                    // The validator is created lazily with a class-level double check, so
                    // concurrent managers share one instance.
                    val validator = PayloadValidator.instance
                        ?: synchronized(PayloadValidator::class.java) {
                            val instance = PayloadValidator.instance ?: PayloadValidator()
                            PayloadValidator.instance = instance
                            instance
                        }

                    check(validator.isValidPayload(payload)) {
                        "Not a MoEngage payload, will not process."
                    }
                    // The in-app module hears about the payload before the SDK-state checks, so it
                    // is reached even for payloads that are refused afterwards.
                    app.plugin.InAppManager.instance?.trackEvent(context, payload, sdkInstance)

                    check(pushHandler.processPushToken(context)) {
                        "Cannot show notification in current SDK state."
                    }

                    val notificationBuilder = PayloadParser(sdkInstance, 0).parse(payload)
                    imageCacheId = notificationBuilder.addOnFeatures.imageCacheId

                    // The processing task is queued for every parsed payload, silent ones
                    // included, before the type-specific checks run.
                    sdkInstance.taskHandler.execute(
                        PushProcessingTask(this, context, notificationBuilder, 8)
                    )

                    // Silent pushes go to SilentPushHandler, then an exception is thrown so the
                    // catch ends processing without display.
                    if ("gcm_silentNotification" == notificationBuilder.notificationType) {
                        SilentPushHandler(sdkInstance).process(context, true)
                        throw IllegalStateException("Cannot show campaign, silent push")
                    }

                    check(pushHandler.canShowNotification(notificationBuilder)) {
                        "Cannot show notification, either payload is invalid or not enough meta data to show campaign."
                    }

                    // Rejects a campaign the repository already has, so a duplicate delivery is
                    // not shown again.
                    check(!pushHandler.isCampaignAlreadyStored(
                        context,
                        notificationBuilder
                    )) { "Campaign already shown, cannot show campaign again." }

                    if (notificationBuilder.addOnFeatures.notificationId != null) {
                        cancelPreviousReminders(context, notificationBuilder)

                        // a stored campaign with the same notification id and a later sent time wins
                        val notificationId = notificationBuilder.addOnFeatures.notificationId
                        // Example: a stored sent time of 500 for this notification id with an
                        // incoming 400 fails the check, while an incoming 500 or later passes. A
                        // blank id always passes.
                        val isLatest = if (notificationId != null && !notificationId.isBlank()) {
                            ModuleState.getRepository(context, pushHandler.sdkInstance)
                                .getSentTimeForNotificationId(notificationId) <= notificationBuilder.campaignMeta.sentTime
                        } else {
                            true
                        }
                        check(isLatest) {
                            "Notification with " + notificationBuilder.addOnFeatures.notificationId + " is not latest, ignoring."
                        }
                    }

                    // the app id's debug suffix has to match the current environment
                    val appId = payload.getString("moe_app_id", null)
                    val isTestEnvironment = sdkInstance.instanceMeta.isTestEnvironment
                    // The app id must be present, non-blank, and end in _DEBUG exactly when the
                    // instance is a test environment. An id ending in _DEBUG passes only in test;
                    // any other id passes only outside test.
                    val isSuitable = appId != null && !appId.isBlank() &&
                        appId.endsWith("_DEBUG") == isTestEnvironment
                    check(isSuitable) { "Campaign not suitable for currently set environment." }

                    pushMessageListener = ModuleState.getCache(sdkInstance).messageListener

                    sdkInstance.logger.print { "showNotification() : Notifying listener about the received payload." }
                    // Received callbacks run in the background and only for a first render, not
                    // for re-renders of the same campaign.
                    if (!PushUtils.isReRender(notificationBuilder.payload)) {
                        ImageUtils.executeInBackground(
                            ReceivedCallbackTask(this, context, notificationBuilder, 2)
                        )
                    }

                    val listener = pushMessageListener
                    listener.a.logger.print { "PushMessageListener : Notification received." }

                    val isReRender = PushUtils.isReRender(payload)
                    sdkInstance.logger.print { "showNotification() : Is re-rendered notification: $isReRender" }

                    // The received time is stamped once, so re-renders keep the original arrival
                    // time.
                    if (!isReRender) {
                        payload.putLong("MOE_MSG_RECEIVED_TIME", System.currentTimeMillis())
                    }

                    // Skip-display campaigns are tracked and recorded but never posted.
                    // saveCampaignState gets true, so the last-shown preferences still point at
                    // the previously displayed notification, and return@run still reaches the
                    // image cleanup after the block.
                    if (notificationBuilder.addOnFeatures.skipDisplay && !isReRender) {
                        sdkInstance.logger.print { "showNotification() : Notification will not be displayed." }
                        sdkInstance.logger.print { "showNotification() : Tracking the campaign without display." }
                        PushEventUtils.trackNotificationImpression(
                            context,
                            sdkInstance,
                            notificationBuilder.payload,
                            false
                        )
                        PushUtils.processHiddenNotification(context, notificationBuilder, sdkInstance)
                        saveCampaignState(context, notificationBuilder, true, null)
                        return@run
                    }

                    // This must run before saveCampaignState below, because it reads the
                    // last-shown campaign id and tag that saveCampaignState overwrites.
                    clearPreviousNotification(context, notificationBuilder)

                    var notificationTag = notificationBuilder.addOnFeatures.notificationId
                    // A missing or blank notification id falls back to a tag derived from the
                    // campaign id, so the later update post goes to the same notification.
                    if (notificationTag == null || notificationTag.isBlank()) {
                        notificationTag = PushUtils.getNotificationTag(notificationBuilder.campaignId)
                    }

                    // save the last shown state for campaign or notification.
                    saveCampaignState(context, notificationBuilder, false, notificationTag)

                    val trackerIntent = getTrackerIntent(context, notificationBuilder)
                    val notificationContext = NotificationBuildContext(context, notificationBuilder, sdkInstance)
                    // Heads-up is decided once here and steers the rest. On a heads-up channel the
                    // first post is skipped, and the single final post, made after styling, is the
                    // one that alerts.
                    val isHeadsUp = isHeadsUpChannel(context, notificationBuilder)
                    val builder = buildNotification(context, notificationBuilder, notificationContext, trackerIntent)

                    val builtListener = pushMessageListener
                    builtListener.a.logger.print { "PushMessageListener : Notification built." }

                    val notification = builder.build()

                    val displayListener = pushMessageListener
                    displayListener.a.logger.print { "PushMessageListener : Notification ready to be displayed." }

                    // show the summary notification if present
                    showSummaryNotification(context, notificationContext, notificationBuilder)

                    // The base notification is posted now unless the channel is heads-up, or the
                    // payload is a re-render that asks to skip the initial post.
                    if ((!notificationBuilder.addOnFeatures.skipInitialPost || !isReRender) && !isHeadsUp) {
                        PushUtils.postNotification(context, notification, notificationTag)
                    }

                    // save state for notification shown.
                    persistNotificationState(context, notificationBuilder, isHeadsUp)

                    // On non-heads-up channels the listener hears about display right after the
                    // first post; on heads-up channels it hears after the final post.
                    if (!isHeadsUp) {
                        notifyListenerOnDisplay(context, payload)
                    }

                    var isStyleBuilt: Boolean
                    // A rich template is tried first. If it did not apply a style on a heads-up
                    // channel, the plain text style is applied so the final post still has one.
                    if (pushHandler.canDisplayRichTemplate(context, notificationBuilder)) {
                        val template = buildTemplate(context, notificationBuilder, builder, trackerIntent)
                        sdkInstance.logger.print { "showNotification() : Template result: $template" }
                        isStyleBuilt = template.isBuilt
                        if (!template.isStyleApplied && isHeadsUp) {
                            sdkInstance.logger.print { "showNotification() : Applying text style for heads-up channel." }
                            notificationContext.applyTextStyle(builder)
                        }
                        // A re-render whose template needs no update stops here. This return
                        // leaves the function and skips the cleanup after the block, so the images
                        // are removed just before it.
                        if (isReRender && !template.shouldPostUpdate) {
                            sdkInstance.logger.print { "showNotification() : Re-rendered template, no update required." }
                            ImageCacheManager(sdkInstance).removeCachedImages(imageCacheId)
                            return
                        }
                    } else {
                        if (isHeadsUp) {
                            notificationContext.applyTextStyle(builder)
                        }
                        isStyleBuilt = false
                    }

                    // With no built template, a non-blank image or media URL gives the image style
                    // instead.
                    if (!isStyleBuilt) {
                        val imageUrl = notificationBuilder.imageUrl
                        val mediaUrl = notificationBuilder.mediaUrl
                        if ((imageUrl != null && !imageUrl.isBlank()) || (mediaUrl != null && !mediaUrl.isBlank())) {
                            sdkInstance.logger.print { "showNotification() : Applying image style." }
                            notificationContext.applyImageStyle(builder)
                            isStyleBuilt = true
                        }
                    }

                    // On a non-heads-up channel with no style, the first post is final. A heads-up
                    // channel always continues, since it has not been posted yet.
                    if (!isStyleBuilt && !isHeadsUp) {
                        sdkInstance.logger.print { "showNotification() : No style to update, notification already shown." }
                        return@run
                    }

                    // The update of an already posted notification is made silent so the user is
                    // not alerted twice; the heads-up post keeps the silence setting chosen in
                    // buildNotification.
                    if (!isHeadsUp) {
                        sdkInstance.logger.print { "showNotification() : Updating notification silently." }
                        builder.setSilent(true)
                    }

                    val updatedNotification = builder.build()
                    PushUtils.postNotification(context, updatedNotification, notificationTag)
                    if (isHeadsUp) {
                        notifyListenerOnDisplay(context, payload)
                    }
                }
            } catch (ex: Throwable) {
                // Logging sits inside try so the image cleanup in finally runs even if logging
                // throws; the return then skips the cleanup after the catch.
                try {
                    sdkInstance.logger.print(1, ex) { "showNotification() : " }
                } finally {
                    imageCacheId?.let { ImageCacheManager(sdkInstance).removeCachedImages(it) }
                }
                return
            }
            // Normal and return@run exits end here; the id is null when the parsed payload had no
            // image cache id.
            ImageCacheManager(sdkInstance).removeCachedImages(imageCacheId)
        }
    }

    /**
     * Dismisses the previously shown campaign's notification when a different campaign arrives,
     * unless the payload allows several notifications at once.
     */
    fun clearPreviousNotification(
        context: Context,
        notificationBuilder: NotificationPayload,
    ) {
        if (notificationBuilder.addOnFeatures.isMultipleNotificationEnabled) {
            return
        }

        val campaignId = notificationBuilder.campaignId

        val handlerSdkInstance = pushHandler.sdkInstance
        handlerSdkInstance.logger.print { "shouldClearPreviousNotification() : Campaign $campaignId" }
        // A payload for the same campaign as the last one shown leaves the existing notification
        // in place.
        val isSameCampaign =
            ModuleState.getRepository(context, handlerSdkInstance).localRepository.getLastShownCampaignId() == campaignId
        handlerSdkInstance.logger.print { "shouldClearPreviousNotification() : Should clear: ${!isSameCampaign}" }

        if (!isSameCampaign) {
            sdkInstance.logger.print { "clearPreviousNotification() : Clearing previous notification." }
            sdkInstance.logger.print { "clearPreviousNotification() : Reading last shown notification tag." }
            val localRepository = ModuleState.getRepository(context, sdkInstance).localRepository
            val preference = localRepository.dataAccessor.preference
            val lastShownNotificationTag =
                preference.getString("PREF_LAST_SHOWN_NOTIFICATION_TAG", "") ?: ""

            // An empty stored tag means nothing was recorded as shown, so neither dismissal nor
            // campaign cancellation happens.
            if (!lastShownNotificationTag.isBlank()) {
                PushUtils.dismissNotification(
                    context,
                    lastShownNotificationTag
                )

                //get previous campaign
                val previousCampaign =
                    localRepository.getCampaignPayload(localRepository.getLastShownCampaignId())

                //cancel campaign
                if (previousCampaign != null) {
                    GarbeToHelper.cancelCampaign(
                        context,
                        previousCampaign.payload,
                        sdkInstance
                    )
                }
            }
        }
    }

    /**
     * Heads-up handling is opt-in. The result is true only when direct posting for heads-up is
     * enabled in config and the payload's channel exists with IMPORTANCE_HIGH; a missing channel
     * gives false.
     */
    fun isHeadsUpChannel(
        context: Context,
        notificationBuilder: NotificationPayload,
    ): Boolean {
        if (sdkInstance.initConfig.push.meta.isDirectPostingForHeadsUpEnabled) {
            val channelId = notificationBuilder.channelId
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel =
                notificationManager.getNotificationChannel(channelId)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_HIGH) {
                return true
            }
        }
        return false
    }

    /**
     * Queues a ShowNotificationTask that holds this manager, the context and the payload on a
     * background executor, so the caller returns before any display work starts.
     */
    fun handlePayloadAsync(context: Context, payload: Bundle) {
        sdkInstance.logger.print { "handlePayloadAsync() : Processing payload in background." }
        ImageUtils.executeInBackground(ShowNotificationTask(this, context, payload))
    }

    /**
     * Skips the callback for re-renders, so the display callback fires for the first render only.
     */
    fun notifyListenerOnDisplay(context: Context, bundle: Bundle) {
        sdkInstance.logger.print { "notifyListenerOnDisplay() : Notifying listener about display." }
        if (!PushUtils.isReRender(bundle)) {
            ImageUtils.executeInBackground(ListenerCallbackTask(this, context, bundle, 5))
        }
    }

    /**
     * Lets the cached listener handle the click first. When its b call returns true, redirection
     * is skipped; otherwise PushRedirectionHandler redirects with the payload. Any failure is
     * logged, not thrown.
     */
    fun showPushDialog(
        pushPayload: Bundle,
        activity: Activity?,
    ) {
        val sdkInstance = sdkInstance
        try {
            sdkInstance.logger.print { "showPushDialog() : Will try to show dialog." }
            if (ModuleState.getCache(sdkInstance).messageListener.b(pushPayload, activity)) {
                sdkInstance.logger.print { "showPushDialog() : Handled by the listener." }
                return
            }
            sdkInstance.logger.print { "showPushDialog() : Handling redirection." }
            PushRedirectionHandler(sdkInstance).handleRedirection(pushPayload, activity)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "showPushDialog() : " }
        }
    }

    /**
     * For first displays only, queues the shown-state task and tracks the impression, passing
     * isExistingNotification through; re-notify payloads persist nothing. showNotification passes
     * whether the channel is heads-up.
     */
    fun persistNotificationState(
        context: Context,
        notificationBuilder: NotificationPayload,
        isExistingNotification: Boolean,
    ) {
        sdkInstance.logger.print { "persistNotificationState() : Persisting notification state." }
        val configuration = notificationBuilder.payload
        if (!configuration.getBoolean("moe_re_notify", false)) {
            sdkInstance.logger.print { "persistNotificationState() : Saving shown state." }
            sdkInstance.taskHandler.execute(
                NotificationShownTask(
                    context,
                    this,
                    notificationBuilder,
                    5
                )
            )
            PushEventUtils.trackNotificationImpression(
                context,
                sdkInstance,
                configuration,
                isExistingNotification
            )
        }
        sdkInstance.logger.print { "persistNotificationState() : Completed." }
    }

    /**
     * Posts a group summary, tagged with the group key, when the payload has a group key and
     * either the global drawer setting or the payload's own flag allows several notifications. It
     * reuses the channel config that buildNotification may already have switched to the default
     * channel, with the same small icon and common properties as the main notification.
     */
    fun showSummaryNotification(
        context: Context,
        notificationContext: NotificationBuildContext,
        notificationBuilder: NotificationPayload,
    ) {
        sdkInstance.logger.print { "showSummaryNotification() : Will try to show summary notification." }
        val addOnFeatures = notificationBuilder.addOnFeatures
        val summaryTag = addOnFeatures.groupKey

        if (summaryTag == null ||
            !(sdkInstance.initConfig.push.meta.isMultipleNotificationInDrawerEnabled || addOnFeatures.isMultipleNotificationEnabled)
        )
            return

        val channelConfig = notificationContext.payload
        val builder = NotificationCompat.Builder(notificationContext.context, channelConfig.channelId)

        builder.setGroup(channelConfig.addOnFeatures.groupKey)
        builder.setGroupSummary(true)

        // small icon
        val smallIcon = notificationContext.sdkInstance.initConfig.push.meta.smallIcon
        if (smallIcon != -1)
            builder.setSmallIcon(smallIcon)

        notificationContext.applyCommonProperties(builder)

        val notification = builder.build()
        PushUtils.postNotification(
            context,
            notification,
            summaryTag
        )
    }

    /**
     * Records a displayed campaign in two places. On first display it inserts a CAMPAIGNLIST row
     * with expiry, sent time, campaign id and notification id; it also stores the last-shown
     * campaign id and tag that clearPreviousNotification reads for the next campaign.
     */
    fun saveCampaignState(
        context: Context,
        notificationBuilder: NotificationPayload,
        isExistingPushSpam: Boolean,
        notificationTag: String?,
    ) {
        sdkInstance.logger.print { "saveCampaignState() : Campaign ${notificationBuilder.campaignId}" }
        val storeProvider = ModuleState.getRepository(context, sdkInstance)

        val isReNotify = notificationBuilder.payload.getBoolean("moe_re_notify", false)
        val campaignId = notificationBuilder.campaignId

        if (!isReNotify) {
            val notificationId = notificationBuilder.addOnFeatures.notificationId
            val sentTime = notificationBuilder.campaignMeta.sentTime
            val localRepository = storeProvider.localRepository
            try {
                val dbAdapter = localRepository.dataAccessor.dbAdapter
                val marshallingHelper = localRepository.marshallingHelper
                // campaign entries expire after 28 days
                val expiryTime = System.currentTimeMillis() + 2419200000L
                val values = marshallingHelper.getCampaignContentValues(
                    expiryTime,
                    sentTime,
                    campaignId,
                    notificationId
                )
                dbAdapter.database.insert("CAMPAIGNLIST", values)
            } catch (ex: Throwable) {
                localRepository.sdkInstance.logger.print(1, ex) { "saveCampaignState() : Could not save campaign." }
            }
        }

        // When isExistingPushSpam is true, as for skip-display campaigns, the last-shown
        // preferences are left alone. A null tag updates only the campaign id and leaves the
        // previous tag in place.
        if (!isExistingPushSpam) {
            storeProvider.localRepository.dataAccessor.preference.putString(
                "PREF_LAST_SHOWN_CAMPAIGN_ID",
                campaignId
            )
            if (notificationTag != null)
                storeProvider.localRepository.dataAccessor.preference.putString(
                    "PREF_LAST_SHOWN_NOTIFICATION_TAG",
                    notificationTag
                )
        }
    }
}
