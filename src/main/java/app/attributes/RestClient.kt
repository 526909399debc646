package app.attributes

import app.model.SdkInstance
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * Makes one call to the SDK's backend over HTTP and turns the answer into a [NetworkResponse].
 * A 2xx status gives a [SuccessResponse] with the body; any other status a [FailureResponse].
 */
class RestClient(@JvmField val request: NetworkRequest, @JvmField val sdkInstance: SdkInstance) {
    @JvmField
    val label: String = "Core_RestClient"

    fun execute(): NetworkResponse {
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.requestType.name
            connection.connectTimeout = request.connectionTimeout * 1000
            connection.readTimeout = request.connectionTimeout * 1000
            connection.useCaches = false
            for ((key, value) in request.headers) connection.setRequestProperty(key, value)
            if (request.shouldCloseConnection) connection.setRequestProperty("Connection", "close")
            val body = request.requestBody
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", request.contentType)
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            if (request.isLoggingEnabled) {
                sdkInstance.logger.log { "$label execute(): ${request.requestType} ${request.uri} -> $code" }
            }
            val headers = LinkedHashMap<String, String>()
            for ((key, values) in connection.headerFields) {
                if (key != null && values != null) headers[key] = values.joinToString(",")
            }
            val gzip = "gzip".equals(connection.contentEncoding, ignoreCase = true)
            return if (code in 200..299) {
                SuccessResponse(read(connection.inputStream, gzip), headers)
            } else {
                FailureResponse(code, connection.errorStream?.let { read(it, gzip) } ?: "", headers)
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun read(stream: InputStream, gzip: Boolean): String {
        val input = if (gzip) GZIPInputStream(stream) else stream
        input.use {
            val out = ByteArrayOutputStream()
            it.copyTo(out)
            return out.toString("UTF-8")
        }
    }
}
