// Stand-in for a messaging library's blocking call run on a worker thread: returns its result or
// throws.
package messaging

fun interface BlockingTask {
    fun execute(): Any?
}
