// Stand-in for the SDK start's task annotation.
package com.taptap.sdk.startup.annotation

annotation class Initialize(val dependsOn: Array<String> = [])
