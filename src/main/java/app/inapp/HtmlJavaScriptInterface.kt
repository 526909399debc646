package app.inapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import app.callbacks.LogMessageSupplierWithValue
import app.callbacks.OwnerLogSupplier
import app.callbacks3.ActionRunnable
import app.campaign.action.CustomActionData
import app.campaign.action.NavigationActionData
import app.dravetor.ActionContextLogSupplier
import app.dravetor.DiagnosticLogSupplier
import app.dravetor.DispatchSupplier
import app.dravetor.ViewAndSyncLogSupplier
import app.inapp.actions.ActionData
import app.inapp.model.CampaignPayload
import app.inapp4.ActionHandler
import app.logs.LogMessageSupplier2
import app.logs.MessageBuilder
import app.model.SdkInstance
import app.user.attributes.UserAttributeHelper
import org.json.JSONObject

/**
 * What the page of an HTML in-app may call from JavaScript (as `window.[NAME]`): dismiss the
 * in-app, run a custom action or open a rich landing page through the in-app's actions, open a
 * web URL, start an SMS, or set the user's alias, gender or an attribute. The calls come on the
 * WebView's thread; actions run on [activity]'s UI thread.
 */
class HtmlJavaScriptInterface(
    private val activity: Activity,
    private val payload: CampaignPayload,
    private val inAppView: View,
    @JvmField val sdkInstance: SdkInstance
) {
    private val appId: String get() = sdkInstance.instanceMeta.instanceId

    /** Runs [action] for this in-app, as a click on it would. */
    fun onAction(action: ActionData) {
        ActionHandler(activity, sdkInstance).handleAction(inAppView, action, payload)
    }

    /** Removes the in-app, as its close button does. */
    @JavascriptInterface
    fun dismiss() {
        activity.runOnUiThread(ActionRunnable(this, 1))
    }

    /** Hands the key-value pairs of [dataJson] (a JSON object) to the app as a custom action. */
    @JavascriptInterface
    fun customAction(dataJson: String?) {
        sdkInstance.logger.log(message = DiagnosticLogSupplier(1, this, dataJson))
        val json = JSONObject(dataJson ?: return)
        val pairs = json.keys().asSequence().associateWith { json.get(it) }
        activity.runOnUiThread { onAction(CustomActionData(pairs)) }
    }

    /** Opens [url] as the in-app's rich landing navigation. */
    @JavascriptInterface
    fun openRichLanding(url: String?) {
        if (url.isNullOrBlank()) sdkInstance.logger.log(1, message = DispatchSupplier(1, this, url))
        else activity.runOnUiThread { onAction(NavigationActionData(NavigationActionData.NavigationType.RICH_LANDING, url, null)) }
    }

    /** Sets [alias] as the user's unique id. */
    @JavascriptInterface
    fun setAlias(alias: String?) {
        sdkInstance.logger.log(message = MessageBuilder(2, this, alias))
        if (!alias.isNullOrBlank()) UserAttributeHelper.setAlias(activity, alias, appId)
    }

    /** Tracks the user's [gender]. */
    @JavascriptInterface
    fun setGender(gender: String?) {
        sdkInstance.logger.log(message = LogMessageSupplierWithValue(3, this, gender.toString()))
        if (!gender.isNullOrBlank()) UserAttributeHelper.trackAttribute(activity, "USER_ATTRIBUTE_USER_GENDER", gender, appId)
    }

    /** Tracks the user attribute [name] with [value]. */
    @JavascriptInterface
    fun setUserAttribute(name: String?, value: String?) {
        try {
            UserAttributeHelper.trackAttribute(activity, name!!, value!!, appId)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = LogMessageSupplier2(this, 5))
        }
    }

    /** Opens [url] in the browser. */
    @JavascriptInterface
    fun openWebURL(url: String?) {
        if (url.isNullOrBlank()) {
            sdkInstance.logger.log(1, message = ViewAndSyncLogSupplier(1, this, url))
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the messages app to [mobileNo] with [message] filled in. */
    @JavascriptInterface
    fun sms(mobileNo: String?, message: String?) {
        sdkInstance.logger.log(message = ActionContextLogSupplier(this, mobileNo, message))
        if (mobileNo.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$mobileNo")).putExtra("sms_body", message)
        try {
            activity.startActivity(intent)
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = OwnerLogSupplier(this, 4))
        }
    }

    companion object {
        /** The name a page reaches this interface under. */
        const val NAME = "inAppInterface"
    }

}
