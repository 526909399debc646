package threading

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * @property tag The tag to be used for newly created threads.
 */
class NamedThreadFactory(private val tag: String) : ThreadFactory {

    /**
     * Counting starts at 1, so threads are named "tag-1", "tag-2", and so on.
     */
    private val counter = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        // getAndIncrement keeps numbers unique when threads are created concurrently.
        val count: Int = counter.getAndIncrement()
        val newThreadName = "$tag-$count"
        return Thread(runnable, newThreadName)
    }
}
