// Stand-in for androidx.window's reflection helpers (internal in the library).
package reflection

import java.lang.reflect.Method
import kotlin.reflect.KClass

object ReflectionUtils {
    /** Whether [method] returns [clazz], boxed or primitive. */
    @JvmStatic
    fun doesReturn(method: Method, clazz: KClass<*>): Boolean = doesReturn(method, clazz.java)

    @JvmStatic
    fun doesReturn(method: Method, clazz: Class<*>): Boolean = method.returnType == clazz
}
