// Stand-in for a renamed Facebook SDK holder whose nested callback is posted to run later; the
// served facebook-core has no class with this member, so only the called member is kept.
package com.facebook

class k_2 {
    /** A callback that takes no arguments. */
    fun interface b_2 {
        fun a()
    }
}
