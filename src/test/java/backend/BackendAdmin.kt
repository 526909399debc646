package backend

import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/** Puts [body] into what the local backend holds, through its admin [path] (e.g. "/admin/config?app_id=X"). */
fun Backend.admin(path: String, body: String, method: String = "PUT") {
    val admin = URL(baseUrl() + path).openConnection() as HttpURLConnection
    admin.requestMethod = method; admin.doOutput = true
    admin.outputStream.use { it.write(body.toByteArray()) }
    assertEquals(200, admin.responseCode)
}
