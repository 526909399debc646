// Stand-in for the WebView provider factory of the app's shrunk copy of androidx.webkit (the
// served library's interface has more members than the app kept). Called members only.
package app.compat.bridge

import android.webkit.WebView
import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The WebView provider's support-library entry points. */
interface WebViewFactoryBridge {
    fun createWebView(webView: WebView): WebViewProviderBoundaryInterface

    fun getFeatures(): Array<String>

    fun getProxyController(): ProxyControllerBoundaryInterface

    fun getStatics(): StaticsBoundaryInterface

    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
}
