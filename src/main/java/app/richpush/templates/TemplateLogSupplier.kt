/*
 * A zero-argument function whose kind picks one of several unrelated results: log messages for 0,
 * 1 and the default, a loaded class for 2, a boolean API check for 3, and a side-effect call for
 * 4. Target is cast to a kind-specific type on invoke, so a mismatched target throws
 * ClassCastException.
 */
package app.richpush.templates

import android.graphics.Rect
import androidx.activity.n_2
import extensions.ExtensionsLoader
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Lambda
import reflection.ReflectionUtils
import app.widget.template.Template
import text.LogStringFormatter
import window.FoldingFeatureLoader

class TemplateLogSupplier(val target: Any?, val kind: Int) : Lambda<Any>(0), Function0<Any> {

    /**
     * The builder is not stored; the template becomes target with kind 0, producing the
     * image-banner template message.
     */
    constructor(builder: ImageBannerBuilder, template: Template) : this(template, 0)

    override fun invoke(): Any = when (kind) {
        0 -> "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBanner() : Template: ${target as Template}"
        1 -> "RichPush_6.1.0_TimerTemplateBuilder buildExpandedTimerTemplate() : Template: " +
            "${(target as TimerTemplateBuilder).payload.template}"
        // Kind 2 returns the Class object itself; loadClass throws ClassNotFoundException if the
        // class is absent.
        2 -> ((target as ExtensionsLoader).loader as ClassLoader)
            .loadClass("androidx.window.extensions.WindowExtensionsProvider")
        3 -> {
            val featureClass = (target as FoldingFeatureLoader).loader
                .loadClass("androidx.window.extensions.layout.FoldingFeature")
            // getMethod throws NoSuchMethodException when a method is missing, so the boolean only
            // reflects return types and visibility.
            val getBoundsMethod = featureClass.getMethod("getBounds")
            val getTypeMethod = featureClass.getMethod("getType")
            val getStateMethod = featureClass.getMethod("getState")
            // FoldingFeature must expose public getBounds(): Rect, getType(): int and getState(): int
            ReflectionUtils.doesReturn(getBoundsMethod, Rect::class) && Modifier.isPublic(getBoundsMethod.modifiers) &&
                ReflectionUtils.doesReturn(getTypeMethod, Int::class) && Modifier.isPublic(getTypeMethod.modifiers) &&
                ReflectionUtils.doesReturn(getStateMethod, Int::class) && Modifier.isPublic(getStateMethod.modifiers)
        }
        4 -> {
            (target as n_2).a()
            // Kind 4 runs the call for its effect and yields Unit.
            Unit
        }
        else -> LogStringFormatter.build(StringBuilder(), target as String, " fetchMessages() : ")
    }
}
