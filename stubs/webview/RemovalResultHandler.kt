// Stand-in for the reply callback of the webview_flutter_android plug-in's removeStrongReference
// call (a Flutter plug-in, which no registry serves): Dart's answer for [identifier].
package webview

class RemovalResultHandler(@JvmField val identifier: Long) {
    @JvmField var result: Any? = null

    fun onResult(reply: Any?) {
        result = reply
    }
}
