/*
 * Performs the HTTP call of a REST request and turns the outcome into a network response that the
 * rest of the chain receives. intercept reads the request from the chain's context and sets up an
 * HttpURLConnection from it. It writes the body, compressed when asked, reads the reply through
 * read, and adds headers from headersOf to a non-2xx failure. Any thrown error becomes a failure
 * with code -100 instead of escaping. The connection is disconnected in finally, and the chain
 * then goes on with a new context holding both request and response.
 */
package core.rest.interceptor

import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkResponse
import app.attributes.RequestType
import app.attributes.ResourceDispatcher
import app.attributes.SuccessResponse
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

private const val TAG = "Core_RestClient_CallServerInterceptor"

/**
 * Sends the request over [HttpURLConnection] and puts the answer in the context: 2xx as
 * [SuccessResponse] with the body, anything else as [FailureResponse] with the status and the
 * error body. The body is gzip-compressed when the request says Content-Encoding: gzip, and a
 * gzip answer is unpacked. The interceptors after this one see the response.
 */
internal class CallServerInterceptor : Interceptor {

    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        val request = chain.context.request
        chain.log(TAG, "intercept(): ${request.requestType} ${request.uri}")
        var connection: HttpURLConnection? = null
        val response: NetworkResponse = try {
            connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
            connection.requestMethod = request.requestType.name
            // connectionTimeout is in seconds: 10 becomes 10000 ms for both the connect and the
            // read timeout.
            connection.connectTimeout = request.connectionTimeout * 1000
            connection.readTimeout = request.connectionTimeout * 1000
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", request.contentType)
            for ((key, value) in request.headers) {
                connection.setRequestProperty(key, value)
            }
            if (request.shouldCloseConnection) connection.setRequestProperty("Connection", "close")
            val body = request.requestBody
            // A GET never sends a body, even when one is set.
            if (body != null && request.requestType != RequestType.GET) {
                connection.doOutput = true
                val bytes = body.toString().toByteArray(Charsets.UTF_8)
                // A missing header gives null, which this equals treats as not gzip, so the body
                // is sent uncompressed.
                val gzip = request.headers["Content-Encoding"].equals("gzip", true)
                connection.outputStream.use { out ->
                    if (gzip) GZIPOutputStream(out).use { it.write(bytes) } else out.write(bytes)
                }
            }
            val code = connection.responseCode
            // Non-2xx replies are read from errorStream, which can be null; the text is then
            // empty.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.let { read(it, connection.contentEncoding) } ?: ""
            chain.log(TAG, "intercept(): response code $code")
            if (code in 200..299) {
                SuccessResponse(text)
            } else {
                FailureResponse(code, text, headersOf(connection))
            }
        } catch (throwable: Throwable) {
            chain.logError(TAG, "intercept(): ", throwable)
            // Any throwable, such as a malformed URL or a timeout, becomes code -100 with its
            // message, so the later interceptors still run.
            FailureResponse(-100, throwable.message ?: "", emptyMap())
        } finally {
            connection?.disconnect()
        }
        return chain.proceed(ConditionManager(request = request, response = response))
    }

    private fun read(stream: InputStream, contentEncoding: String?): String {
        val input = if (contentEncoding.equals("gzip", true)) GZIPInputStream(stream) else stream
        return input.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun headersOf(connection: HttpURLConnection): Map<String, String> =
        connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
}
