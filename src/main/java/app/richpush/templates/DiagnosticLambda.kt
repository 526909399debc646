package app.richpush.templates

import app.widget.template.RichPushTemplate
import app.window.loader.ClassLoaderWrapper
import functions.Action
import inbox.helper.InboxMessageHelper
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Lambda

/**
 * Runs one of several small tasks on [receiver], chosen by [kind]:
 * log messages for kinds 0, 2 and any other value, a window extension
 * check for kind 1.
 */
class DiagnosticLambda(
    val receiver: Any?,
    val kind: Int,
) : Lambda<Any?>(0), Action {

    // The middle argument is ignored.
    constructor(kind: Int, unused: Any?, receiver: Any?) : this(receiver, kind)

    /**
     * Each branch casts receiver to the type its kind expects, so a receiver of another type
     * throws ClassCastException.
     */
    override fun invoke(): Any =
        when (kind) {
            // This cast is nullable, so a null receiver is printed as null instead of throwing.
            0 ->
                "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBannerText() : Template payload: " +
                    "${receiver as RichPushTemplate?}"
            // This branch returns a Boolean. A missing class or method throws from loadClass or
            // getMethod instead of yielding false.
            1 -> {
                val windowExtensionProvider = receiver as ClassLoaderWrapper
                // Checks that WindowExtensions exposes a public getWindowLayoutComponent
                // returning WindowLayoutComponent.
                val rootClass =
                    (windowExtensionProvider.rootExtensionProxy.loader as ClassLoader)
                        .loadClass(
                            "androidx.window.extensions.WindowExtensions",
                        )

                val windowLayoutMethod = rootClass.getMethod("getWindowLayoutComponent")
                // Class objects are compared by identity, so this class must come from the same
                // loader that resolves the method's return type.
                val windowLayoutClass =
                    windowExtensionProvider.classLoader
                        .loadClass("androidx.window.extensions.layout.WindowLayoutComponent")
                (
                    Modifier.isPublic(windowLayoutMethod.modifiers) &&
                        windowLayoutMethod.returnType == windowLayoutClass
                )
            }
            // The cast only checks the receiver. The returned text never includes it.
            2 -> {
                (receiver as InboxMessageHelper).javaClass
                "InboxCore_4.1.0_MoEInboxHelper trackMessageClicked() : "
            }
            else -> "CallbackHandler onFrameworkDetached() : " + (receiver as String)
        }
}
