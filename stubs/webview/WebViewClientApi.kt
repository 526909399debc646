// Stand-in for the WebViewClient API of the webview_flutter_android plug-in (a Flutter plug-in,
// which no registry serves): the Android client whose callbacks go to Dart through [ClientImpl.api].
package webview

import app.webview.WebViewClientHost

class WebViewClientApi {
    /** A web-view client reporting to Dart through [api]. */
    open class ClientImpl(@JvmField val api: WebViewClientHost) : android.webkit.WebViewClient()
}
