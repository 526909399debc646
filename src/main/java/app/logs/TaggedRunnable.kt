/*
 * Packs seven deferred jobs into one Runnable, choosing the job by tag. Each branch casts
 * receiver, firstArg and secondArg to the types that branch expects, so callers must pass them in
 * the order that branch assumes. One job applies compliance, one adds a custom user attribute, one
 * sets default analytics event parameters and completes a task, one forwards a page-finished event
 * over a Flutter message channel, and any tag other than 0 to 5 updates a campaign's state.
 */
package app.logs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.tasks.ChannelReplyTask
import app.bridge2.AnalyticsBridge
import app.callbacks.ResultCallback
import app.model.CustomAttribute
import app.model.SdkInstance
import app.model.StorageProvider
import app.session.DisplayState
import app.tracking.DataTrackingHandler
import io.flutter.plugin.common.BasicMessageChannel
import com.google.android.gms.tasks.TaskCompletionSource
import inapp.state.UpdateCampaignState
import app.webview.WebViewClientHost
import app.webview.WebViewRegistrar

public class TaggedRunnable(public final val receiver: Any?, public final val firstArg: Any?, public final val secondArg: Any?, public final val tag: Int) : Runnable {

   /**
    * Reorders its arguments to (sdkInstance, context, campaignId) with tag 6, which matches the
    * casts in the else branch of run.
    */
   public constructor(context: Context, sdkInstance: SdkInstance, campaignId: String) : this(sdkInstance, context, campaignId, 6) {
      val state = DisplayState.SHOWN
   }

   public override fun run() {
      when (tag) {
         0 -> {
            val storageProvider = secondArg as StorageProvider
            // Calls applyCompliance with false and a fresh TaggedCallback(0).
            val callback = TaggedCallback(0)
            (receiver as ComplianceHelper).applyCompliance(firstArg as Context, storageProvider, false, callback)
         }
         1 -> {
            // Stores the transport and registers the interleaved data listener before setting up the tracks.
            val holder = (receiver as androidx.media3.exoplayer.rtsp.b_2).c
            val transport = firstArg as String
            val loadInfo = holder.listener as androidx.media3.exoplayer.rtsp.f_2.d_2
            loadInfo.c = transport
            val channel = secondArg as androidx.media3.exoplayer.rtsp.a_2
            val dataListener = channel.k()
            val period = loadInfo.`this$0`
            // The listener entry and flag are set only when the channel returns a listener;
            // period.y() runs in both cases.
            if (dataListener != null) {
               val client = period.d
               val port = channel.f()
               val messageChannel = client.s
               messageChannel.c.put(port, dataListener)
               period.F = true
            }
            period.y()
         }
         2 -> {
            val attributeHandler = (receiver as DataTrackingHandler).userAttributeHandler
            val attribute = secondArg as CustomAttribute
            attributeHandler.addAttribute(firstArg as Context, attribute)
         }
         3 -> {
            val bridge = receiver as AnalyticsBridge
            @Suppress("UNCHECKED_CAST")
            val map = firstArg as Map<String, Any?>?
            @Suppress("UNCHECKED_CAST")
            val source = secondArg as TaskCompletionSource<Void?>
            try {
               val analytics = bridge.analytics
               val bundle = AnalyticsBridge.toBundle(map)
               // A non-null bundle is copied into a new Bundle before use; if toBundle returns
               // null, null is passed on unchanged.
               val parameters = if (bundle != null) Bundle(bundle) else bundle
               analytics.setDefaultEventParameters(parameters)
               // Any Exception from the calls above goes to setException, so callers waiting on
               // the task see either success or that failure.
               source.setResult(null)
            } catch (e: Exception) {
               source.setException(e)
            }
         }
         4 -> {
            // Receives the reply from the Dart side once the channel send completes.
            val reply = ResultCallback(5)
            val client = receiver as WebViewClientHost.Client
            val api = client.api
            val webView = firstArg as WebView
            val url = secondArg as String
            val registrar: WebViewRegistrar = api.registrar as WebViewRegistrar
            // The message only reaches a handler registered on the Dart side under the same
            // channel name.
            val codec = registrar.codec()
            val messenger = registrar.messenger
            // Arguments are sent in the order client, webView, url, and the result reaches reply
            // through ChannelReplyTask.
            BasicMessageChannel<Any?>(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished", codec,
               null).send(listOf(client, webView, url), ChannelReplyTask(7, reply))
         }
         5 -> {
            val container = receiver as ViewGroup
            val effect = secondArg as androidx.fragment.app.d_2.a_2
            // Ends the view's pending transition before running the effect's follow-up call, which
            // receives the effect itself.
            container.endViewTransition(firstArg as View)
            effect.c.a.c(effect)
         }
         else -> {
            val state = DisplayState.SHOWN
            val campaignId = secondArg as String
            val context = firstArg as Context
            val sdkInstance = receiver as SdkInstance
            // Passes true and calls update at once on a new UpdateCampaignState built from the
            // campaign id.
            UpdateCampaignState(context, sdkInstance, campaignId, true).update()
         }
      }
   }
}
