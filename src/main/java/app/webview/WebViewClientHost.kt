package app.webview

/** The web-view client API that reports page events to Dart through its [registrar]. */
open class WebViewClientHost(val registrar: WebViewRegistrar) {

    /** A platform web-view client bound to its [api]. */
    open class Client(val api: WebViewClientHost)
}
