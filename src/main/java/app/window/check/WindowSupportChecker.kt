/*
 * Runs reflective capability checks or builds a fixed message, chosen by the integer _function
 * given at construction. Case 0 asks whether the window-extensions provider, loaded through the
 * target's class loader, declares a public getWindowExtensions that returns the extensions type.
 * Case 1 asks whether the layout component has public add and remove listener methods that take
 * the consumer class. The target is cast differently in each case, so callers must pair each code
 * with the matching target type.
 */
package app.window.check

import extensions.ClassLoaderHolder
import app.window.loader.ClassLoaderWrapper
import android.app.Activity
import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import functions.Action
import java.lang.reflect.Modifier

/**
 * Arity 0 matches invoke taking no arguments. The result is Any because the cases return either a
 * Boolean or a String.
 */
class WindowSupportChecker<T>(val target: T, val _function: Int) :
    Lambda<Any?>(0), Action {
    override fun invoke(): Any {
        when (_function) {
            0 -> {
                val classLoaderHolder = target as ClassLoaderHolder
                val providerClass =
                    (classLoaderHolder.classLoader as ClassLoader).loadClass(FQN_WINDOW_EXTENSIONS_PROVIDER)
                val getWindowExtensionsMethod =
                    providerClass.getDeclaredMethod(GET_WINDOW_EXTENSIONS_METHOD)
                val windowExtensionsClass = (classLoaderHolder.classLoader as ClassLoader)
                    .loadClass(FQN_WINDOW_EXTENSIONS)
                // Both conditions must hold: a method with this name but another return type, or
                // without public access, yields false rather than an exception.
                val hasValidWindowExtensionsProvider =
                    getWindowExtensionsMethod.returnType == windowExtensionsClass &&
                            Modifier.isPublic(getWindowExtensionsMethod.modifiers)
                return hasValidWindowExtensionsProvider
            }
            1 -> {
                val classLoaderWrapper = target as ClassLoaderWrapper
                // a missing consumer class means the layout component is not supported
                val consumerClass = try {
                    classLoaderWrapper.provider.load()
                } catch (e: ClassNotFoundException) {
                    null
                } ?: return false
                val windowLayoutComponentClass = classLoaderWrapper.classLoader
                    .loadClass(FQN_WINDOW_LAYOUT_COMPONENT)
                val addListenerMethod = windowLayoutComponentClass.getMethod(
                    ADD_INFO_LISTENER_METHOD,
                    Activity::class.java,
                    consumerClass
                )
                val removeListenerMethod = windowLayoutComponentClass.getMethod(
                    REMOVE_INFO_LISTENER_METHOD,
                    consumerClass
                )
                val hasValidWindowManagerLayout =
                    Modifier.isPublic(addListenerMethod.modifiers) &&
                            Modifier.isPublic(removeListenerMethod.modifiers)
                return hasValidWindowManagerLayout
            }
            // Value 2 ignores target. Any other value casts target to JSONObject, which throws
            // ClassCastException for any other type.
            2 -> return "InboxCore_4.1.0_MoEInboxHelper deleteMessage() : "
            else -> return "MoEPluginBase_5.1.1__PluginHelper deleteUser() : Payload Json: ${target as JSONObject}"
        }
    }

    companion object {
        internal const val ADD_INFO_LISTENER_METHOD = "addWindowLayoutInfoListener"

        private const val FQN_WINDOW_EXTENSIONS = "androidx.window.extensions.WindowExtensions"

        private const val FQN_WINDOW_EXTENSIONS_PROVIDER =
            "androidx.window.extensions.WindowExtensionsProvider"

        private const val FQN_WINDOW_LAYOUT_COMPONENT =
            "androidx.window.extensions.layout.WindowLayoutComponent"

        private const val GET_WINDOW_EXTENSIONS_METHOD = "getWindowExtensions"

        internal const val REMOVE_INFO_LISTENER_METHOD = "removeWindowLayoutInfoListener"
    }
}
