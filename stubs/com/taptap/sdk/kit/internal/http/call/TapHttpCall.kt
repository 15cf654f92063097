// Stand-in for the SDK kit's HTTP call: sends, retries transport failures as the retry handler says, parses.
package com.taptap.sdk.kit.internal.http.call

import com.taptap.sdk.kit.internal.http.TapHttpRequest
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import kotlinx.coroutines.delay

class TapHttpCall<T>(
    private val request: TapHttpRequest,
    private val parser: TapHttpParser<T>,
    private val retry: TapHttpRetry
) {
    suspend fun enqueueResult(): Result<T> {
        var attempt = 0
        var response = runCatching { request.execute() }
        while (response.isFailure) {
            delay(retry.retryDelay(attempt++, response.exceptionOrNull()!!) ?: break)
            response = runCatching { request.execute() }
        }
        return response.fold({ (code, body) -> parser.parse(code, body) }, { Result.failure(it) })
    }
}
