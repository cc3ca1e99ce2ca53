/*
 * Centralises navigation targets for the modular app: a set of URI strings that other modules can
 * read but not reassign, and factory methods that build implicit Intents by action name. Every
 * intent factory restricts the Intent to the calling context's package, so only this app's
 * components can receive it. Dashboard and logout intents also start a fresh task and clear the
 * existing back stack, while login, sharing and MyAccount intents open on top of the current
 * stack. Dashboard and MyAccount intents carry the user id as a Parcelable UserArgs extra under
 * EXTRA_USER.
 */
package modularization.libraries.actions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build

object Actions {

    /**
     * Private setters keep these URI strings readable from any module but writable only inside
     * this object.
     */
    var checkoutUri = "checkoutUri://checkoutUri"
        private set
    var deliveryAddressUri = "deliveryAddressUri://deliveryAddressUri"
        private set
    var myOrders = "myOrders://myOrders"
        private set
    var myAccount = "myAccount://myAccount"
        private set
    var myAccountViewProfile = "myAccountViewProfile://myAccountViewProfile"
        private set
    var dashBoard = "dashBoard://dashBoard"
        private set
    var location = "location://location"
        private set
    var venderDetail = "venderDetail://venderDetail/{screenName}"
        private set
    var search = "search://search"
        private set
    var erroruiUri = "erroruiUri://erroruiUri"
        private set

    /**
     * Unlike the others, mapsearch is a compile-time constant, so it can be used in annotations
     * and is inlined at call sites.
     */
    const val mapsearch = "mapsearch://mapsearch"

    //deeplinkfor Privacy
    var deepLinkPrivacyPolicy = "ecommerce://agreement/privacy-policy"
        private set

    var deepLinkMorePrivacyPolicy = "ecommerce://agreement/more-privacy-policy"
        private set
    var deepLinkTerms_of_service = "ecommerce://agreement/terms-of-service"
        private set
    var helpUri = "help://help"
        private set
    var myWallet = "myWallet://myWallet"
        private set

    /**
     * Intent for opening the login feature
     */
    fun openLoginIntent(context: Context): Intent {
        return internalIntent(context, "com.jeroenmols.modularization.login.open")
    }

    /**
     * Intent for opening the dashboard feature
     */
    fun openDashboardIntent(context: Context, userId: String): Intent {
        return internalClearAllTaskIntent(context, "com.galrotix.dashboard.HMDashboardActivity.open")
            .putExtra(EXTRA_USER, UserArgs(userId))
    }

    /**
     * Intent for opening the MyAccount feature
     */
    fun openMyAccountIntent(context: Context, userId: String): Intent {
        return internalIntent(context, "com.galrotix.dashboard.MyAccountActivity.open")
            .putExtra(EXTRA_USER, UserArgs(userId))
    }

    /**
     * Intent for opening the sharing feature
     */
    fun openSharingIntent(context: Context): Intent {
        return internalIntent(context, "com.jeroenmols.modularization.sharing.open")
    }

    /**
     * Intent for opening the logout feature
     */
    fun openLogoutIntent(context: Context): Intent {
        return internalClearAllTaskIntent(context, "com.galrotix.modularization.login.open")
    }

    /**
     * setPackage limits resolution to components of this app whose intent filter declares the
     * action.
     */
    private fun internalIntent(context: Context, action: String): Intent {
        val intent = Intent(action)
        intent.setPackage(context.packageName)
        return intent
    }

    @SuppressLint("NewApi")
    private fun internalClearAllTaskIntent(context: Context, action: String): Intent {
        val intent = Intent(action)
        // FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb (API 11); below that, only NEW_TASK
        // with CLEAR_TOP is set, which does not wipe the whole task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        } else {
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
        intent.setPackage(context.packageName)
        return intent
    }

}
