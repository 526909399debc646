/*
 * Serves two roles, one per interface. As a critical section, it asks the uploader's event store
 * whether events are pending for a transport context. As a completion listener, it passes the task
 * and a void reply to AnalyticsBridge.
 */
package app.bridge2

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard as SyncGuard
import com.google.android.datatransport.runtime.TransportContext
import app.upload.EventUploader
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TaskCompleteListener2(
    val first: Any?,
    val second: Any?
) : OnCompleteListener<Any?>, SyncGuard.CriticalSection<Any?> {


    /**
     * first and second are read as different types in each role, so an instance built for one role
     * fails with ClassCastException if called through the other.
     */
    override fun execute(): Any? {
        val uploader = first as EventUploader
        val transportContext = second as TransportContext
        return uploader.eventStore.hasPendingEventsFor(transportContext)
    }

    override fun onComplete(task: Task<Any?>) {
        val reply = second as VoidReply
        AnalyticsBridge.completeWithVoid(task, reply)
    }

}
