/*
 * Runs work off the caller's thread: runAsync starts a coroutine in updateScope, and dispatchMain
 * queues a block on the main looper, so the block runs later even when called from the main
 * thread.
 */
package com.taptap.sdk.update.extension

import android.os.Handler
import android.os.Looper
import com.taptap.sdk.update.internal.updateScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun runAsync(block: suspend CoroutineScope.() -> Unit) = updateScope.launch(block = block)

fun dispatchMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
