// Stand-in for androidx.window's safe extensions provider (its loader is private in the library):
// the class loader that the window extensions are looked up in.
package extensions

class ExtensionsLoader(@JvmField val loader: ClassLoader)
