// Stand-in for the SDK start: keeps the context and runs every InitializeTask that ServiceLoader finds.
package com.taptap.sdk.core

import android.content.Context
import com.taptap.sdk.compliance.option.TapTapComplianceOptions
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.startup.task.InitializeTask
import java.util.ServiceLoader

class TapTapSdkOptions(clientId: String, clientToken: String, region: Int) :
    com.taptap.sdk.initializer.api.option.TapTapSdkOptions(clientId, clientToken, region)

object TapTapSdk {
    /**
     * complianceOptions is ignored in this stub, unlike the SDK, which applies them to compliance.
     */
    @JvmStatic
    fun init(context: Context, options: TapTapSdkOptions, complianceOptions: TapTapComplianceOptions) {
        TapTapKit.context = context
        ServiceLoader.load(InitializeTask::class.java).forEach { it.execute(context, options) }
    }
}
