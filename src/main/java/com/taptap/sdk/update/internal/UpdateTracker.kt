/*
 * Holds the id of the current update check. It starts as a random UUID, and each newSession
 * replaces it with a new one.
 */
package com.taptap.sdk.update.internal

import java.util.UUID

internal object UpdateTracker {

    /** The id of the current update check. */
    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    fun newSession() {
        sessionId = UUID.randomUUID().toString()
    }
}
