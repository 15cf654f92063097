/*
 * Gives an engine bridge its way into the update flow. Both methods only forward to
 * TapUpdateInternal, which runs the lookup and handles the page or dialog.
 */
package com.taptap.sdk.update.enginebridge

import android.app.Activity
import com.taptap.sdk.kit.internal.enginebridge.EngineBridgeCallback
import com.taptap.sdk.update.internal.TapUpdateInternal

/**
 * Registered in META-INF/services, so an engine bridge finds it with ServiceLoader.
 */
class BridgeUpdateServiceImpl : BridgeUpdateService {

    override fun checkForceUpdate() = TapUpdateInternal.checkForceUpdate()

    override fun updateGame(activity: Activity, callback: EngineBridgeCallback) =
        TapUpdateInternal.updateGame(activity, callback)
}
