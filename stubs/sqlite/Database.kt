// Stand-in for a database of the sqflite plug-in (a Flutter plug-in, which no registry serves):
// its SQLite database and the queue of method calls run on it. Called members only.
package sqlite

import android.database.sqlite.SQLiteDatabase
import sqliteops.MethodOperation

class Database(@JvmField val id: Int, @JvmField val sqliteDatabase: SQLiteDatabase) {

    /** The transaction state captured for the worker running this database's calls. */
    class Captured {
        @Volatile @JvmField var active: Boolean = false

        fun isActive(): Boolean = active
    }

    @JvmField val captured: Captured = Captured()

    private val pending = ArrayList<MethodOperation>()

    /** Queues [operation]; [task] runs it. */
    fun enqueue(operation: MethodOperation, task: Runnable) {
        synchronized(pending) { pending.add(operation) }
        task.run()
    }

    /** Runs [operation] and removes it from the queue. */
    fun execute(operation: MethodOperation) {
        synchronized(pending) { pending.remove(operation) }
        operation.result.notImplemented()
    }
}
