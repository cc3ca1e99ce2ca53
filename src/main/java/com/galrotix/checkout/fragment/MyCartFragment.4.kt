package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.CartRestaurant

class MyCartFragment : Fragment(), FragmentBackCallback {

    private var subTotalAmount = 0.0
    private var totalAmount = 0.0
    private var deliveryChargeAmount = 0.0
    private var finalAmount = 0.0

    private var finalSubTotalAmount = 0.0
    private var finalDeliveryChargeAmount = 0.0

    private var promoCodeDeliveryDifferenceAmount = 0.0
    private var promoCodeSubTotalTotalDifferenceAmount = 0.0
    private var promoCodeTotalDifferenceAmount = 0.0

    lateinit var cartItems: HashMap<String, CartItem>
    lateinit var cartRestaurant: CartRestaurant
    lateinit var myView: View

    private var deliveryEstimatedTime = 0

    private var estimatedDeliveryTime = ""
    private var foodReadyTime = ""
    private var deliveryTime = ""

    /**
     * Rebuilds the cart totals and the time estimate from CartManager's current cart.
     * cartRestaurant and myView must be initialized before this is called.
     */
    fun updateView() {
        // Reset first so repeated calls do not accumulate onto the previous total.
        totalAmount = 0.0
        cartItems = CartManager.getCurrentCart()
        val mutableSetOf = ArrayList<Int>()
        for (item in cartItems) {

            try {
                // A waitingTime that is not a whole number is skipped. The item is still priced,
                // but it adds nothing to the time estimate.
                mutableSetOf.add(Integer.parseInt(item.value.waitingTime))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Extras are charged at their own quantity and are not multiplied by the item's
            // quantity. For example, 2 × 500 plus one 100 extra gives 1100.
            totalAmount += item.value.price * item.value.quantity
            for (menuExtra in item.value.menuExtra) {
                totalAmount += menuExtra.price * menuExtra.quantity
            }
        }

        // The subtotal is captured here, before any delivery charge is added.
        subTotalAmount = totalAmount

        // Only the exact string "DELIVERY" adds the delivery charge. Any other preference is
        // priced without it.
        if (cartRestaurant.deliveryPreference == "DELIVERY") {
            totalAmount += deliveryChargeAmount

            finalSubTotalAmount = subTotalAmount - promoCodeSubTotalTotalDifferenceAmount
            finalDeliveryChargeAmount = deliveryChargeAmount - promoCodeDeliveryDifferenceAmount
            finalAmount = totalAmount - promoCodeTotalDifferenceAmount

            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedSubtotalFee).text =
                "\u20a6" + String.format("%.2f", (finalSubTotalAmount))
            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedDeliveryFee).text =
                "\u20a6" + String.format("%.2f", finalDeliveryChargeAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            // The struck-through original price is shown only when a positive discount applies.
            if (promoCodeSubTotalTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", subTotalAmount),
                    myView.findViewById(R.id.tvSubtotalFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.GONE
            }

            if (promoCodeDeliveryDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvDeliveryFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", deliveryChargeAmount),
                    myView.findViewById(R.id.tvDeliveryFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvDeliveryFee).visibility =
                    View.GONE
            }

            if (promoCodeTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", totalAmount),
                    myView.findViewById(R.id.tvCartTotal)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.GONE
            }

            deliveryTime = deliveryEstimatedTime.toString()

        } else {

            finalSubTotalAmount = subTotalAmount - promoCodeSubTotalTotalDifferenceAmount
            finalDeliveryChargeAmount = 0.0
            finalAmount = finalSubTotalAmount

            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedSubtotalFee).text =
                "\u20a6" + String.format("%.2f", (finalSubTotalAmount))
            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedDeliveryFee).text =
                "\u20a6" + String.format("%.2f", finalDeliveryChargeAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            if (promoCodeSubTotalTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", subTotalAmount),
                    myView.findViewById(R.id.tvSubtotalFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.GONE
            }

            // This overwrites the value set above. In this branch totalAmount holds no delivery
            // charge, so the result is the item total less the total promo difference.
            finalAmount = totalAmount - promoCodeTotalDifferenceAmount
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            if (promoCodeTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", totalAmount),
                    myView.findViewById(R.id.tvCartTotal)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.GONE
            }

            deliveryTime = "0"
            // This reset persists, so later calls also compute the estimate from food-ready time
            // alone.
            deliveryEstimatedTime = 0
        }

        // This list is empty when no item had a numeric waitingTime, which includes an empty cart.
        if (mutableSetOf.size != 0) {

            foodReadyTime = mutableSetOf.max().toString()

            // This adds the delivery minutes to the slowest item's wait. For example, 45 + 30
            // gives "75".
            estimatedDeliveryTime = (deliveryEstimatedTime + mutableSetOf.max()!!).toString()

            Log.e("@estimatedDeliveryTime",estimatedDeliveryTime)
            Log.e("@foodReadyTime",foodReadyTime)
            Log.e("@deliveryTime",deliveryTime)

            // Split the total minutes into days, hours and minutes
            val etd = estimatedDeliveryTime.toInt()
            // For example, 1565 minutes gives 1 day (1440), then 125 left, which is 2 hours and 5
            // minutes.
            val days = etd / 1440
            val hours = (etd % 1440) / 60
            val minutes = etd % 60

            var estimatedTimeText = (if (days != 0) if (days > 1) "${days} Days -" else "${days} Day -"
            else "") +
                    " " + (if (hours != 0) if (hours > 1) "${hours} Hrs -" else "${hours} Hr -"
            else "") +
                    " " + (if (minutes != 0) if (minutes > 1) "${minutes} Mins" else "${minutes} Min"
            else "")

            estimatedTimeText = estimatedTimeText.trim()
            // A trailing dash is left when a later field is zero. For example, 60 minutes yields
            // "1 Hr -".
            if (estimatedTimeText.isNotEmpty() && estimatedTimeText.last() == '-'){
                Log.e("endsWith","==>-")
                estimatedTimeText = estimatedTimeText.substring(0, estimatedTimeText.length - 1)}

            myView.findViewById<AppCompatTextView>(R.id.tvEstimatedTime).text =
                "Your Order will be ready in an estimated time of $estimatedTimeText"
        } else {
            foodReadyTime = ""
            myView.findViewById<AppCompatTextView>(R.id.tvEstimatedTime).text = "Your cart is empty"
        }
    }

    override fun fragmentBackCallback(command: Int, value: String) {
        if (command == 1) {
            // Command 1 persists the cart. This needs the fragment to be attached, because
            // activity!! throws otherwise.
            CartManager.saveUserCart(activity!!)
        }
    }

}
