/*
 * Startup task that passes the SDK options to TapUpdateInternal.init.
 */
package com.taptap.sdk.update.internal

import android.content.Context
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.startup.annotation.Initialize
import com.taptap.sdk.startup.task.InitializeTask

/**
 * The GID and DB initialize tasks are declared as dependencies of this task.
 */
@Initialize(
    dependsOn = ["com.taptap.sdk.gid.GidInitializeTask", "com.taptap.sdk.db.DBInitializeTask"]
)
class UpdateInitializeTask : InitializeTask {

    override fun execute(context: Context, options: TapTapSdkOptions) {
        TapUpdateInternal.init(options)
    }

}
