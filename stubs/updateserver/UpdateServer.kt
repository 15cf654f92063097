// Stand-in for the update server: a loopback HTTP server answering GET /app/v1/get-uri-by-identifier,
// with a uri built from a non-empty identifier, and data without a uri for an empty one.
package updateserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class UpdateServer : AutoCloseable {
    /** The query string of each request received. */
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/app/v1/get-uri-by-identifier") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty()
            requests += query
            val identifier = query.split('&').map { it.split('=', limit = 2) }
                .firstOrNull { it[0] == "identifier" }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }.orEmpty()
            val data = JSONObject()
            if (identifier.isNotEmpty()) data.put("uri", "https://example.com/app/$identifier")
            val body = JSONObject().put("success", true).put("data", data).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** The value for the system property tapsdk.http.base. */
    val base get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
