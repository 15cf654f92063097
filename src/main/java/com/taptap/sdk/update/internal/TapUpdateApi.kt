/*
 * Resolves the update service host from region and test-environment flags, builds a lazily created
 * HTTP client and a single-threaded coroutine scope, and runs the update check. The generic get
 * and post helpers attach query parameters (and, for post, a JSON body), then decode the response
 * body into the requested type through a parser that logs decoding errors and yields null.
 * requestUpdateInfo calls get on the update path, caches the first valid result, and later answers
 * from that cache. Callbacks are delivered through dispatchMain.
 */
package com.taptap.sdk.update.internal

import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpCompress
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpSign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.update.TapUpdateApiCallback
import com.taptap.sdk.update.bean.UpdateResult
import com.taptap.sdk.update.extension.dispatchMain
import com.taptap.sdk.update.extension.runAsync

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

import org.json.JSONObject

const val PATH_UPDATE_GAME = "/app/v1/get-uri-by-identifier"

const val INVALID_VERSION_CODE = -1

private const val HOST_CN = "tapsdk.tapapis.cn"
private const val HOST_RND_CN = "tapsdk.api.xdrnd.cn"

private const val HOST_IO = "tapsdk.tapapis.com"
private const val HOST_RND_IO = "tapsdk.api.xdrnd.com"

/**
 * Evaluated on every read: GLOBAL selects the .com hosts and any other region selects the .cn
 * hosts, and TapTapKit.isRND() switches either one to its xdrnd variant.
 */
val host
    get() = when (TapUpdateInternal.regionType) {
        RegionType.GLOBAL -> {
            if (TapTapKit.isRND()) HOST_RND_IO else HOST_IO
        }

        else -> {
            if (TapTapKit.isRND()) HOST_RND_CN else HOST_CN
        }
    }

/**
 * The domain is read only once, when this client is first used, so a later change to regionType
 * does not change the host of an already created client.
 */
val netApi: TapHttp by lazy {
    TapHttp.newBuilder("TapUpdate", "4.6.3")
        .connectTimeout(10000)
        .writeTimeout(5000)
        .readTimeout(5000)
        .domain(host)
        .compressHandler(
            TapHttpCompress.None()
        )
        .signHandler(
            TapHttpSign.Default()
        )
        .build()
}

/**
 * Backed by one thread named tap_update, so work dispatched on this scope runs one task at a time
 * in submission order.
 */
val updateScope: CoroutineScope by lazy {
    CoroutineScope(Executors.newSingleThreadExecutor {
        Thread(it, "tap_update")
    }.asCoroutineDispatcher())
}

internal object TapUpdateApi {

    /**
     * Set only after a response whose isDataValid is true; once set, requestUpdateInfo skips the
     * network for the rest of this object's life.
     */
    private var cachedUpdateInfo: UpdateResult? = null

    /**
     * GET 请求
     * @param url 请求地址 只支持path地址 例如：/app/v1/get-uri-by-identifier
     * @param queryMap 查询参数
     */
    suspend inline fun <reified T> get(
        url: String,
        queryMap: Map<String, String> = mutableMapOf()
    ): Result<T> {
        // Each map entry becomes one query parameter; the default empty map adds none.
        val request = netApi.get(url).apply {
            queryMap.forEach { (k, v) -> addQuery(k, v) }
        }
        return TapHttpCall(
            request,
            // Decodes the response body into T; decoding errors are logged and yield null
            TapHttpParser.SdkDefaultParser<T>(parser = { jsonObject: JsonObject? ->
                var parsed: T? = null
                if (jsonObject != null) {
                    try {
                        parsed = TapJson.json.decodeFromJsonElement<T?>(jsonObject)
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                    }
                }
                parsed
            }),
            TapHttpRetry.SdkDefault(request.backoffHandler)
        ).enqueueResult()
    }

    /**
     * POST 请求
     * @param url 请求地址 只支持path地址 例如：/app/v1/get-uri-by-identifier
     * @param queryMap 查询参数
     * @param bodyJson 请求体数据 Json 字符串
     */
    suspend inline fun <reified T> post(
        url: String,
        queryMap: Map<String, String> = mutableMapOf(),
        bodyJson: String? = null
    ): Result<T> {

        val request = netApi.postJson(url).apply {
            queryMap.forEach { (k, v) -> addQuery(k, v) }

            // A null bodyJson sends no body; a string that is not a JSON object makes the
            // JSONObject constructor throw before any request is made.
            if (bodyJson != null) {
                addBody(JSONObject(bodyJson))
            }
        }

        return TapHttpCall(
            request,
            // Decodes the response body into T; decoding errors are logged and yield null
            TapHttpParser.SdkDefaultParser<T>(parser = { jsonObject: JsonObject? ->
                var parsed: T? = null
                if (jsonObject != null) {
                    try {
                        parsed = TapJson.json.decodeFromJsonElement<T?>(jsonObject)
                    } catch (e: Exception) {
                        TapLogger.loge("TapJson", throwable = e)
                    }
                }
                parsed
            }),
            TapHttpRetry.SdkDefault(request.backoffHandler)
        ).enqueueResult()
    }

    /**
     * 检测是否有更新
     */
    fun requestUpdateInfo(
        packageName: String,
        versionCode: Int = INVALID_VERSION_CODE,
        callback: TapUpdateApiCallback? = null
    ) = runAsync {
        // A cached hit still refreshes the session id, so each check reports a fresh session while
        // reusing the earlier data.
        if (cachedUpdateInfo != null) {
            dispatchMain {
                cachedUpdateInfo?.updateSessionId()
                callback?.onSuccess(cachedUpdateInfo)
            }
            return@runAsync
        }

        // The default INVALID_VERSION_CODE is sent as "-1".
        val params = mapOf(
            "identifier" to packageName,
            "taptap_version_code" to versionCode.toString(),
            "update_id" to UpdateTracker.sessionId
        )
        // Sends versionCode as a string, so the default INVALID_VERSION_CODE goes out as "-1",
        // together with the current UpdateTracker session id.
        get<UpdateResult>(PATH_UPDATE_GAME, params)
            .onSuccess { result ->
                dispatchMain {
                    // A result whose data is not valid is not cached, so the next call asks the
                    // server again; the caller then gets onError with a null throwable and must
                    // handle that case.
                    if (result.isDataValid) {
                        result.updateSessionId()
                        cachedUpdateInfo = result
                        callback?.onSuccess(result)
                    } else {
                        callback?.onError(null)
                    }
                }
            }.onFailure {
                // Transport or parsing failures pass their throwable to onError on the main
                // thread.
                dispatchMain { callback?.onError(it) }
            }
    }

}
