/*
 * Helpers shared by the Robolectric tests. The main looper serves as the game thread, and the
 * scripts JS would run are read back from the log that evalString writes.
 */
package com.cocos.lib

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the game's activity, as the engine does. */
fun startGame(): CocosActivity = Robolectric.buildActivity(CocosActivity::class.java).setup().get()

/** Runs what was posted to the game (main) thread. */
fun idleGame() = shadowOf(Looper.getMainLooper()).idle()

/** Every script that JS received through evalString so far. */
fun jsReceived(): List<String> = ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).map { it.msg }

/** Runs the game thread until condition holds, for work that ends on another thread. */
fun idleUntil(condition: () -> Boolean) {
    // Gives up after 10 seconds instead of hanging; the caller's own assertion then fails.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        idleGame()
        // Sleeps so work on other threads, such as the HTTP request, can progress between idles.
        Thread.sleep(10)
    }
    // One last idle runs anything posted just as the condition became true.
    idleGame()
}
