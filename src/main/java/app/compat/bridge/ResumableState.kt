/*
 * Holds the state of one select-style waiter in a single volatile field that is changed only by
 * compare-and-set through stateUpdater. attemptResume queues offered values in a list while the
 * state is REGISTRATION or already a list, and reports cancelled and completed states through
 * return codes. cancel moves any state except COMPLETED to CANCELLED. handle and result are plain
 * fields stored by setHandle and setResult.
 */
package app.compat.bridge


import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlinx.coroutines.DisposableHandle
import jobs.SegmentWaiter
import jobs.Selectable
import jobs.TransientState

import sync.SlotSegment
import sync.StateMarker

import app.util.CollectionUtils

class ResumableState<R> : Selectable, SelectionHandle, SegmentWaiter {
    @JvmField
    var handle: DisposableHandle? = null

    @JvmField
    var result: Any? = null

    // accessed through stateUpdater by name
    @Volatile
    private var `state$volatile`: Any? = null

    override fun setHandle(handle: DisposableHandle?) {
        this.handle = handle
    }

    override fun tryResume(value: Any?, data: Any?): Boolean {
        return attemptResume(value) == 0
    }

    /**
     * Retries until its compare-and-set succeeds or COMPLETED is seen; every other state, queued
     * values included, is replaced by CANCELLED.
     */
    override fun cancel(cause: Throwable?) {
        while (true) {
            val updater = stateUpdater
            val current = updater.get(this)
            if (current === SelectState.COMPLETED) {
                return
            }
            val cancelled: StateMarker = SelectState.CANCELLED
            do {
                if (updater.compareAndSet(this, current, cancelled)) {
                    return
                }
            } while (updater.get(this) === current)
        }
    }

    override fun onCancellation(segment: SlotSegment<*>, index: Int) {
    }

    override fun setResult(result: Any?) {
        this.result = result
    }

    /**
     * Returns 1 once the value is queued, 2 when cancelled, and 3 when completed or in a
     * CancelledState, and spins while a TransientState is present. REGISTRATION becomes a
     * one-element list, and an existing list is replaced by a new list with the value appended.
     * Any other state, the initial null included, throws IllegalStateException.
     */
    fun attemptResume(value: Any?): Int {
        var current: Any? = null
        while (true) {
            val updater = stateUpdater
            current = updater.get(this)
            if (current is TransientState) {
                continue
            }
            if (current == SelectState.COMPLETED || current is ResumableState<*>.CancelledState) {
                return 3
            }
            if (current == SelectState.CANCELLED) {
                return 2
            }
            if (current == SelectState.REGISTRATION) {
                val list = listOf(value)
                do {
                    if (updater.compareAndSet(this, current, list)) {
                        return 1
                    }
                } while (updater.get(this) === current)
                // The state changed before the compare-and-set, so the checks restart from a fresh
                // read.
                continue
            }
            if (current !is List<*>) {
                break
            }
            val list = CollectionUtils.append(current, value)
            do {
                if (updater.compareAndSet(this, current, list)) {
                    return 1
                }
            } while (updater.get(this) === current)
        }
        throw IllegalStateException("Unexpected state: $current")
    }

    inner class CancelledState

    companion object {
        /**
         * The name string has to match the backing field exactly, and that field has to stay
         * volatile, or newUpdater fails when the class is initialised.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<ResumableState<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ResumableState::class.java, Any::class.java, "state\$volatile")
                as AtomicReferenceFieldUpdater<ResumableState<*>, Any?>
    }
}
