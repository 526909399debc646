/*
 * Gives callers per-app access to the inbox, and each method first looks up the SDK instance for
 * appId through SdkInstanceManager. The two read methods pair the instance's account metadata with
 * data from the repository that InboxInstanceRegistry supplies. They return null when no instance
 * exists, and when something throws they log it and return an empty list or a zero count. Click
 * tracking and deletion hand a runnable to the instance's task handler, and they return silently
 * when there is no instance.
 */
package inbox.helper

import android.content.Context

import app.logs.SdkInstanceManager

import helperlogs.HelperLogMessage

import inbox.helper.InboxData

import inboxlogs.DelegatingLogMessage
import inboxlogs.TagLogMessage

import inboxmodel.AccountMetaCount
import inboxmodel.InboxMessage
import app.dravetor.DispatchRunnable
import app.richpush.templates.DiagnosticLambda
import app.window.check.WindowSupportChecker

import app.logger.Logger2

import logtext.ArgumentLogMessage

import app.inbox.InboxInstanceRegistry

import app.common.LogScope

import app.support.ImageUtils

class InboxMessageHelper {

  companion object {
    @JvmField
    var instance: InboxMessageHelper? = null
  }

  /**
   * Returns null only when appId has no SDK instance; otherwise it returns an InboxData whose
   * message list is empty if loading throws.
   */
  fun fetchAllMessages(
    context: Context,
    appId: String
  ): InboxData? {
    val sdkInstance = SdkInstanceManager.getInstance(appId)
    return if (sdkInstance != null) {
      try {
        sdkInstance.logger.log(message = ArgumentLogMessage("", 4))

        if ("".isBlank()) {
          val accountMeta = ImageUtils.accountMetaForInstance(sdkInstance)

          val data = InboxInstanceRegistry.getInstance(context, sdkInstance).repository.fetchAllMessages()

          InboxData(accountMeta, data)
        } else {
          val accountMeta = ImageUtils.accountMetaForInstance(sdkInstance)

          val data = InboxInstanceRegistry.getInstance(context, sdkInstance).fetchMessages("")

          InboxData(accountMeta, data)
        }
      } catch (t: Throwable) {
        sdkInstance.logger.log(1, t, message = TagLogMessage("", 5))

        // The metadata is fetched again because the value from the try block is out of scope here;
        // if this call throws as well, the exception reaches the caller.
        val accountMeta = ImageUtils.accountMetaForInstance(sdkInstance)

        InboxData(accountMeta, emptyList())
      }
    } else {
      Logger2.print(1) {
        "InboxCore_4.1.0_MoEInboxHelper fetchAllMessages(): Instance not initialised $appId"
      }

      null
    }
  }

  /**
   * Null means appId has no instance, while a failure during counting yields 0, so a count of 0
   * alone does not separate an error from an inbox with no unclicked messages.
   */
  fun getUnClickedMessagesCount(context: Context, appId: String): AccountMetaCount? {
    val sdkInstance = SdkInstanceManager.getInstance(appId)
    return if (sdkInstance != null) {
      try {
        val accountMeta = ImageUtils.accountMetaForInstance(sdkInstance)

        sdkInstance.logger.log(message = DelegatingLogMessage(LogScope(19), 2))

        val unClickedMessagesCount =
          InboxInstanceRegistry.getInstance(context, sdkInstance).repository.getUnClickedMessageCount()

        AccountMetaCount(accountMeta, unClickedMessagesCount)
      } catch (t: Throwable) {
        sdkInstance.logger.log(1, t, message = HelperLogMessage(this, 1))

        val accountMeta = ImageUtils.accountMetaForInstance(sdkInstance)

        AccountMetaCount(accountMeta, 0L)
      }
    } else {
      Logger2.print(1) {
        "InboxCore_4.1.0_MoEInboxHelper getUnClickedMessagesCount(): Instance not initialised $appId"
      }

      null
    }
  }

  /**
   * Marks [inboxMessage] clicked and tracks the click, on the executor of the instance of [appId];
   * nothing happens when appId has no SDK instance.
   */
  fun trackMessageClicked(context: Context, inboxMessage: InboxMessage, appId: String) {
    val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
    try {
      sdkInstance.taskHandler.execute(DispatchRunnable(context, sdkInstance, inboxMessage, 2))
    } catch (t: Throwable) {
      // A throw while handing over the runnable is logged and swallowed, and the caller gets no
      // signal.
      sdkInstance.logger.log(1, t, message = DiagnosticLambda(this, 2))
    }
  }

  /** Deletes [inboxMessage] from the inbox of [appId] on the instance's executor. */
  fun deleteMessage(context: Context, inboxMessage: InboxMessage, appId: String) {
    val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
    try {
      // Mode 0 of InboxTask deletes the row of the MESSAGES table whose _id equals the message id.
      sdkInstance.taskHandler.execute(InboxTask(context, sdkInstance, inboxMessage, 0))
    } catch (t: Throwable) {
      sdkInstance.logger.log(1, t, message = WindowSupportChecker(this, 2))
    }
  }
}
