/*
 * Wraps one value whose type depends on the constructor used, and serves it through several
 * unrelated interfaces: window-insets fitting, WebView provider-factory access, a consent-source
 * map, error-event logging and a package-name provider. The kind field records which constructor
 * ran (0 task stub, 1 consent map, 2 consent state, 3 measurement root, 4 event recorder, 5 widget
 * properties), but only toString reads it. Every other member casts value straight to the type it
 * needs, so calling a member that does not match the stored value throws ClassCastException. The
 * consent map is filled through putSource or putSourceCode and serialised by toString.
 */
package app.compat.bridge

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import boundary.BoundaryProxy

import callbacks.HostCallback

import com.google.android.gms.common.internal.Preconditions

import delegate.WindowDelegate

import androidx.core.graphics.Insets

import host.ContextSource

import inject.ValueProvider

import java.lang.reflect.Method
import java.util.EnumMap
import java.util.WeakHashMap

import jobs.TaskState

import measurement.AnalyticsSink
import measurement.ConsentCodec
import measurement.ConsentSource
import measurement.ConsentState
import measurement.ConsentType
import measurement.EventLogger
import measurement.EventRecorder
import measurement.MeasurementConfig
import measurement.MeasurementHost
import measurement.MeasurementRoot

import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONObject

import view.InsetsListener
import view.ViewEntry
import view.ViewHelper
import view.WindowInsetsHolder

import webhost.BridgeHost

import widget.FitWindowsHelper

import sdk.core.ObjectWrapper

open class ProviderHolder : WebViewFactoryBridge, MeasurementHost, EventLogger, ValueProvider, ContextSource, InsetsListener {
    /**
     * Constructor tag: toString writes the consent-code string for 1, the JSON form for 5 and the
     * default text for anything else.
     */
    @JvmField
    val kind: Int

    /**
     * The reference is fixed at construction, though a consent EnumMap held here is still changed
     * in place by putSource and putSourceCode.
     */
    @JvmField
    val value: Any?

    constructor(value: Any?, kind: Int) {
        // Accepts any pair without checking it; fromCode uses it with kind 2, and the insets,
        // WebView and package-name members expect their values to come in through here.
        this.kind = kind
        this.value = value
    }

    /**
     * Starts with an empty map, so toString reports every type as UNSET until sources are put.
     */
    constructor() {
        kind = 1
        value = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
    }

    constructor(root: MeasurementRoot) {
        kind = 3
        // Fails fast on a null root, so verifySink never runs without one.
        Preconditions.checkNotNull(root)
        value = root
    }

    constructor(recorder: EventRecorder) {
        kind = 4
        value = recorder
    }

    constructor(map: EnumMap<ConsentType, ConsentSource>) {
        kind = 1
        // Copies the entries into a fresh EnumMap, so later puts never write into the caller's
        // map, and the caller's later changes do not reach this one.
        val sources = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        value = sources
        sources.putAll(map)
    }

    constructor(properties: JSONObject) {
        kind = 5
        value = properties
    }

    constructor(state: TaskState, entry: TaskState.Entry) {
        // The task arguments are not kept, and the holder carries no value.
        kind = 0
        value = null
    }

    /**
     * Turns the top, left and right system insets into margins on the delegate's inset view and
     * keeps a status-bar guard view sized to the top margin. Example: system top 63, left 0 and
     * right 0, with computeFitSystemWindows leaving them unchanged, give topMargin 63 and a guard
     * 63 high; unless overlay is set, children receive insets with top 0 and the same left, right
     * and bottom.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsHolder): WindowInsetsHolder {
        var result = insets
        val impl = insets.impl
        // Compared with newTop at the end, and the insets are rebuilt only when the two differ.
        val originalTop = impl.getSystemInsets().top
        val delegate = value as WindowDelegate
        var newTop = impl.getSystemInsets().top
        val insetView = delegate.insetView
        val showGuard: Boolean
        // Without margin layout params the insets cannot be applied as margins, so the guard is
        // hidden and the insets pass on with their top unchanged.
        if (insetView != null && insetView.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = delegate.insetView.layoutParams as ViewGroup.MarginLayoutParams
            val changed: Boolean
            if (delegate.insetView.isShown) {
                // Both rects are allocated once and then reused on later passes.
                if (delegate.tempRect1 == null) {
                    delegate.tempRect1 = Rect()
                    delegate.tempRect2 = Rect()
                }
                val rect = delegate.tempRect1
                val rect2 = delegate.tempRect2
                rect.set(impl.getSystemInsets().left, impl.getSystemInsets().top, impl.getSystemInsets().right, impl.getSystemInsets().bottom)
                val viewGroup = delegate.decorLayout
                // When the reflective method is missing or its call fails, rect keeps the raw
                // system insets, and the margins fall back to those values.
                val method: Method? = FitWindowsHelper.computeFitSystemWindows
                if (method != null) {
                    try {
                        method.invoke(viewGroup, rect, rect2)
                    } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                    }
                }
                val top = rect.top
                val left = rect.left
                val right = rect.right
                val viewGroup2 = delegate.decorLayout
                val entries: WeakHashMap<View, ViewEntry> = ViewHelper.viewEntries
                // The root insets' left and right (0 when there are none) become the guard's side
                // margins, separately from the inset view's own margins.
                val rootInsets = ViewHelper.RootInsetsReader.read(viewGroup2)
                val rootLeft = if (rootInsets == null) 0 else rootInsets.impl.getSystemInsets().left
                val rootRight = if (rootInsets == null) 0 else rootInsets.impl.getSystemInsets().right
                val marginsChanged: Boolean
                // Only a real difference marks the params as changed, so a pass with the same
                // values does not reassign them.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left && layoutParams.rightMargin == right) {
                    marginsChanged = false
                } else {
                    layoutParams.topMargin = top
                    layoutParams.leftMargin = left
                    layoutParams.rightMargin = right
                    marginsChanged = true
                }
                val context = delegate.context
                // The guard is created once, when a positive top first appears: GONE at first, -1
                // (MATCH_PARENT) wide, as high as the top margin, and added as the last child of
                // the decor layout.
                if (top > 0 && delegate.statusGuard == null) {
                    delegate.statusGuard = View(context)
                    delegate.statusGuard.visibility = 8
                    val params = FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51)
                    params.leftMargin = rootLeft
                    params.rightMargin = rootRight
                    delegate.decorLayout.addView(delegate.statusGuard, -1, params)
                } else {
                    // An existing guard is resized only when its height or side margins differ; if
                    // top drops to 0 it shrinks to height 0, but it still exists and so still
                    // counts as shown.
                    val existingGuard = delegate.statusGuard
                    if (existingGuard != null) {
                        val guardParams = existingGuard.layoutParams as ViewGroup.MarginLayoutParams
                        val height = guardParams.height
                        val topMargin = layoutParams.topMargin
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin
                            guardParams.leftMargin = rootLeft
                            guardParams.rightMargin = rootRight
                            delegate.statusGuard.layoutParams = guardParams
                        }
                    }
                }
                val guard = delegate.statusGuard
                showGuard = guard != null
                // The colour is chosen only while the guard is not yet VISIBLE, which means it is
                // refreshed as the guard is shown, not on every pass.
                if (guard != null && guard.visibility != 0) {
                    val guardToColor = delegate.statusGuard
                    // 0x2000: light status bar flag
                    guardToColor.setBackgroundColor(
                        if ((guardToColor.windowSystemUiVisibility and 0x2000) != 0) context.getColor(2131099654) else context.getColor(2131099653)
                    )
                }
                // With overlay off, the inset view's top margin already accounts for the top
                // inset, so children get 0 there; with overlay on they still receive it.
                if (!delegate.overlay && showGuard) {
                    newTop = 0
                }
                changed = marginsChanged
            } else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0
                showGuard = false
                changed = true
            } else {
                showGuard = false
                changed = false
            }
            // Reassigning the params makes the view take up the new margins, and the step is
            // skipped when nothing changed.
            if (changed) {
                delegate.insetView.layoutParams = layoutParams
            }
        } else {
            showGuard = false
        }
        val statusGuard = delegate.statusGuard
        if (statusGuard != null) {
            // 8 is GONE and 0 is VISIBLE.
            statusGuard.visibility = if (!showGuard) 8 else 0
        }
        if (originalTop != newTop) {
            val left = impl.getSystemInsets().left
            val right = impl.getSystemInsets().right
            val bottom = impl.getSystemInsets().bottom
            // Only the top value is replaced; the builder is picked by platform level, with level
            // 34 and above using the modern one.
            val builder: WindowInsetsHolder.Builder = if (Build.VERSION.SDK_INT >= 34) {
                WindowInsetsHolder.ModernBuilder(insets)
            } else {
                WindowInsetsHolder.LegacyBuilder(insets)
            }
            builder.setSystemInsets(Insets.of(left, newTop, right, bottom))
            result = builder.build()
        }
        return ViewHelper.applyInsets(view, result)
    }

    override fun getConfig(): MeasurementConfig {
        throw NullPointerException()
    }

    /**
     * Records an _err event from origin auto, stamped with the current time, and accepts only a
     * null or empty origin. The recorder cast runs before the origin check, so a holder without an
     * EventRecorder fails with ClassCastException first.
     */
    override fun logErrorEvent(origin: String?, name: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(origin)
        val recorder = value as EventRecorder
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        recorder.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * The factory's raw result is cast into the boundary interface through BoundaryProxy; this
     * member and the other WebView members need value to be a
     * WebViewProviderFactoryBoundaryInterface.
     */
    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        return BoundaryProxy.cast(WebViewProviderBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).createWebView(webView))
    }

    override fun getAnalyticsSink(): AnalyticsSink {
        throw NullPointerException()
    }

    override fun getBridgeHost(): BridgeHost {
        throw NullPointerException()
    }

    override fun getFeatures(): Array<String> {
        return (value as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * Reads the package name from the Context inside the wrapped ObjectWrapper, and throws
     * NullPointerException instead of returning null.
     */
    override fun get(): Any {
        val packageName: String? = ((value as ObjectWrapper).value as Context).packageName
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    override fun getProxyController(): ProxyControllerBoundaryInterface {
        return BoundaryProxy.cast(ProxyControllerBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).proxyController)
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxy.cast(StaticsBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).statics)
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryProxy.cast(WebkitToCompatConverterBoundaryInterface::class.java, (value as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter)
    }

    override fun getContext(): Context {
        throw NullPointerException()
    }

    override fun getHostCallback(): HostCallback {
        throw NullPointerException()
    }

    /**
     * Converts the numeric code to a source and replaces any earlier entry for the type; -20 and 0
     * both give API, and any code not listed gives UNSET. The holder needs to wrap the consent
     * EnumMap.
     */
    @Suppress("UNCHECKED_CAST")
    open fun putSourceCode(type: ConsentType, code: Int) {
        val source = when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (value as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    @Suppress("UNCHECKED_CAST")
    open fun putSource(type: ConsentType, source: ConsentSource) {
        (value as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    /**
     * Passes the root's sink to MeasurementRoot.checkComponent and then calls verify on it; the
     * holder needs to be built from a MeasurementRoot.
     */
    open fun verifySink() {
        val sink = (value as MeasurementRoot).sink
        MeasurementRoot.checkComponent(sink)
        sink.verify()
    }

    /**
     * For kind 1, writes 1 and then one source code per ConsentType in enum order, using UNSET for
     * any type not in the map. For example, with two types where only the first is set, the result
     * is 1, that source's code, then UNSET's code.
     */
    override fun toString(): String {
        when (kind) {
            1 -> {
                val builder = StringBuilder("1")
                for (type in ConsentType.values()) {
                    var source = (value as EnumMap<*, *>)[type] as ConsentSource?
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    builder.append(source.code)
                }
                return builder.toString()
            }
            5 -> return "WidgetProperties('properties':" + (value as JSONObject) + ")"
            else -> return super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun fromCode(code: String?): ProviderHolder {
            // Only a one-character code is decoded; null, empty or longer strings give
            // UNINITIALIZED, and the kind 2 holder prints with the default toString.
            val state: ConsentState = if (!TextUtils.isEmpty(code) && code!!.length <= 1) ConsentCodec.decode(code[0]) else ConsentState.UNINITIALIZED
            return ProviderHolder(state, 2)
        }
    }
}
