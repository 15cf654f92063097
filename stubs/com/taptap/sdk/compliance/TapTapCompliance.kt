// Stand-in for the compliance service: a session with fixed values, and a monthly payment total
// checked against MONTHLY_LIMIT.
package com.taptap.sdk.compliance

import android.app.Activity
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

interface TapTapComplianceCallback {
    fun onComplianceResult(code: Int, extras: Map<String, Any>?)
}

object TapTapCompliance {
    const val STARTUP_CODE = 500
    const val MONTHLY_LIMIT = 1000

    var callback: TapTapComplianceCallback? = null
        private set
    private var ageRange = -1
    private var remainingTime = 0
    private var monthTotal = 0

    @JvmStatic
    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        this.callback = callback
    }

    /**
     * This stub sets a fixed age range of 18 and 3600 seconds of play time and reports
     * STARTUP_CODE at once, while the real compliance service gets these values for the user from
     * TapTap's servers.
     */
    @JvmStatic
    fun startup(activity: Activity, userId: String) {
        ageRange = 18
        remainingTime = 3600
        callback?.onComplianceResult(STARTUP_CODE, mapOf("userId" to userId))
    }

    @JvmStatic
    fun exit() {
        ageRange = -1
        remainingTime = 0
    }

    @JvmStatic
    fun getAgeRange() = ageRange

    @JvmStatic
    fun getRemainingTime() = remainingTime

    @JvmStatic
    fun submitPayment(amount: Int, callback: TapTapCallback<JsonElement>) {
        if (amount <= 0) return callback.onFail(TapTapException("invalid amount $amount"))
        monthTotal += amount
        callback.onSuccess(JsonPrimitive(monthTotal))
    }

    @JvmStatic
    fun checkPaymentLimit(activity: Activity, amount: Int, callback: TapTapCallback<CheckPaymentResult>) {
        if (amount <= 0) return callback.onFail(TapTapException("invalid amount $amount"))
        callback.onSuccess(CheckPaymentResult(monthTotal + amount <= MONTHLY_LIMIT))
    }
}
