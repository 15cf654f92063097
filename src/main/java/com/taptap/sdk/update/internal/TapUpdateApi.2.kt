package com.taptap.sdk.update.internal

import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpCompress
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpSign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

const val PATH_UPDATE_GAME = "/app/v1/get-uri-by-identifier"

const val INVALID_VERSION_CODE = -1

private const val HOST_CN = "tapsdk.tapapis.cn"
private const val HOST_RND_CN = "tapsdk.api.xdrnd.cn"

private const val HOST_IO = "tapsdk.tapapis.com"
private const val HOST_RND_IO = "tapsdk.api.xdrnd.com"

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
 * Built once on first use, so later region or RND changes never reach its domain.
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

val updateScope: CoroutineScope by lazy {
    // Single thread, so update coroutines never run in parallel.
    CoroutineScope(Executors.newSingleThreadExecutor {
        Thread(it, "tap_update")
    }.asCoroutineDispatcher())
}
