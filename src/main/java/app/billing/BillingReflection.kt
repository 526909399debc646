package app.billing

import java.lang.reflect.Method

/** Reflection helpers for the app's billing library, which the SDK does not link against. */
object BillingReflection {

    /** The kinds of purchase the billing library is asked about, with its product-type names. */
    enum class QueryType(@JvmField val productType: String) {
        INAPP("inapp"),
        SUBS("subs"),
    }

    /** Loads [name], or gives null when the app does not have it. */
    @JvmStatic
    fun getClass(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        null
    }

    /** The public method [name] of [clazz] with [parameterTypes], or null. */
    @JvmStatic
    fun getMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? = try {
        clazz.getMethod(name, *parameterTypes)
    } catch (e: NoSuchMethodException) {
        null
    }

    /**
     * Calls [method] on [obj] (null for a static method) with [args]; null when the call fails or
     * when an instance method has no object.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        val target = if (obj != null) clazz.cast(obj) else null
        if (target == null && !java.lang.reflect.Modifier.isStatic(method.modifiers)) return null
        return try {
            method.invoke(target, *args)
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}
