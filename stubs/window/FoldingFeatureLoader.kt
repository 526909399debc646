// Stand-in for androidx.window's safe layout component provider (its loader is private in the
// library): the class loader that the folding feature class is looked up in.
package window

class FoldingFeatureLoader(@JvmField val loader: ClassLoader)
