// Stand-in for the compliance service's payment check result: true while the amount is allowed.
package com.taptap.sdk.compliance.bean

class CheckPaymentResult(val status: Boolean)
