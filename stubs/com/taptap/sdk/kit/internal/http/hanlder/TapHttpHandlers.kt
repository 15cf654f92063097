// Stand-in for the SDK kit's HTTP handlers: body compression, request signing, response parsing, retry.
package com.taptap.sdk.kit.internal.http.hanlder

import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.IOException
import java.net.HttpURLConnection

interface TapHttpCompress {
    fun compress(body: ByteArray): ByteArray

    class None : TapHttpCompress {
        override fun compress(body: ByteArray) = body
    }
}

interface TapHttpSign {
    fun sign(connection: HttpURLConnection)

    // Stamps the request time in seconds.
    class Default : TapHttpSign {
        override fun sign(connection: HttpURLConnection) {
            connection.setRequestProperty("X-Tap-Ts", (System.currentTimeMillis() / 1000).toString())
        }
    }
}

interface TapHttpParser<T> {
    fun parse(code: Int, body: String): Result<T>

    /** Reads {"success":true,"data":{...}} and hands data to parser; anything else is a failure. */
    class SdkDefaultParser<T>(private val parser: (JsonObject?) -> T?) : TapHttpParser<T> {
        override fun parse(code: Int, body: String): Result<T> = runCatching {
            if (code !in 200..299) throw TapTapException("HTTP $code: $body")
            val root = TapJson.json.parseToJsonElement(body).jsonObject
            if (root["success"]?.jsonPrimitive?.booleanOrNull != true) throw TapTapException("request failed: $body")
            parser(root["data"] as? JsonObject) ?: throw TapTapException("unreadable data: $body")
        }
    }
}

interface TapHttpRetry {
    /** Delay before retrying after error, or null for no retry. */
    fun retryDelay(attempt: Int, error: Throwable): Long?

    class SdkDefault(private val backoff: (Int) -> Long?) : TapHttpRetry {
        override fun retryDelay(attempt: Int, error: Throwable) = if (error is IOException) backoff(attempt) else null
    }
}
