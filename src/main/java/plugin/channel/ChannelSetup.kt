package plugin.channel

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pigeon-style glue of the link-opening channel: the host API that Dart calls and its setup on a
 * messenger. Replies follow the Pigeon convention: `[result]` on success, `[code, message,
 * details]` on failure.
 */
object ChannelSetup {

    /** Error sent back to Dart with a code, a message and optional details. */
    class ChannelError(
        val code: String,
        override val message: String?,
        val details: Any? = null
    ) : Throwable(message)

    val codec: MessageCodec<Any?> by lazy { ChannelMessageCodec() }

    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is ChannelError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(exception)
            )
        }

    /** The calls Dart makes on the platform side. */
    interface ChannelApi {

        /**
         * Opens [url] in a browser, adding [headers] to the request when given; false when it
         * could not be opened.
         */
        fun launchUrl(url: String, headers: Map<String, String>?): Boolean

        companion object {
            const val LAUNCH_URL_CHANNEL = "dev.flutter.pigeon.plugin_channel.ChannelApi.launchUrl"

            /** Registers [api] on [messenger]; null removes the handlers. */
            fun setUp(messenger: BinaryMessenger, api: ChannelApi?) {
                val channel = BasicMessageChannel(messenger, LAUNCH_URL_CHANNEL, codec)
                if (api == null) {
                    channel.setMessageHandler(null)
                    return
                }
                channel.setMessageHandler { message, reply ->
                    val args = message as List<*>
                    val url = args[0] as String
                    @Suppress("UNCHECKED_CAST")
                    val headers = args.getOrNull(1) as Map<String, String>?
                    val wrapped: List<Any?> = try {
                        wrapResult(api.launchUrl(url, headers))
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            }
        }
    }
}
