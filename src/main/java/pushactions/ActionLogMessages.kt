package pushactions

import functions.Action

private const val TAG = "RichPush_6.1.0_PushActionProcessor"

/** Log text: the action about to be processed. */
class CacheTaskLambda(private val processor: PushActionProcessor, private val kind: Int) : Action {
    override fun invoke(): Any? = "$TAG process() : Action: ${processor.action}"
}

/** Log text: a progress update starts. */
class ProgressUpdateMessage(private val processor: PushActionProcessor) : Action {
    override fun invoke(): Any? = "$TAG onProgressUpdate() : Will try to update the progress."
}

/** Log text: the tag of the notification to update. */
class NotificationTagMessage(private val processor: PushActionProcessor, private val tag: String?) : Action {
    override fun invoke(): Any? = "$TAG onProgressUpdate() : Notification tag: $tag"
}

/** Log text: the notification is no longer shown, so its progress alarm is cancelled. */
class NotificationMissingMessage(
    private val kind: Int,
    private val processor: PushActionProcessor,
    private val tag: String?,
) : Action {
    override fun invoke(): Any? =
        "$TAG onProgressUpdate() : Notification with tag $tag is not active, cancelling the progress alarm."
}

/** Log text: a template timer expired. */
class TimerExpiryMessage(private val processor: PushActionProcessor, private val kind: Int) : Action {
    override fun invoke(): Any? = "$TAG onTimerExpiry() : Payload: ${processor.payload}"
}

/** Log text: the notification and template that the expired timer updates. */
class TemplateUpdateMessage(
    private val processor: PushActionProcessor,
    private val tag: String?,
    private val templateName: String?,
) : Action {
    override fun invoke(): Any? = "$TAG onTimerExpiry() : Notification tag: $tag, template: $templateName"
}

/** Log text: the template meta of the re-shown notification is written. */
class TemplateMetaMessage : Action {
    override fun invoke(): Any? = "$TAG onTimerExpiry() : Updating the template meta and showing the notification again."

    companion object {
        @JvmField
        val INSTANCE = TemplateMetaMessage()
    }
}
