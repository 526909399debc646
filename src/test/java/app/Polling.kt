package app

import org.junit.Assert.assertTrue

/** Polls [condition] every 20 ms until it holds, for up to five seconds, then asserts it. */
fun await(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5_000
    while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertTrue(condition())
}

/** Polls [check] every 20 ms for up to ten seconds; fails with "timed out: [what]" when it never holds. */
fun waitFor(what: String, check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!check()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out: $what")
        Thread.sleep(20)
    }
}
