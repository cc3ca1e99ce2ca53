/*
 * Robolectric tests cover the Refer & Earn screen, reached from the Account tab. They check what
 * an invitation sends and stores on the test server, and how the reward grows once an invited
 * friend joins. referEarn opens the screen and waits until the reward heading has loaded. invite
 * fills in the form and sends it, and ok waits for the answer prompt and dismisses it. Referrals
 * are read back from the server store by the invited email.
 */
package com.ecommerce.myaccount

import android.app.AlertDialog
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.dashboard
import testutil.tab
import testutil.title

/** A tall screen, so that the invitations list shows below the form. */
@Config(qualifiers = "h720dp")
@RunWith(RobolectricTestRunner::class)
class ReferEarnTest {

    /**
     * The heading carries the reward prefix only once the server's amount has arrived, so waiting
     * for it means the screen is loaded.
     */
    private fun referEarn(email: String) = TestApp.tab(TestApp.dashboard(email), R.id.tab_my_account).also {
        click(it, R.id.btnReferNEarn)
        idleUntil { it.findViewById<TextView>(R.id.refRewardAmount).text.startsWith("Refer & Earn ₦") }
    }

    private fun invite(activity: android.app.Activity, type: Int?, email: String, name: String, phone: String) {
        // A null type leaves the radio buttons as they are. A checked button stays checked between
        // calls, so only a case that runs before any type is chosen can reach the missing-type
        // prompt.
        if (type != null) activity.findViewById<RadioButton>(type).isChecked = true
        type(activity, R.id.refEmail, email)
        type(activity, R.id.refName, name)
        type(activity, R.id.refPhone, phone)
        click(activity, R.id.btnSendInvite)
    }

    private fun ok(message: String) {
        idleUntil { TestApp.promptText() != null }
        assertEquals(message, TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun invitedFriendWhoJoinsEarnsTheReward() {
        val activity = referEarn("acct.refer@example.com")
        assertEquals("Refer & Earn", TestApp.title(activity))
        assertEquals("Refer & Earn ₦0", activity.findViewById<TextView>(R.id.refRewardAmount).text.toString())

        // The picker's country code is joined to the typed digits: 234 with 8031234567 is stored
        // as +2348031234567.
        activity.findViewById<com.hbb20.CountryCodePicker>(R.id.ccp).setCountryForPhoneCode(234)
        invite(activity, R.id.customerInvite, "Grace.Hopper@Example.com", "Grace Hopper", "8031234567")
        // The mixed-case address is lowered before it is shown, stored and used as the outbox
        // recipient.
        ok("Your invitation has been sent to grace.hopper@example.com")
        val referral = TestApp.server.store.first("referrals", "referredEmail", "grace.hopper@example.com")
        assertEquals("+2348031234567", referral.get("referredNumber").asString)
        assertEquals("grace.hopper@example.com: Ada Lovelace invites you to Quick Bites", TestApp.server.outbox.last())

        // A customer account is created for the invited email, which makes the friend a member.
        // Reopening the screen then shows the ₦500 reward and one invitation row with name, type
        // and email.
        TestApp.customer("grace.hopper@example.com")
        activity.onBackPressed()
        TestApp.idle()
        click(activity, R.id.btnReferNEarn)
        idleUntil { activity.findViewById<TextView>(R.id.refRewardAmount).text.toString() == "Refer & Earn ₦500" }
        val list = activity.findViewById<RecyclerView>(R.id.rv_ref_log)
        idleUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals(listOf("Grace Hopper", "CUSTOMER", "grace.hopper@example.com"),
            listOf(R.id.refUserName, R.id.refInviteType, R.id.refEmail).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun invitationsNeedTypeFieldsAndSomeoneNew() {
        TestApp.customer("member.already@example.com")
        val activity = referEarn("acct.inviterules@example.com")
        // The cases depend on their order. The null type comes first, before any radio button is
        // checked, and the two suya cases send one invitation and then refuse the same email under
        // another type. A single space counts as a missing email.
        val cases = listOf(
            listOf(null, "grace@example.com", "Grace", "8031234567", "Select a referral type"),
            listOf(R.id.restaurantInvite, " ", "Grace", "8031234567", "Referral Email is required"),
            listOf(R.id.restaurantInvite, "grace@example.com", "", "8031234567", "Referral Name is required"),
            listOf(R.id.restaurantInvite, "grace@example.com", "Grace", "", "Referral Phone number is required"),
            listOf(R.id.restaurantInvite, "grace@", "Grace", "8031234567", "Incorrect Email"),
            listOf(R.id.customerInvite, "member.already@example.com", "Ann", "8031234567", "member.already@example.com is already a member"),
            listOf(R.id.restaurantInvite, "suya@example.com", "Suya Spot", "8031234567", "Your invitation has been sent to suya@example.com"),
            listOf(R.id.customerInvite, "suya@example.com", "Suya Spot", "8031234567", "suya@example.com has already been invited"))
        for ((type, email, name, phone, message) in cases) {
            // The case lists hold Any, so each value is cast back to its type before the call.
            invite(activity, type as Int?, email as String, name as String, phone as String)
            ok(message as String)
        }
        // The refused second invitation did not overwrite the stored type, which stays RESTAURANT
        // from the first.
        assertEquals("RESTAURANT", TestApp.server.store.first("referrals", "referredEmail", "suya@example.com").get("referralType").asString)
    }
}
