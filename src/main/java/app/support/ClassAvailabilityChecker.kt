package app.support

/** Tells whether optional classes (integration kits, modules) are on the class path. */
class ClassAvailabilityChecker {

    /** True when every class in [classNames] can be loaded; none is initialised. */
    fun isAvailable(classNames: Array<String>): Boolean = classNames.all {
        try {
            Class.forName(it, false, javaClass.classLoader)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
