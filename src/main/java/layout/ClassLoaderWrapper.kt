package layout

/**
 * The class loader of the window-layout component, and the [provider] of the consumer class that
 * its listener methods take.
 */
class ClassLoaderWrapper(
    @JvmField val classLoader: ClassLoader,
    @JvmField val provider: ConsumerClassProvider = ConsumerClassProvider.of(classLoader),
) {

    /** Loads the consumer class, or gives null when the platform has none. */
    fun interface ConsumerClassProvider {
        @Throws(ClassNotFoundException::class)
        fun load(): Class<*>?

        companion object {
            /** The platform consumer (java.util.function.Consumer) as [loader] sees it. */
            fun of(loader: ClassLoader): ConsumerClassProvider = ConsumerClassProvider {
                try {
                    loader.loadClass("java.util.function.Consumer")
                } catch (e: ClassNotFoundException) {
                    null
                }
            }
        }
    }
}
