// The boundary-interface cast of the served androidx.webkit library under the name the tree calls.
package boundary

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import java.lang.reflect.InvocationHandler

/** Casts a WebView-provider object to a support-library boundary interface. */
object BoundaryProxy {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> cast(type: Class<T>, handler: InvocationHandler?): T =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler) as T
}
