/*
 * Applies one of two actions to its argument, chosen by code. Code 0 copies a UserSession's id,
 * start time and optional traffic source into a UserAttributes map. Any other code turns a Result
 * into an error or success reply on a ReplyCallback. Both paths return Unit.
 */
package app.callbacks

import app.userattributes.UserAttributes
import app.logger.Logger2 as Logger
import app.logs.MessageSupplier
import app.reply.ReplyCallback
import app.reply.toErrorReply
import app.reply.toSuccessReply
import app.serialization.JsonBuilderAction
import app.session.TrafficSource
import app.session.UserSession
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Code 0 writes a session into a data map; any other code forwards a [Result] to a reply callback.
 */
internal class SessionDataMapper(
    private val receiver: Any,
    private val code: Int
) : (Any) -> Any {
    override fun invoke(
        argument: Any
    ): Any {
        return when (code) {
            0 -> {
                val sessionData = argument as UserAttributes
                val session = receiver as UserSession
                sessionData.add(session.sessionId, "sessionId")
                sessionData.add(session.startTime, "startTime")
                // A missing source, or one whose serialization throws, leaves the source key out
                // while sessionId and startTime stay added, and the failure is only logged.
                session.source?.let { sourceMeta ->
                    try {
                        // Encodes with kotlinx Json configured by JsonBuilderAction(0), then
                        // reparses the string into an org.json JSONObject so it can be stored.
                        JSONObject(
                            Json(builderAction = JsonBuilderAction(0))
                                .encodeToString(TrafficSource.serializer(), sourceMeta)
                        )
                    } catch (e: Throwable) {
                        Logger.print(1, e, message = MessageSupplier(3))
                        null
                    }
                }?.let { source -> sessionData.add(source, "source") }
                Unit
            }

            else -> {
                // A successful Result's value is discarded, and success always replies with a null
                // payload.
                val error = (argument as Result<*>).exceptionOrNull()
                val callback = receiver as ReplyCallback
                if (error != null) {
                    callback.reply(toErrorReply(error))
                } else {
                    callback.reply(toSuccessReply(null))
                }
                Unit
            }
        }
    }
}
