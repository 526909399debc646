package extensions

/** The class loader through which the window-extensions classes of the device are looked up. */
class ClassLoaderHolder(@JvmField val classLoader: ClassLoader)
