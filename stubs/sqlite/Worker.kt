// Stand-in for a worker thread of the sqflite plug-in (a Flutter plug-in, which no registry
// serves): the database task it runs, if any. Called members only.
package sqlite

class Worker {

    /** A database call in progress. */
    class Task(@JvmField val database: Database?) {
        fun databaseId(): Int? = database?.id
    }

    @JvmField var task: Task? = null
}
