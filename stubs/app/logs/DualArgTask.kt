// Stand-in for the queued-call runnable of the sqflite plug-in (a Flutter plug-in, which no
// registry serves): runs the operation [second] on the database [first]; [kind] 7.
package app.logs

import sqlite.Database
import sqliteops.MethodOperation

class DualArgTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        (first as Database).execute(second as MethodOperation)
    }
}
