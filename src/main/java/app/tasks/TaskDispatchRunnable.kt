/*
 * Runs one of seven actions chosen by kind on an untyped target and argument, which are cast only
 * when run is called. Kind 0 is the wrapper that MultiTaskRunnable and WorkRunnable build, and
 * kind 2 keeps a SerialExecutor moving. Kind 5 deletes every stored campaign whose id is not in a
 * given list. The last branch returns a finished worker to its pool under the pool's lock and
 * reposts workers.
 */
package app.tasks

import app.analytics.AnalyticsHandler
import android.content.Context
import androidx.fragment.app.Q_2
import androidx.fragment.app.d_2
import app.logs.CampaignListLog
import app.logs.DeviceLog
import app.trigger.CampaignEvaluator
import app.trigger.EvaluatorLog
import app.device.add.DeviceAddHandler
import app.core.model.DataPoint as TrackedEvent
import executors.SerialExecutor
import payloads.ValueReceiver
import sqlite.Worker
import sqlite.WorkerPool
import triggermodel.Campaign

class TaskDispatchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runnable = target as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (argument as DelegatingFuture.Completer).outer.logError(e)
                    // Rethrowing after logging lets the executor running this task still see the
                    // failure; Errors are not caught, so they are not logged here.
                    throw e
                }
            }
            1 -> (target as AnalyticsHandler).handle(argument as TrackedEvent)
            2 -> {
                val runnable = target as Runnable
                val executor = argument as SerialExecutor
                try {
                    runnable.run()
                } finally {
                    // runNext sits in finally so the executor moves on to its next task even when
                    // this runnable throws.
                    executor.runNext()
                }
            }
            3 -> {
                val handler = target as DeviceAddHandler
                handler.sdkInstance.logger.log(
                    level = 3,
                    message = DeviceLog(handler, 14),
                )
                handler.addDevice(argument as Context)
            }
            4 -> (target as ValueReceiver).accept(argument)
            5 -> {
                val evaluator = target as CampaignEvaluator
                val sdkInstance = evaluator.sdkInstance
                val excludedIds = argument as ArrayList<Any?>
                try {
                    val campaignsById = evaluator.repository.getCampaigns(evaluator.module)
                    // Matching campaigns are collected first and deleted afterwards, so
                    // deleteCampaign never runs while the map is being iterated. Example: stored
                    // ids a, b, c with b excluded gives pending [a, c].
                    val pending = ArrayList<Campaign>()
                    for (entry in campaignsById.entries) {
                        val id = entry.key as String
                        val campaign = entry.value as Campaign
                        if (!excludedIds.contains(id)) {
                            pending.add(campaign)
                        }
                    }
                    sdkInstance.logger.log(message = CampaignListLog(evaluator, pending))
                    for (campaign in pending) {
                        evaluator.deleteCampaign(campaign)
                    }
                } catch (e: Throwable) {
                    // A failed key cast stops before any deletion, while a failure inside
                    // deleteCampaign leaves earlier deletions in place; either way it is logged at
                    // level 1 and not rethrown.
                    sdkInstance.logger.log(1, e, message = EvaluatorLog(evaluator, 2))
                }
            }
            6 -> {
                val controller: Q_2 = target as d_2
                controller.a(argument as Q_2.c_2)
            }
            else -> {
                val pool = target as WorkerPool
                val worker = argument as Worker
                synchronized(pool) {
                    // Copying the idle set first means the final loop covers only workers that
                    // were idle before this one was added, and tryPost may change pool.idleWorkers
                    // without disturbing that loop.
                    val idleBefore = HashSet(pool.idleWorkers)
                    pool.busyWorkers.remove(worker)
                    pool.idleWorkers.add(worker)
                    val task = worker.task
                    val database = task?.database
                    // Outside a transaction the worker is no longer bound to its database.
                    if (task == null || database == null || !database.captured.isActive()) {
                        // worker.task is read again here, so when there is no task or it has no
                        // database id the map is left unchanged.
                        if (worker.task?.databaseId() != null) {
                            pool.workersByDatabase.remove(worker.task?.databaseId())
                        }
                    }
                    pool.tryPost(worker)
                    for (idle in idleBefore) {
                        pool.tryPost(idle)
                    }
                }
            }
        }
    }
}
