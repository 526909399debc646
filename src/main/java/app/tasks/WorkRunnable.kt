/*
 * Runs one of seven actions chosen by kind on three untyped slots that are cast inside run, and
 * kind 0 matches MultiTaskRunnable's kind 0. Kind 1 finishes a WorkManager worker, dropping it
 * from the processor and telling listeners whether to reschedule. Kind 2 sets a SQLite locale and
 * answers a Flutter method call, kind 3 cancels unfinished work with a tag and kind 4 forwards a
 * media format change. Kind 5 runs the self-handled in-app lookup, and each path through it ends
 * by notifying the listener, handing off to a controller or logging an error. Any other kind
 * passes a value map to a module handler.
 */
package app.tasks

import android.content.Context
import android.util.Pair
import androidx.work.impl.WorkDatabase
import app.logs.ComponentRegistry
import app.logs.CoreControllerLogSupplier
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as CallResult
import futures.FutureAdapter
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppCampaignManager
import app.inapp4.InAppUtils
import inapp.SelfHandledErrorLog
import inapp.SelfHandledLog
import inapp.SelfHandledRenderLog
import inapp.SelfHandledWarning
import testinapp.TestInAppEventTrackItem as InAppEvent
import inapp.tracking.TestInAppTracker
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import messages.CampaignMessage
import app.model.SdkInstance
import app.payload.SelfHandledPayload
import app.player.SourceList
import selfhandled.SelfHandledListener
import sqlite.Database
import androidx.work.impl.WorkManagerImpl
import work.WorkProcessor
import androidx.work.impl.WorkerWrapper
import androidx.work.Logger as WorkLogger
import androidx.work.impl.model.generationalId
import workutil.WorkCancellation
import java.util.Locale
import java.util.concurrent.ExecutionException

class WorkRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val handler = first as DataLocalRepository
                val completer = third as DelegatingFuture.Completer
                val runnable = second as Runnable
                val task = TaskDispatchRunnable(0, runnable, completer)
                handler.executor.execute(task)
            }
            1 -> {
                val processor = first as WorkProcessor
                val future = second as FutureAdapter.AdapterFuture
                val runner = third as WorkerWrapper
                // Reschedules when the outcome can't be read.
                val reschedule = try {
                    // get() blocks this thread until the delegate completes, and its Boolean
                    // result becomes the reschedule flag.
                    future.delegate.get() as Boolean
                } catch (err: InterruptedException) {
                    true
                } catch (err: ExecutionException) {
                    true
                }
                synchronized(processor.lock) {
                    val generationalId = runner.workSpec.generationalId()
                    val workSpecId = generationalId.workSpecId
                    // Identity comparison means the entry is removed only if it is still this
                    // exact runner; a different runner registered under the same id stays.
                    if (processor.findWorker(workSpecId) === runner) {
                        processor.removeWorker(workSpecId)
                    }
                    WorkLogger.get().debug(
                        WorkProcessor.LOG_TAG,
                        WorkProcessor::class.java.simpleName + " " + workSpecId +
                            " executed; reschedule = " + reschedule,
                    )
                    // Listeners are told of every completion, whether or not the entry was
                    // removed, and while the lock is still held.
                    for (listener in processor.listeners) {
                        listener.onExecuted(generationalId, reschedule)
                    }
                }
            }
            2 -> {
                val database = second as Database
                val result = third as CallResult
                // The locale argument is read as a nullable String and turned into a Locale with
                // forLanguageTag; a null tag makes that call throw, which the catch below reports.
                val locale = (first as MethodCall).argument<String>("locale")
                try {
                    database.sqliteDatabase.setLocale(Locale.forLanguageTag(locale))
                    // The result is answered exactly once: success with null, or error code
                    // sqlite_error with the exception message appended and no details.
                    result.success(null)
                } catch (e: Exception) {
                    result.error("sqlite_error", "Error calling setLocale: " + e.message, null)
                }
            }
            // Every unfinished work spec carrying the tag is cancelled one by one through
            // WorkManagerImpl; when none match, nothing happens.
            3 -> for (id in (first as WorkDatabase).workSpecDao().getUnfinishedWorkWithTag(second as String)) {
                WorkCancellation.cancel(third as WorkManagerImpl, id)
            }
            4 -> {
                val listener = (first as SourceList.EventForwarder).outer.eventListener
                val pair = second as Pair<*, *>
                // The pair carries the index and the media period id, and third is the load data;
                // the listener comes from the forwarder's enclosing object.
                val index = pair.first as Int
                val periodId = pair.second as MediaSource.MediaPeriodId
                listener.onDownstreamFormatChanged(
                    index,
                    periodId,
                    third as MediaLoadData,
                )
            }
            5 -> {
                val context = first as Context
                val sdkInstance = second as SdkInstance
                // A new manager is built on each run and serves for the lookup, the payload
                // building and the log context.
                val manager = InAppCampaignManager(context, sdkInstance)
                val listener = third as SelfHandledListener
                try {
                    sdkInstance.logger.log(message = SelfHandledLog(manager, 2))
                    // When showing isn't allowed, the listener is called with no payload and no
                    // campaign, and nothing is tracked.
                    if (!InAppUtils.canShow(context, sdkInstance)) {
                        InAppUtils.notifyListener(sdkInstance, null, null, listener)
                    } else {
                        InAppUtils.prepare(context, sdkInstance)
                        val attributes = InAppUtils.eventAttributes(sdkInstance)
                        // The test event is tracked before the campaign lookup, so it is recorded
                        // even when no campaign is found.
                        val event = InAppEvent("SHOW_SELF_HANDLED_TRIGGERED", attributes)
                        TestInAppTracker.trackEvent(sdkInstance, event)
                        val campaign = manager.findCampaign(
                            CampaignRepositoryFactory.cacheFor(sdkInstance).campaigns as List<*>,
                        )
                        if (campaign == null) {
                            InAppUtils.notifyListener(sdkInstance, null, null, listener)
                        } else {
                            sdkInstance.logger.log(message = CampaignMessage(23, manager, campaign))
                            val payload = manager.buildPayload(campaign, null)
                            // A campaign whose payload can't be built is still passed to the
                            // listener, with a null payload, after a level 1 warning.
                            if (payload == null) {
                                sdkInstance.logger.log(level = 1, message = SelfHandledWarning(manager, 2))
                                InAppUtils.notifyListener(sdkInstance, null, campaign, listener)
                            } else if (InAppUtils.requiresController(campaign)) {
                                sdkInstance.logger.log(message = SelfHandledRenderLog(manager, 2))
                                CampaignRepositoryFactory.controllerFor(sdkInstance)
                                    .showSelfHandled(context, campaign, payload, listener)
                            } else {
                                InAppUtils.notifyListener(
                                    sdkInstance,
                                    payload as SelfHandledPayload,
                                    campaign,
                                    listener,
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any Throwable in this flow is logged at level 1 and swallowed; no listener
                    // call follows it.
                    sdkInstance.logger.log(1, e, message = SelfHandledErrorLog(manager, 3))
                }
            }
            else -> {
                // Reached for every kind other than 0 to 5; update failures are logged with the
                // module's own sdkInstance and not rethrown.
                val module = ComponentRegistry.moduleFor(first as SdkInstance)
                val context = second as Context
                val values = third as LinkedHashMap<String, Any?>
                try {
                    module.handler.update(context, values)
                } catch (e: Throwable) {
                    module.sdkInstance.logger.log(1, e, message = CoreControllerLogSupplier(module, 1))
                }
            }
        }
    }
}
