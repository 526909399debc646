// Stand-in for androidx.window's safe layout component provider (its members are private in the
// library): the extensions provider it checks first, its class loader and the consumer class
// that the layout listeners take.
package app.window.loader

import extensions.ExtensionsLoader

class ClassLoaderWrapper(
    @JvmField val classLoader: ClassLoader,
    @JvmField val rootExtensionProxy: ExtensionsLoader,
    @JvmField val provider: ConsumerProvider,
) {
    /** Loads the consumer class; throws ClassNotFoundException when it is absent. */
    fun interface ConsumerProvider {
        fun load(): Class<*>?
    }
}
