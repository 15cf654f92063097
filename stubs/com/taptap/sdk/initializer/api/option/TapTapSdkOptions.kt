// Stand-in for the SDK initializer's options; region 0 is CN, 1 GLOBAL.
package com.taptap.sdk.initializer.api.option

open class TapTapSdkOptions(val clientId: String, val clientToken: String, val region: Int) {
    var enableLog = false
}
