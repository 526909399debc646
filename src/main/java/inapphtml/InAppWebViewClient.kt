package inapphtml

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.inapp.model.CampaignPayload
import app.model.SdkInstance

/**
 * The web view client of an HTML in-app: once the page is loaded the web view takes focus (so
 * key events such as back reach it); load errors of the page are logged against the [campaign].
 */
class InAppWebViewClient(@JvmField val campaign: CampaignPayload, @JvmField val sdkInstance: SdkInstance) : WebViewClient() {

    @JvmField
    val tag: String = "InApp_9.3.0_InAppWebViewClient"

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        sdkInstance.logger.log { "$tag onPageFinished() : Requesting Focus for HTML InApp WebView" }
        view.requestFocus()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        sdkInstance.logger.log(1) {
            "$tag onReceivedError() : for campaign: ${campaign.campaignId}, ${error.errorCode} ${error.description}"
        }
        super.onReceivedError(view, request, error)
    }
}
