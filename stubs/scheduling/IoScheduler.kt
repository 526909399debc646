// Stand-in for the coroutine library's IO dispatcher (internal in the library) under its
// repackaged name.
package scheduling

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class IoScheduler private constructor() {
    companion object {
        @JvmField
        val INSTANCE: CoroutineContext = Dispatchers.IO
    }
}
