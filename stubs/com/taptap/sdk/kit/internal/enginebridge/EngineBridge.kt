// Stand-in for the SDK kit's engine-bridge types: services an engine bridge calls, and their answer.
package com.taptap.sdk.kit.internal.enginebridge

interface IEngineBridgeService

fun interface EngineBridgeCallback {
    fun onResult(result: String)
}
