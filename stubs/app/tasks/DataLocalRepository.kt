// Stand-in for a local repository of a bundled library (its class is not served in this form):
// only the executor its queued work runs on is named.
package app.tasks

import java.util.concurrent.Executor

class DataLocalRepository(@JvmField val executor: Executor)
