package coroutines

/**
 * Two internals of kotlinx.coroutines' job machinery, reached by reflection because they are not
 * public: the "completing, waiting for children" state marker, and the unboxing of an
 * incomplete-state box into the state it holds.
 */
object JobSupportInternals {
    private val support: Class<*> = Class.forName("kotlinx.coroutines.JobSupportKt")

    @JvmField
    val COMPLETING_WAITING_CHILDREN: Any =
        support.getDeclaredField("COMPLETING_WAITING_CHILDREN").apply { isAccessible = true }.get(null)

    private val unbox = support.getDeclaredMethod("unboxState", Any::class.java).apply { isAccessible = true }

    /** The state held by an incomplete-state box, or [state] itself when it is not boxed. */
    @JvmStatic
    fun unboxState(state: Any?): Any? = unbox.invoke(null, state)
}
