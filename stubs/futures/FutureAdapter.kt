// Stand-in for the future wrapper WorkManager's processor listens on (internal in the served
// artifact): the future of one worker's outcome.
package futures

import java.util.concurrent.Future

class FutureAdapter {
    /** Wraps the worker's future as [delegate]. */
    class AdapterFuture(@JvmField val delegate: Future<*>)
}
