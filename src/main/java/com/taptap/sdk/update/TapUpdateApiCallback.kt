/*
 * Receives the outcome of one update lookup; TapUpdateInternal treats a null result like an error
 * with no throwable.
 */
package com.taptap.sdk.update

import com.taptap.sdk.update.bean.UpdateResult

interface TapUpdateApiCallback {

    fun onSuccess(result: UpdateResult?)

    /**
     * A null throwable: the server answered, but without a valid update.
     */
    fun onError(throwable: Throwable?)
}
