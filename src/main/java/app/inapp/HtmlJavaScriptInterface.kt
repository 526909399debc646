package app.inapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import app.inapp.actions.ActionData
import app.inapp.model.CampaignPayload
import app.inapp4.ActionHandler
import app.model.SdkInstance

/**
 * What the page of an HTML in-app may call from JavaScript: run an in-app action (e.g. dismiss),
 * open a web URL, or start an SMS. The calls come on the WebView's thread and act on [activity].
 */
class HtmlJavaScriptInterface(
    private val activity: Activity,
    private val payload: CampaignPayload,
    private val inAppView: View,
    @JvmField val sdkInstance: SdkInstance
) {
    private val tag = "InApp_HtmlJavaScriptInterface"

    /** Runs [action] for this in-app, as a click on it would. */
    fun onAction(action: ActionData) {
        ActionHandler(activity, sdkInstance).handleAction(inAppView, action, payload)
    }

    /** Opens [url] in the browser. */
    @JavascriptInterface
    fun openWebURL(url: String?) {
        sdkInstance.logger.log { "$tag openWebURL() : $url" }
        if (url.isNullOrBlank()) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the messages app to [mobileNo] with [message] filled in. */
    @JavascriptInterface
    fun sms(mobileNo: String?, message: String?) {
        sdkInstance.logger.log { "$tag sms() : mobile number: $mobileNo, message: $message" }
        if (mobileNo.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$mobileNo")).putExtra("sms_body", message)
        activity.startActivity(intent)
    }

}
