// Stand-in for the coroutine library's supervisor job (internal in the library) under its
// repackaged name: built by the library's public factory.
package coroutines

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

@Suppress("FunctionName")
fun SupervisorJobImpl(parent: Job?): CompletableJob = SupervisorJob(parent)
