// Stand-in for the SDK kit's engine-bridge annotations: the names an engine bridge calls.
package com.taptap.sdk.kit.internal.enginebridge.annotation

annotation class EngineBridgeService(val value: String)

annotation class EngineBridgeMethod(val value: String)
