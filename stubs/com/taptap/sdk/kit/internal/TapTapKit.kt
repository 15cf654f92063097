// Stand-in for the SDK kit: the context that the SDK was started with, and its logger.
package com.taptap.sdk.kit.internal

import android.content.Context
import android.util.Log

object TapTapKit {
    lateinit var context: Context

    // The stand-in serves the production hosts only.
    fun isRND() = false
}

object TapLogger {
    fun loge(tag: String, msg: String? = null, throwable: Throwable? = null) {
        Log.e(tag, msg.orEmpty(), throwable)
    }
}
