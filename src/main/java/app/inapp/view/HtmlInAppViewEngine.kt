/*
 * Builds the root layout of an HTML in-app: a RelativeLayout sized from the engine's dimensions,
 * with a top margin of padding, into which a WebView showing the campaign's cached page is added
 * on the UI thread. When the resource flag allows it and an activity is tracked, a
 * WindowInsetsApplier is registered on that activity's decor view, so later insets change this
 * layout's margins. The layout is then made focusable, takes focus, gets focus-change and back-key
 * listeners, and is stored as inAppView before it is returned.
 */
package app.inapp.view

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import app.inapp.HtmlJavaScriptInterface
import app.inapp4.InAppActivityTracker
import app.inapp.model.CampaignPayloadBase
import app.inapp.model.ContainerSpec
import app.model.SdkInstance
import app.storage.FileCache

/**
 * Class to manage the builds of html views.
 *
 * @param context [Context]
 * @param payload [CampaignPayloadBase] of type HTML
 */
internal class HtmlInAppViewEngine(
    context: Context,
    sdkInstance: SdkInstance,
    payload: CampaignPayloadBase,
    container: ContainerSpec
) : InAppViewEngine(context, sdkInstance, payload, container) {

    @JvmField
    val tag = "InApp_9.3.0_HtmlInAppViewEngine"

    override fun createView(): RelativeLayout {
        val context = this.context
        val sdkInstance = this.sdkInstance
        val requireActivity = InAppActivityTracker.requireCurrentActivity()
        val view = RelativeLayout(requireActivity)
        view.id = 20001
        view.layoutParams = RelativeLayout.LayoutParams(
            dimensions.width,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply { setMargins(0, padding, 0, 0) }
        // Any failure while setting up insets is only logged, so the layout is still built and
        // returned without inset handling.
        try {
            sdkInstance.logger.log(message = { "$tag createView() : setting window insets listener" })
            val shouldSetWindowInsets =
                context.resources.getBoolean(R.bool.moe_enable_inapp_window_insets)
            if (!shouldSetWindowInsets) {
                sdkInstance.logger.log(
                    message = { "$tag createView() : window insets are disabled" }
                )
            } else {
                val currentActivity = InAppActivityTracker.getCurrentActivity()
                if (currentActivity == null) {
                    sdkInstance.logger.log(
                        message = { "$tag createView() : current activity is null, window insets not set" }
                    )
                } else {
                    val decorView = currentActivity.window.decorView
                    // The listener is set on the decor view but writes its margins to this layout,
                    // so it can only act after the layout has layout params.
                    val applier = WindowInsetsApplier(this, view, sdkInstance)
                    ViewCompat.setOnApplyWindowInsetsListener(decorView, applier)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = { "$tag createView() : " })
        }

        val diskCache = FileCache(context, sdkInstance)
        // The cached HTML is the page in the campaign's folder "<campaign id>/html".
        val website = diskCache.get("${campaign.campaignId}/html/${FileCache.PAGE}", "")

        val activity = InAppActivityTracker.requireCurrentActivity()
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the WebView may be added after createView has returned the layout.
        activity.runOnUiThread {
            // Shows the cached html inside the layout
            val webView = WebView(this.context)
            // The page's calls reach the SDK through the interface; its assets load from its folder.
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            webView.addJavascriptInterface(HtmlJavaScriptInterface(activity, campaign, view, sdkInstance), HtmlJavaScriptInterface.NAME)
            // Using the campaign folder as the base URL lets relative paths in the page resolve to
            // the files cached beside it.
            webView.loadDataWithBaseURL(diskCache.uriOf("${campaign.campaignId}/html/"), website, "text/html", "utf-8", null)
            view.addView(webView)
        }

        sdkInstance.logger.log(message = { "$tag createView() : html view added to root layout" })

        view.isClickable = true
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        // requestFocus is called before the descendant focus rule below is set.
        view.requestFocus()
        view.onFocusChangeListener = FocusChangeListener(this)
        view.setOnKeyListener(BackPressKeyListener(this))
        // With FOCUS_AFTER_DESCENDANTS the WebView and other children get the first chance at
        // focus, and the layout keeps focus only when none of them takes it.
        view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        inAppView = view

        return view
    }
}
