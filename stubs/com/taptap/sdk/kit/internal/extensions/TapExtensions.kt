// Stand-in for the SDK kit's extensions: whether the app com.taptap is installed.
package com.taptap.sdk.kit.internal.extensions

import com.taptap.sdk.kit.internal.TapTapKit

fun isTapInstalled() = runCatching {
    TapTapKit.context.packageManager.getPackageInfo("com.taptap", 0)
}.isSuccess
