package providers

/** Supplies one value on demand (a flag value, read when asked for). */
interface ListProvider {
    fun get(): Any?
}
