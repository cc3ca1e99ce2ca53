package com.galrotix.checkout.fragment

import kotlin.math.roundToInt

// Verifies the USSD payment and schedules itself again after the fragment's delay
class UssdPopRunnable(private val listener: UssdPopClickListener): Runnable {
    /**
     * Each run is one verification attempt for the reference held by the listener.
     */
    override fun run() {
        val fragment = listener.fragment

        val reference = listener.reference

        // The amount is sent in hundredths, rounded to the nearest unit, so 12.5 becomes 1250.
        val amount = (fragment.finalAmount * 100).roundToInt()
        val email: String = fragment.smartUser.email
        fragment.paymentVerifyContinue(reference, amount, email)

        // Polls again every fragment.delay ms until this runnable is removed from the handler.
        fragment.handler.postDelayed(this, fragment.delay.toLong())
    }

}
