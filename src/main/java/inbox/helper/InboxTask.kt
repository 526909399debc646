/*
 * Runs one of several deferred jobs chosen by mode, with context, payload and extra holding
 * untyped arguments that run casts back to the types each job expects. Mode 0 deletes an inbox
 * message row, and mode 1 decodes a JSON payload and answers a call result with the user
 * attributes of the matching instance. Mode 2 forwards a node change to a tracker, and any other
 * mode serves a self-handled in-app campaign request. If the stored arguments do not match the
 * mode, run throws ClassCastException at the casts, which sit outside every try block.
 */
package inbox.helper

import android.content.Context

import kotlinx.serialization.json.JsonObject

import app.callbacks2.ResultListener

import app.pushcall.CallContext

import app.logs.ComponentRegistry
import core.DbErrorMessage
import app.logs.SdkInstanceManager

import flags.DebugFlags

import host.NodeHost

import app.inapp4.CampaignRepositoryFactory
import inapp.ControllerFailureMessage
import inapp.ControllerPendingMessage
import inapp.ControllerQueuedMessage
import inapp.ControllerStatusMessage
import inapp.ControllerSyncMessage
import app.inapp4.InAppController
import app.inapp4.InAppUtils

import inboxmodel.InboxMessage

import json.ParseErrorMessage
import json.PayloadParser

import app.logger.Logger2

import logtext.ArgumentLogMessage

import node.TreeNode

import org.json.JSONObject

import owner.NodeChange

import plugin.base.model.PayloadData

import app.pluginlog.LogContext.logger as pluginLogger

import app.inbox.InboxInstanceRegistry

import repolog.RepositoryLogMessage

import app.model.SdkInstance

import app.executor.SdkTask

import app.support.ImageUtils

import java.lang.ref.WeakReference

/**
 * A deferred action; [mode] selects which one [run] performs.
 */
class InboxTask : Runnable {

  /**
   * Fixed at construction; 0, 1 and 2 each pick their own branch in run, and every other value
   * falls to the in-app branch.
   */
  val mode: Int

  val context: Any?

  val payload: Any?

  val extra: Any?

  constructor(callContext: CallContext, context: Context, extra: JsonObject) {
    // Mode 1 stores the call context as payload and the JSON as extra, the same order in which the
    // mode 1 branch casts them.
    this.mode = 1
    this.context = context
    this.payload = callContext
    this.extra = extra
  }

  constructor(context: Any?, payload: Any?, extra: Any?, mode: Int) {
    this.mode = mode
    this.context = context
    this.payload = payload
    this.extra = extra
  }

  override fun run() {
    when (this.mode) {
      0 -> {
        val context = this.context as Context
        val sdkInstance = this.payload as SdkInstance
        val message = this.extra as InboxMessage

        val repository = InboxInstanceRegistry.getInstance(context, sdkInstance).repository

        try {
          val inboxDao = repository.localRepository.inboxDao
          // The id becomes the single bind argument for the _id placeholder, so its text is never
          // spliced into the SQL.
          val args = arrayOf(message.id.toString())
          val dbAdapter = inboxDao.dbAdapter

          // The inner catch logs database errors through the global logger, so the outer catch
          // only sees failures while reaching the DAO and its adapter.
          try {
            dbAdapter.dbHelper.writableDatabase.delete("MESSAGES", "_id = ? ", args)
          } catch (t: Throwable) {
            Logger2.print(1, t, message = DbErrorMessage(dbAdapter, 22))
          }
        } catch (t: Throwable) {
          repository.sdkInstance.logger.log(1, t, message = RepositoryLogMessage(repository, 1))
        }
      }
      1 -> {
        val callContext = this.payload as CallContext
        val context = this.context as Context
        val payloadJson = this.extra as JsonObject

        try {
          pluginLogger().log(message = ArgumentLogMessage(payloadJson, 6))

          // The appId inside the decoded payload, not anything stored on this task, selects the
          // SDK instance.
          val pushBase = PayloadParser.decode(PayloadData.serializer(), payloadJson)
          val sdkInstance = SdkInstanceManager.getInstance(pushBase.instanceMeta.appId)
          val userAttributes = if (sdkInstance != null) {
            ComponentRegistry
                .getAnalyticsManager(context, sdkInstance)
                .localRepository
                .getUserAttributes()
          } else null
          // With no instance for the decoded appId, or no attributes, success is still called, but
          // with null.
          val stringAttrs = if (userAttributes != null) JSONObject(userAttributes).toString() else null

          callContext.result.success(stringAttrs)
        } catch (t: Throwable) {
          // When decoding or the lookup throws, the failure is logged and success receives null.
          pluginLogger().log(1, t, message = ParseErrorMessage.INSTANCE)
          callContext.result.success(null)
        }
      }
      2 -> {
        val host = this.context as NodeHost
        // Reads the flag for its side effect of loading DebugFlags; the value is unused.
        DebugFlags.level
        val owner = host.callback.`this$0`
        owner.tracker.onNodeChanged(this.payload as TreeNode, this.extra as NodeChange)
      }
      else -> {
        val context = this.context as Context
        val appId = this.payload as InAppController
        val callback = this.extra as ResultListener?

        try {
          val sdkInstance = appId.sdkInstance
          val initConfig = appId.syncState

          val isModuleEnabled =
            CampaignRepositoryFactory.getRepository(context, sdkInstance).isModuleEnabled()
          if (!isModuleEnabled) {
            sdkInstance.logger.log(message = ControllerStatusMessage(appId, 2))

            InAppUtils.notifySelfHandledCampaigns(
                sdkInstance,
                emptyList(),
                null,
                callback
            )

            return
          }

          // A sync that finished but failed answers at once with no campaigns instead of waiting.
          if (initConfig.isSynced && !initConfig.isSyncSuccessful) {
            sdkInstance.logger.log(message = ControllerSyncMessage(appId, 6))

            InAppUtils.notifySelfHandledCampaigns(
                sdkInstance,
                emptyList(),
                null,
                callback
            )

            return
          }

          if (!initConfig.isSynced) {
            sdkInstance.logger.log(message = ControllerPendingMessage(appId, 5))

            // Only the latest callback is kept while the sync is pending; an older one is answered now.
            val selfHandledCallback = CampaignRepositoryFactory.getCache(sdkInstance).selfHandledCallback.get()
            if (selfHandledCallback != null) {
              InAppUtils.notifySelfHandledCampaigns(
                  sdkInstance,
                  emptyList(),
                  null,
                  selfHandledCallback
              )
            }

            // Marks a request as waiting and stores the new callback weakly, so if nothing else
            // holds the listener it may be cleared before it is read again.
            appId.hasPendingSelfHandledRequest = true

            CampaignRepositoryFactory.getCache(sdkInstance).selfHandledCallback = WeakReference(callback)

            sdkInstance.logger.log(message = ControllerQueuedMessage(appId, 2))

            return
          }

          // Reached only with the module enabled and a successful sync; the work is queued as a
          // named SdkTask with the application context.
          val dispatcher = sdkInstance.taskHandler

          val appContext = ImageUtils.getApplicationContext(context)

          dispatcher.submit(
              SdkTask(
                  "INAPP_GET_SELF_HANDLED_CAMPAIGNS_TASK", true,
                  app.logs.SdkTask(appContext, sdkInstance, callback!!)
              )
          )

          return
        } catch (t: Throwable) {
        }

        appId.sdkInstance.logger.log(message = ControllerFailureMessage(appId, 4))

        InAppUtils.notifySelfHandledCampaigns(
            appId.sdkInstance,
            emptyList(),
            null,
            callback
        )
      }
    }
  }
}
