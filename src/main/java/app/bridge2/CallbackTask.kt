/*
 * Runs one of four jobs chosen by taskType, reading first to fourth as that job's argument types:
 * setting an analytics user property and settling a task source, sending a WebView SSL error to
 * Flutter over a pigeon channel, forwarding a media load-start event to an outer listener, or
 * issuing a billing query through reflection with a dynamic proxy as its listener. Any taskType
 * other than 0, 1 and 2 takes the billing path. Arguments are cast without checks, so a wrong type
 * throws ClassCastException out of run().
 */
package app.bridge2

import android.net.http.SslError
import android.util.Pair
import android.webkit.SslErrorHandler
import android.webkit.WebView
import app.billing.BillingClientWrapper
import app.billing.BillingReflection
import app.callbacks.ResultCallback
import io.flutter.plugin.common.BasicMessageChannel as PigeonChannel
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaSource
import app.player.SourceList
import components.PigeonResultReply
import app.webview.WebViewClientHost
import app.webview.WebViewRegistrar
import com.google.android.gms.tasks.TaskCompletionSource
import java.lang.reflect.Proxy

/** Runs one of several queued jobs with four arguments; [taskType] selects which one. */
class CallbackTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val bridge = first as AnalyticsBridge
                val propertyName = second as String
                // The value may be null and is passed to setUserProperty as it is.
                val propertyValue = third as String?
                val taskSource = fourth as TaskCompletionSource<Void?>
                try {
                    val analytics = bridge.analytics
                    analytics.setUserProperty(propertyName, propertyValue)
                    // The task source ends with a null result on success. If setUserProperty
                    // throws, it ends with the caught exception instead, so a waiting caller
                    // always gets an outcome for that failure.
                    taskSource.setResult(null)
                } catch (e: Exception) {
                    taskSource.setException(e)
                }
            }
            1 -> {
                val callback = ResultCallback(5)
                val client = first as WebViewClientHost.Client
                val api = client.api
                val webView = second as WebView
                val handlerArg = third as SslErrorHandler
                val sslErrorArg = fourth as SslError
                // The message is the list client, web view, handler, error, in that order. The
                // channel is built for this single send from the registrar's messenger and codec.
                val arguments = listOf(client, webView, handlerArg, sslErrorArg)
                val registrar = api.registrar as WebViewRegistrar
                val codec = registrar.codec()
                val channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError"
                PigeonChannel<Any?>(
                    registrar.messenger,
                    channelName,
                    codec,
                    null
                ).send(arguments, PigeonResultReply(callback, 5))
            }
            2 -> {
                val eventListener = (first as SourceList.EventForwarder).outer.eventListener
                val pair = second as Pair<*, *>
                val loadEventInfo = third as LoadEventInfo
                val mediaLoadData = fourth as MediaLoadData
                // The pair's Int goes in as the first argument and its MediaPeriodId as the
                // second, ahead of the load info and media data.
                eventListener.onLoadStarted(pair.first as Int, pair.second as MediaSource.MediaPeriodId, loadEventInfo, mediaLoadData)
            }
            else -> {
                val wrapper = first as BillingClientWrapper
                val callback = second as Runnable
                val queryType = third as BillingReflection.QueryType
                val list = fourth as ArrayList<Any?>
                // If the wrapper class is flagged as crashing, the query is skipped and callback
                // is never handed to a response handler.
                if (CrashShieldHandler.isObjectCrashing(BillingClientWrapper::class.java)) return
                try {
                    val listenerInterface = wrapper.listenerInterface
                    val classLoader = listenerInterface.classLoader
                    val interfaces = arrayOf<Class<*>>(listenerInterface)
                    // The proxy implements the wrapper's listener interface and sends every call
                    // on it to a ResponseHandler that holds callback.
                    val proxy = Proxy.newProxyInstance(
                        classLoader,
                        interfaces,
                        wrapper.ResponseHandler(callback)
                    )
                    val marshalledBundle = wrapper.paramsBuilder.build(queryType, list)
                    val clientClass = wrapper.clientClass
                    val queryMethod = wrapper.queryMethod
                    var client: Any? = null
                    // client stays null when the wrapper instance is flagged or its getter throws.
                    // The query is still invoked, with that null passed as the receiver.
                    if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
                        try {
                            client = wrapper.client
                        } catch (t: Throwable) {
                            CrashShieldHandler.handleThrowable(t, wrapper)
                        }
                    }
                    BillingReflection.invokeMethod(
                        clientClass,
                        queryMethod,
                        client,
                        marshalledBundle,
                        proxy
                    )
                } catch (t: Throwable) {
                    // Any throwable from building the proxy, the params or the invocation is
                    // reported against the wrapper class rather than the instance.
                    CrashShieldHandler.handleThrowable(t, BillingClientWrapper::class.java)
                }
            }
        }
    }
}
