// Stand-in for the SDK initializer's region.
package com.taptap.sdk.initializer.api.model

enum class RegionType { CN, GLOBAL }
