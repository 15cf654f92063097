// Stand-in for the SDK kit's HTTP client: real HTTP with HttpURLConnection at https://<domain><path>?<query>.
// The system property tapsdk.http.base (e.g. http://127.0.0.1:8080) replaces https://<domain> for every request.
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.http.hanlder.TapHttpCompress
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpSign
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class TapHttp private constructor(private val builder: Builder) {

    fun get(path: String) = TapHttpRequest(builder, "GET", path)

    fun postJson(path: String) = TapHttpRequest(builder, "POST", path)

    class Builder(val module: String, val version: String) {
        var connectTimeout = 0
        var readTimeout = 0
        var domain = ""
        var compress: TapHttpCompress = TapHttpCompress.None()
        var sign: TapHttpSign = TapHttpSign.Default()

        fun connectTimeout(ms: Int) = apply { connectTimeout = ms }

        // HttpURLConnection has no write timeout: the read timeout covers the exchange.
        fun writeTimeout(ms: Int) = this

        fun readTimeout(ms: Int) = apply { readTimeout = ms }
        fun domain(host: String) = apply { domain = host }
        fun compressHandler(handler: TapHttpCompress) = apply { compress = handler }
        fun signHandler(handler: TapHttpSign) = apply { sign = handler }
        fun build() = TapHttp(this)
    }

    companion object {
        const val BASE_PROPERTY = "tapsdk.http.base"

        fun newBuilder(module: String, version: String) = Builder(module, version)
    }
}

class TapHttpRequest(private val http: TapHttp.Builder, private val method: String, private val path: String) {
    private val query = StringBuilder()
    private var body: JSONObject? = null

    // Delay in ms before retry number attempt, or null when no retry is left.
    val backoffHandler: (Int) -> Long? = { attempt -> if (attempt < 2) 200L shl attempt else null }

    fun addQuery(key: String, value: String) = apply {
        if (query.isNotEmpty()) query.append('&')
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"))
    }

    fun addBody(json: JSONObject) = apply { body = json }

    /** Sends the request; returns the HTTP status and the body. */
    fun execute(): Pair<Int, String> {
        val base = System.getProperty(TapHttp.BASE_PROPERTY) ?: "https://${http.domain}"
        val conn = URL("$base$path?$query").openConnection() as HttpURLConnection
        conn.connectTimeout = http.connectTimeout
        conn.readTimeout = http.readTimeout
        conn.requestMethod = method
        conn.setRequestProperty("User-Agent", "${http.module}/${http.version}")
        http.sign.sign(conn)
        body?.let {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { out -> out.write(http.compress.compress(it.toString().toByteArray())) }
        }
        try {
            val code = conn.responseCode
            val stream = if (code < 400) conn.inputStream else conn.errorStream
            return code to (stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            conn.disconnect()
        }
    }
}
