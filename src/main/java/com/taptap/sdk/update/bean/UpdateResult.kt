/*
 * Holds an update answer whose uri names the update page. sessionId is not serialized and changes
 * only when updateSessionId copies UpdateTracker's current id.
 */
package com.taptap.sdk.update.bean

import com.taptap.sdk.update.internal.UpdateTracker
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class UpdateResult(val uri: String? = null) {

    /** The update check this result answers; sent as update_id when the page opens. */
    @Transient
    var sessionId: String = ""
        private set

    /**
     * An empty uri counts as missing, the same as null.
     */
    val isDataValid: Boolean
        get() = !uri.isNullOrEmpty()

    fun updateSessionId() {
        sessionId = UpdateTracker.sessionId
    }
}
