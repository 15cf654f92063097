/*
 * Checks that both payment status enums round-trip through fromValue, keep values numbered from 0
 * in declaration order, and reject the value one past the last.
 */
package com.seltevio.cocosjs

import com.seltevio.cocosjs.TapTapConst.PaymentLimitStatus
import com.seltevio.cocosjs.TapTapConst.SubmitPaymentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TapTapConstTest {

    @Test
    fun fromValueGivesEachStatusAndRejectsOthers() {
        SubmitPaymentStatus.values().forEach { assertEquals(it, SubmitPaymentStatus.fromValue(it.value)) }
        PaymentLimitStatus.values().forEach { assertEquals(it, PaymentLimitStatus.fromValue(it.value)) }
        // Pins the values to 0..2 and 0..3 in declaration order, so adding or moving a constant
        // fails here.
        assertEquals(listOf(0, 1, 2), SubmitPaymentStatus.values().map { it.value })
        assertEquals(listOf(0, 1, 2, 3), PaymentLimitStatus.values().map { it.value })
        // 3 and 4 are one past the highest value of each enum, so fromValue must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SubmitPaymentStatus.fromValue(3) }
        assertThrows(IllegalArgumentException::class.java) { PaymentLimitStatus.fromValue(4) }
    }
}
