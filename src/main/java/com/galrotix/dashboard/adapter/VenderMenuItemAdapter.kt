/*
 * Shows a restaurant's menu items in a RecyclerView and edits a locally saved cart from each row's
 * minus, plus, add-item and add-extra buttons. onCreateViewHolder reads the saved cart into the
 * shared mCartItems map. onBindViewHolder works out each row's quantity and button visibility from
 * that map. Click handlers either change a matching cart entry directly or open a
 * MenuAdditionFragment bottom sheet, whose callbacks lead back into chooseItemOption or
 * chooseItemExtra. Each cart change is written back with CartManager.updateCart and then reported
 * through myInterface.onCustomClick. mCartItems must be loaded by onCreateViewHolder before any
 * bind or click reads it.
 */
package com.galrotix.dashboard.adapter

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.HMDashboardActivity
import com.galrotix.dashboard.R
import com.galrotix.dashboard.fragment.VenderDetailFragment
import com.galrotix.dashboard.fragment.menuaddition.MenuAdditionFragment
import com.galrotix.dashboard.model.venderdetail.Item
import com.galrotix.dashboard.model.venderdetail.ItemExtra
import com.galrotix.dashboard.model.venderdetail.ItemOption
import com.galrotix.dashboard.model.venderdetail.Restaurant

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.ArrOptionCart
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.ItemExtraCart
import studios.codelight.smartloginlibrary.cart.ItemOptionCart
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * activityContext supplies the fragment manager for the bottom sheet. mVenderDetailFragment holds
 * the clearCartIfOtherVenderID flag and the dashboard callback. restaurant must be non-null by
 * bind time, because onBindViewHolder dereferences it with !!. vendors is the row list, one row
 * per Item.
 */
class VenderMenuItemAdapter(
    val activityContext: FragmentActivity,
    val mVenderDetailFragment: VenderDetailFragment,
    var restaurant: Restaurant?,
    val myInterface: MyInterface,
    private val vendors: ArrayList<Item>
) : RecyclerView.Adapter<VenderMenuItemAdapter.MyViewHolder>() {


    /**
     * Set from the parent in onCreateViewHolder; the click handlers use context!!, so they depend
     * on a holder having been created first.
     */
    var context: Context? = null
    /**
     * Keyed by strings that new entries take from the map size at insertion. Handlers change
     * entries in place and then persist the whole map with CartManager.updateCart. Reading it
     * before the first onCreateViewHolder throws UninitializedPropertyAccessException.
     */
    lateinit var mCartItems: HashMap<String, CartItem>
    lateinit var smartUser: SmartUser
    /**
     * onCustomClick receives the row's adapter position after a cart change has been persisted.
     */
    interface MyInterface {
        fun onLoadMore()
        fun onCustomClick(position: Int)
    }

    /**
     * Looks up every child view of adapter_vendor_menu_item once per holder, so binding only sets
     * values and listeners.
     */
    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgItem: AppCompatImageView = totalView.findViewById(R.id.imgItem)
        internal var tvItemName: AppCompatTextView = totalView.findViewById(R.id.tvItemName)
        internal var tvItemRate: AppCompatTextView = totalView.findViewById(R.id.tvItemRate)
        internal var tv_preparation_time: AppCompatTextView =  totalView.findViewById(R.id.tv_preparation_time)
        internal var tvItemDiscountedRate: AppCompatTextView =  totalView.findViewById(R.id.tvItemDiscountedRate)
        internal var tvAddToCart: AppCompatTextView =  totalView.findViewById(R.id.tvAddToCart)
        internal var tvAddExtraToCart: AppCompatTextView =  totalView.findViewById(R.id.tvAddExtraToCart)
        internal var linQuantity: LinearLayout =  totalView.findViewById(R.id.linQuantity)
        internal var tvMinus: AppCompatTextView =  totalView.findViewById(R.id.tvMinus)
        internal var tvQuantity: AppCompatTextView =  totalView.findViewById(R.id.tvQuantity)
        internal var tvPlus: AppCompatTextView =  totalView.findViewById(R.id.tvPlus)
    }

    /**
     * Each new holder rereads the saved cart and replaces mCartItems, so the map the handlers edit
     * is always the latest persisted copy.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        this.smartUser = UserSessionManager.getCurrentUser(context)
        this.mCartItems = CartManager.getSavedCart(context)
        val mRowItem =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_vendor_menu_item, parent, false)
        return MyViewHolder(mRowItem)
    }

    /**
     * Listeners capture the Item for this position at bind time. Callbacks pass
     * holder.adapterPosition, which reflects the row's current position when the click happens.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = vendors[position]
        holder.tvMinus.setOnClickListener {

            Log.e("@@MinusItemID","==>${item.itemId}")
            // When the same-named cart entries hold differing option selections, the decrement is
            // not done here; accepting the prompt opens the order cart instead. That path casts
            // context, so the host activity must be HMDashboardActivity.
            if (isDifferentOptionsInItems(item)) {
              Common.Prompt.show(context!!,"Eazzy Eats Alert!","You have added multiple combinations for the same item, please go to cart to modify",R.string.prompt_cancel_text,R.string.prompt_accept_text,object:Common.Prompt.OnClickListener{
                  override fun onClick(accept: Boolean) {
                      if (accept){
                          Log.e("@@PressNoInMinus", "No")
                          (context as HMDashboardActivity).goToOrderCart()
                      }
                  }
              })
            }else{
                Log.e("@@SameItemOptions", "Yes")
                // item.quantity is the sum over all same-named entries set during bind, while the
                // loop below checks a single entry. At a total of 1 nothing is decremented; for
                // example, an entry at 3 becomes 2.
                if(item.quantity > 1){
                    mVenderDetailFragment.myDashboardCallback.myDashboardCallback(3,"update cart Place order")
                    // The first cart entry with the same itemId (case-insensitive) and a quantity
                    // above 1 gets the new quantity and the cart is persisted.
                    for (cartItem in mCartItems) {
                        val key = cartItem.key
                        val mCartItem = cartItem.value
                        if (mCartItem.itemId.equals(item.itemId, true) && mCartItem.quantity > 1) {
                            item.quantity = mCartItem.quantity
                            item.quantity = item.quantity - 1
                            mCartItems[key]!!.quantity = item.quantity
                            item.isInCart = true

                            CartManager.updateCart(mCartItems)
                            Log.e("@@cartItemsAfterPlus", "==>$mCartItems")
                            myInterface.onCustomClick(holder.adapterPosition)
                            notifyDataSetChanged()
                            break
                        }
                    }

                }
                // Sent whether or not a cart entry was changed above.
                mVenderDetailFragment.myDashboardCallback.myDashboardCallback(3,"update cart Place order")
            }
        }
        holder.tvPlus.setOnClickListener {
            Log.e("@@PlusItemID", "==>${item.itemId}")
            // An item with options asks whether to reuse the previous selection. Accepting adds
            // one to the first entry with the same itemId (case-insensitive); declining reopens
            // the option sheet. An item without options goes to chooseItemOption with its empty
            // option list, which either increments a matching entry or creates one.
            if (item.itemOptions.isNotEmpty()) {
              Common.Prompt.show(context!!,"Eazzy Eats Alert!","Do you want to proceed with the previous side selection?",R.string.prompt_cancel_text,R.string.prompt_accept_text,object: Common.Prompt.OnClickListener {
                  override fun onClick(accept: Boolean) {
                      if (accept){
                          mVenderDetailFragment.myDashboardCallback.myDashboardCallback(3,"update cart Place order")
                          for (cartItem in mCartItems) {
                              val key = cartItem.key
                              val mCartItem = cartItem.value
                              if (mCartItem.itemId.equals(item.itemId, true)) {
                                  item.quantity = mCartItem.quantity
                                  item.quantity = item.quantity + 1
                                  mCartItems[key]!!.quantity = item.quantity
                                  item.isInCart = true

                                  CartManager.updateCart(mCartItems)
                                  Log.e("@@cartItemsAfterPlus", "==>$mCartItems")
                                  // The listener is told before the list refresh, so it sees the
                                  // persisted cart.
                                  myInterface.onCustomClick(holder.adapterPosition)
                                      notifyDataSetChanged()
                                  break
                              }
                          }
                      }else{
                          goToOptionMenuExtraPopUp(item,holder.adapterPosition,true)
                      }
                  }
              })
            }else{
                chooseItemOption(item.itemOptions,item, holder.adapterPosition)
            }

        }

        holder.tvAddToCart.setOnClickListener {
            Log.e("@@AddToCartItemID", "==>${item.itemId}")

            // The fragment sets this flag when the cart may belong to another restaurant. The
            // replace prompt appears only when a saved restaurant is also found.
            if (mVenderDetailFragment.clearCartIfOtherVenderID) {
                val vendor = CartManager.getSavedRestaurant(context!!)
                if(vendor!=null){
                    Common.Prompt.show(
                        context!!,
                        context!!.getString(R.string.replaceCartItem),
                        "Your cart contains dishes from ${vendor.name}. Do you want to discard the selection and add dishes from ${restaurant?.name} ? ",
                        R.string.prompt_cancel_text,
                        R.string.prompt_accept_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {
                                if (accept) {
                                    // Accepting removes the saved cart, the saved restaurant and
                                    // any applied promo code, then resets the flag so later adds
                                    // skip this prompt.
                                    CartManager.deleteCart(context!!)
                                    CartManager.deleteRestaurant(context!!)
                                    CartManager.deleteAppiedPromoCode(context!!)
                                    mVenderDetailFragment.clearCartIfOtherVenderID = false
                                    // Clearing the in-memory map matches it to the deleted saved
                                    // cart. The following add then takes chooseItemOption's
                                    // empty-cart branch and stores the entry under key "0".
                                    mCartItems.clear()
                                    mVenderDetailFragment.myDashboardCallback.myDashboardCallback(3,"update cart Place order")
                                    if (item.itemOptions.isEmpty()) {
                                        chooseItemOption(item.itemOptions, item, holder.adapterPosition)
                                    } else {
                                        goToOptionMenuExtraPopUp(item,holder.adapterPosition, true)
                                    }
                                }
                            }
                        })
                }

            }else{

                // Items without options are added directly; items with options open the sheet in
                // option mode (isForItemOption true).
                if (item.itemOptions.isEmpty()) {
                    chooseItemOption(item.itemOptions, item, holder.adapterPosition)
                } else {
                    goToOptionMenuExtraPopUp(item,holder.adapterPosition, true)
                }
            }


        }

        holder.tvAddExtraToCart.setOnClickListener {
            Log.e("@@MinusItemID", "==>${item.itemId}")
            // An item without extras passes its empty extras list to chooseItemExtra. Otherwise
            // the sheet opens in extras mode (isForItemOption false).
            if (item.itemExtras.isEmpty()) {
                chooseItemExtra(item.itemExtras, item,holder.adapterPosition)
            } else {
                goToOptionMenuExtraPopUp(item,holder.adapterPosition,false)
            }
        }


        ImageUtil.loadMenuLogoSquire(item.menuImage, context, 10, holder.imgItem)
        holder.tvItemName.text = item.itemName

        if ("NONE" == item.discountType) {

            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            val price = String.format("%.2f", item.price)
            subScriptText("₦", "$price", holder.tvItemDiscountedRate)
            holder.tvItemRate.visibility = View.GONE

        } else {
            if (item.price == item.discountedPrice.toDouble()) {
                holder.tvItemRate.visibility = View.GONE
                val promoPrice = String.format("%.2f", item.discountedPrice.toDouble())
                subScriptText("₦", "$promoPrice", holder.tvItemDiscountedRate)
            } else {
                holder.tvItemRate.visibility = View.VISIBLE
                val promoPrice = String.format("%.2f", item.discountedPrice.toDouble())
                subScriptText("₦", "$promoPrice", holder.tvItemDiscountedRate)
                val price = String.format("%.2f", item.price)
                subScriptStrickThroughText("₦", "$price", holder.tvItemRate)
            }
        }
        // Sums the quantities of every cart entry whose name exactly matches itemName, because one
        // item can sit in several entries with different options. For example, entries of 2 and 1
        // give a row quantity of 3.
        var quantity = 0
        var isFound = false
        for (cartItem in mCartItems) {

            val key = cartItem.key
            val mCartItem = cartItem.value
            if (mCartItem.name == item.itemName) {
                isFound = true
                quantity += mCartItem.quantity
                val menuExtraSize = mCartItem.menuExtra.size
            }
        }
        // Overwritten on every bind, so the row model always reflects the cart rather than earlier
        // clicks.
        item.quantity = quantity
        // Waiting time is in minutes, formatted by getShowTime; zero or negative values show "0
        // min".
        if(item.waitingTime > 0 ){
            holder.tv_preparation_time.text = getShowTime(item.waitingTime)
        }else{
            holder.tv_preparation_time.text = "0 min"
        }

        // A closed restaurant hides all cart controls regardless of cart contents.
        if (restaurant!!.restaurantClose) {
            holder.linQuantity.visibility = View.GONE
            holder.tvAddToCart.visibility = View.GONE
            holder.tvAddExtraToCart.visibility = View.GONE
        } else {
            holder.linQuantity.visibility = View.VISIBLE
            holder.tvAddToCart.visibility = View.VISIBLE

            // A row already in the cart shows the stepper instead of "Add Item". The extras button
            // appears only when the item offers extras.
            if (isFound) {
                holder.linQuantity.visibility = View.VISIBLE
                holder.tvAddToCart.visibility = View.GONE
                if (item.itemExtras.isEmpty()) {
                    holder.tvAddExtraToCart.visibility = View.GONE

                } else {
                    holder.tvAddExtraToCart.visibility = View.VISIBLE
                }
            } else {
                holder.linQuantity.visibility = View.GONE
                holder.tvAddExtraToCart.visibility = View.GONE
                holder.tvAddToCart.visibility = View.VISIBLE
                holder.tvAddToCart.text = "Add Item"
                holder.tvAddToCart.setTextColor(
                    ContextCompat.getColor(holder.tvAddToCart.context!!, R.color.colorVectorIcon)
                )
                holder.tvAddToCart.background = ContextCompat.getDrawable(
                    holder.tvAddToCart.context!!,
                    R.drawable.btn_green_outline_ripple
                )
            }

            // A row not yet in the cart has quantity 0 but shows "1" in the hidden stepper.
            if (item.quantity == 0)
                holder.tvQuantity.text = "1"
            else
                holder.tvQuantity.text = "" + item.quantity
        }
    }


    /**
     * Opens the options/extras bottom sheet for one item. The selection returned through its
     * listener is applied by chooseItemOption or chooseItemExtra.
     */
    private fun goToOptionMenuExtraPopUp( item: Item,position:Int,isForItemOption:Boolean) {
        var menuExtraInCarts :ArrayList<ItemExtraCart> = ArrayList()
        // The loop does not break, so the extras of the last same-named entry with non-empty
        // extras are the ones passed to the sheet.
        for (cartItem in mCartItems) {
            val key = cartItem.key
            val mCartItem = cartItem.value
            val menuExtraSize = mCartItem.menuExtra.size
            if (mCartItem.name == item.itemName ) {
                if( menuExtraSize > 0 )
                menuExtraInCarts = mCartItem.menuExtra
            }
        }

        // Initialize the fragment and set the listener
        val bottomSheetFragment = MenuAdditionFragment()
        bottomSheetFragment.setOnItemChooseListener(object:MenuAdditionFragment.OnItemChooseListener{
            override fun onItemChooseOption(
                isDone: Boolean,
                userItemOption: ArrayList<ItemOption>
            ) {
                // The sheet's callbacks act only when isDone is true; any other result leaves the
                // cart unchanged.
                if (isDone){
                    chooseItemOption(userItemOption,item,position)
                }
            }

            override fun onItemChooseExtras(
                isDone: Boolean,
                usermenuExtra: ArrayList<ItemExtra>
            ) {
                if (isDone){
                    chooseItemExtra(usermenuExtra,item,position)
                }

            }

        })


        // Pass the item's options, extras and the extras already in the cart
        val args = Bundle()


        // The sheet receives copy() results, not the item's own list entries.
        val parcelableList = ArrayList(item.itemOptions.map { it.copy() })

        args.putParcelableArrayList("itemOptions", parcelableList)
        args.putString("menuName", item.itemName)
        args.putBoolean("isForItemOption", isForItemOption)

        val listParcelableList = ArrayList(item.itemExtras.map { it.copy() })

        args.putParcelableArrayList("itemExtra", listParcelableList)
        args.putParcelableArrayList("menuExtraInCart", menuExtraInCarts)
        bottomSheetFragment.arguments = args

        // Show the dialog
        bottomSheetFragment.show(activityContext.supportFragmentManager, "MenuAdditionFragment")

    }

    /**
     * Returns true when a cart entry with the same name has differing option selections, which
     * blocks the minus button's direct decrement. Option names are joined with commas and compared
     * case-insensitively, so both names and their order count. An empty cart, or no same-named
     * entry, returns false.
     */
    private  fun isDifferentOptionsInItems(item: Item): Boolean {
        for (cartItem in mCartItems) {
            val key = cartItem.key
            val mCartItem = cartItem.value

            if (mCartItem.name == item.itemName) {

                // Several option groups: for example, groups joined as "Rice," and "Beans," differ
                // and return true, while identical joins keep the search going.
                if (mCartItem.itemOption.size > 1) {
                    // compare the option names of each cart option entry with every other entry
                    for (i in  0 until mCartItem.itemOption.size) {
                        var stringValueOuterLoop = ""
                        for (outerValue in mCartItem.itemOption[i].arrOptions) {
                            stringValueOuterLoop += "${outerValue.name},"
                        }

                        for (j in  0 until mCartItem.itemOption.size) {
                        if(i!=j){
                        var stringValueInnerLoop = ""
                        for (outerValue in mCartItem.itemOption[j].arrOptions) {
                            stringValueInnerLoop += "${outerValue.name},"
                        }
                            Log.e("@@stringValueOuterLoop", "==>$stringValueOuterLoop")
                            Log.e("@@stringValueInnerLoop", "==>$stringValueInnerLoop")
                            if(!stringValueOuterLoop.equals(stringValueInnerLoop,true)){
                                Log.e("@@ItemOptionMatchFound", "==>True")
                                return true
                            }
                            Log.e("@@ItemOptionMatchFound", "==>False")
                        }
                        }
                    }
                } else if (mCartItem.itemOption.size == 1) {
                    Log.e("@@@cartItem", "==>1")
                    for (i in  1 until mCartItem.itemOption[0].arrOptions.size) {
                        for (j in  1 until mCartItem.itemOption[0].arrOptions.size) {
                            if(i!=j){
                                Log.e("@@stringValueOuterLoop", "==>${mCartItem.itemOption[0].arrOptions[i]}")
                                Log.e("@@stringValueInnerLoop", "==>${mCartItem.itemOption[0].arrOptions[j]}")

                                if( !mCartItem.itemOption[0].arrOptions[i].name.equals(mCartItem.itemOption[0].arrOptions[j].name,true)){
                                    Log.e("@@ItemOptionMatchFound", "==>True")
                                    return true
                                }

                                Log.e("@@ItemOptionMatchFound", "==>False")
                            }
                        }
                    }
                }
            }
        }
        return false
    }



     /**
      * Converts the chosen ItemOption list into ItemOptionCart entries, then either increments a
      * matching cart entry or adds a new one with quantity 1. Afterward it persists the cart and
      * notifies the listener. Public because callers beyond this adapter's own clicks may invoke
      * it.
      */
     fun chooseItemOption(userItemOption: ArrayList<ItemOption>, item : Item ,adapterPosition: Int){
        val selectedItemOption =
            ArrayList<ItemOptionCart>()

        for (mItemOption in userItemOption) {
            val arrOptions = ArrayList<ArrOptionCart>()
            for (mArrOption in mItemOption.arrOptions) {
                arrOptions.add(ArrOptionCart(mArrOption.isActive, mArrOption.name))
            }
            selectedItemOption.add(
                ItemOptionCart(
                    arrOptions,
                    mItemOption.isActive,
                    mItemOption.optionTitle
                )
            )
        }

        var isCartUpdated = false

        // Three cases: an empty cart, a non-empty cart with an option selection, and a non-empty
        // cart without options.
        if(mCartItems.size > 0 ){
            if(selectedItemOption.size > 0){
                var isSameOptions = false
                for (cartItem in mCartItems) {
                    val key = cartItem.key
                    val mCartItem = cartItem.value
                    // The longer list's set minus the shorter list's set must be empty, which
                    // relies on ItemOptionCart equality. For example, selection [A,B] against cart
                    // [A] leaves {B} and counts as different, while [A,B] against [A,B] counts as
                    // the same.
                    if (mCartItem.itemOption.size > selectedItemOption.size) {
                        isSameOptions = (mCartItem.itemOption.toSet() - selectedItemOption.toSet()).isEmpty()
                    } else {
                        isSameOptions = (selectedItemOption.toSet() - mCartItem.itemOption.toSet()).isEmpty()
                    }
                    // Only an entry of the same item takes the increment
                    isSameOptions = isSameOptions && mCartItem.itemId.equals(item.itemId, true)

                    Log.e("@@isSameOption", "==>${isSameOptions}")
                    if(isSameOptions){
                        item.quantity = mCartItem.quantity
                        item.quantity = item.quantity + 1
                        mCartItems[key]!!.quantity = item.quantity
                        item.isInCart = true
                        break
                    }
                }

                // No matching entry was found, so a new entry is keyed by map size plus one. For
                // example, a cart of 2 entries gets key "3".
                if(!isSameOptions){
                    val itemCount = mCartItems.size + 1
                    val selectedPrice: Double = if (item.discountedPrice != null) {
                        if (item.discountedPrice!!.isNotEmpty()) {
                            val selectedVendorDiscountedPrice =
                                item.discountedPrice!!.toDouble().toString();
                            selectedVendorDiscountedPrice.toDouble()
                        } else {
                            item.price
                        }
                    } else {
                        item.price
                    }
                    val cartItem = CartItem(
                        item.itemId, item.itemName,
                        item.menuImage,
                        selectedPrice,
                        item.type,
                        selectedItemOption
                    )
                    cartItem.quantity = 1
                    cartItem.discountType = item.discountType
                    cartItem.discountAmount = "${item.discountAmount ?: ""}"
                    cartItem.waitingTime = "${item.waitingTime}"
                    mCartItems[itemCount.toString()] = cartItem
                    item.isInCart = true
                }
            }else{
                // Without options, the first entry with the same itemId (case-insensitive) takes
                // the increment, whatever options it holds.
                for (cartItem in mCartItems) {
                    val key = cartItem.key
                    val mCartItem = cartItem.value
                    if (mCartItem.itemId.equals(item.itemId, true)) {
                        item.quantity = mCartItem.quantity
                        item.quantity = item.quantity + 1
                        mCartItems[key]!!.quantity = item.quantity
                        item.isInCart = true
                        isCartUpdated = true
                        break
                    }
                }
                if (!isCartUpdated) {
                    val itemCount = mCartItems.size + 1
                    val selectedPrice: Double = if (item.discountedPrice != null) {
                        if (item.discountedPrice!!.isNotEmpty()) {
                            val selectedVendorDiscountedPrice =
                                item.discountedPrice!!.toDouble().toString();
                            selectedVendorDiscountedPrice.toDouble()
                        } else {
                            item.price
                        }
                    } else {
                        item.price
                    }
                    val cartItem = CartItem(
                        item.itemId, item.itemName,
                        item.menuImage,
                        selectedPrice,
                        item.type,
                        selectedItemOption
                    )
                    cartItem.quantity = 1
                    cartItem.discountType = item.discountType
                    cartItem.discountAmount = "${item.discountAmount ?: ""}"
                    cartItem.waitingTime = "${item.waitingTime}"
                    mCartItems[itemCount.toString()] = cartItem
                    item.isInCart = true
                }
            }

        }else {
            // An empty cart gives size 0, so the first entry is stored under key "0".
            val itemCount = mCartItems.size
            val selectedPrice: Double = if (item.discountedPrice != null) {
                if (item.discountedPrice!!.isNotEmpty()) {
                    val selectedVendorDiscountedPrice =
                        item.discountedPrice!!.toDouble().toString();
                    selectedVendorDiscountedPrice.toDouble()
                } else {
                    item.price
                }
            } else {
                item.price
            }
            val cartItem = CartItem(
                item.itemId, item.itemName,
                item.menuImage,
                selectedPrice,
                item.type,
                selectedItemOption
            )
            cartItem.quantity = 1
            cartItem.discountType = item.discountType
            cartItem.discountAmount = "${item.discountAmount ?: ""}"
            cartItem.waitingTime = "${item.waitingTime}"
            mCartItems[itemCount.toString()] = cartItem
            item.isInCart = true
        }

        Log.e("@CartItemsAfterChoose", "==>${mCartItems}")
        // Every branch ends here, so the persisted cart and the listener always see the result.
        // This method does not refresh the list itself.
        CartManager.updateCart(mCartItems)
        myInterface.onCustomClick(adapterPosition)
    }
    /**
     * Builds ItemExtraCart entries from the chosen extras and stores them as the menuExtra list of
     * a cart entry. It then persists the cart, notifies the listener and refreshes the whole list.
     */
    private fun chooseItemExtra( usermenuExtra: ArrayList<ItemExtra>,item : Item,adapterPosition: Int) {

        val selectedMenuExtras =
            ArrayList<ItemExtraCart>()
        for (mItemExtrsa in usermenuExtra) {
            val cartItem = ItemExtraCart(
                mItemExtrsa.id,
                mItemExtrsa.isActive,
                mItemExtrsa.itemName,
                mItemExtrsa.price
            )
            // An extra chosen with quantity 0 is stored as quantity 1.
            cartItem.quantity = if (mItemExtrsa.quantity == 0) 1 else mItemExtrsa.quantity
            selectedMenuExtras.add(cartItem)
        }

        // attach the selection to the first cart entry whose extras match it
        for (cartItem in mCartItems) {
            val key = cartItem.key
            val mCartItem = cartItem.value
            // Evaluates to true when the longer side's set holds an element the shorter side
            // lacks. The branch below therefore runs only when no element is left over, and it
            // does not check itemId.
            val isSameOptionsResult =
                if (mCartItem.menuExtra.size > selectedMenuExtras.size) {
                    (mCartItem.menuExtra.toSet() - selectedMenuExtras.toSet()).isNotEmpty()
                } else {
                    (selectedMenuExtras.toSet() - mCartItem.menuExtra.toSet()).isNotEmpty()
                }
            if (!isSameOptionsResult) {
                mCartItems[key]!!.menuExtra = selectedMenuExtras
                item.isInCart = true
                break
            }
        }
        Log.e("@menuExtraChooseSize", "==>${selectedMenuExtras.size}")

        Log.e("@CartItemsBeforeChoose", "==>${mCartItems}")
        // The first entry with the same itemId (case-insensitive) then gets the selection as well,
        // replacing whatever extras it held.
        for (cartItem in mCartItems) {
            val key = cartItem.key
            val mCartItem = cartItem.value
            if (mCartItem.itemId.equals(item.itemId, true)) {
                mCartItems[key]!!.menuExtra = selectedMenuExtras
                Log.e("@@cartItemsAfterPlus", "==>$mCartItems")
                item.isInCart = true
                break
            }
        }
        CartManager.updateCart(mCartItems)
        myInterface.onCustomClick(adapterPosition)
        notifyDataSetChanged()

    }
    /**
     * Shows a price as the currency symbol followed by the amount, with the amount struck through
     * and drawn in colorText. currency must contain the naira sign, because a missing sign makes
     * indexOf return -1, which setSpan rejects.
     */
    private fun subScriptStrickThroughText(
        currency: String,
        amount: String,
        tvItemRate: AppCompatTextView
    ) {
        val spn = SpannableStringBuilder(currency)
        // A RelativeSizeSpan of 1f leaves the symbol at normal size.
        spn.setSpan(
            RelativeSizeSpan(1f),
            currency.indexOf("₦"),
            currency.indexOf("₦") + currency.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val span = StrikethroughSpan()

        // strike through the amount and color it
        spn.append(amount)
        // The range covers only the appended amount. For example, a 1-character symbol plus
        // "1200.00" spans indexes 1 to 8.
        spn.setSpan(
            span,
            spn.length - amount.length,
            spn.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spn.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(tvItemRate.context, R.color.colorText)),
            spn.length - amount.length,
            spn.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvItemRate.setText(spn, TextView.BufferType.EDITABLE)
    }

    /**
     * Same layout as the struck-through version but without strike or color, used for the price
     * actually charged.
     */
    private fun subScriptText(currency: String, amount: String, tvItemDiscountedRate: AppCompatTextView) {
        val spn = SpannableStringBuilder(currency)
        spn.setSpan(
            RelativeSizeSpan(1f), currency.indexOf("₦"), currency.indexOf(
                "₦"
            ) + currency.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spn.append(amount)
        tvItemDiscountedRate.setText(spn, TextView.BufferType.EDITABLE)
    }

    /**
     * One row per entry in vendors.
     */
    override fun getItemCount(): Int {
        return vendors.size
    }
    /**
     * Turns a minute count into day, hour and minute parts, each dropped when zero. For example,
     * 1505 gives 1 day, 65 minutes left, so 1 hour and 5 minutes, which yields "1 Day - 1 Hr - 5
     * Mins".
     */
    private fun getShowTime(estimatedDeliveryTime:Int):String{
        var timeDate = ""
        val days = estimatedDeliveryTime / (24 * 60)
        val hours = (estimatedDeliveryTime % (24 * 60)) / 60
        val minutes = estimatedDeliveryTime % 60
        val day = if (days != 0) if (days > 1) "$days Days -" else "$days Day -" else ""
        val hour = if (hours != 0) if (hours > 1) "$hours Hrs -" else "$hours Hr -" else ""
        val min = if (minutes != 0) if (minutes > 1) "$minutes Mins" else "$minutes Min" else ""


        // Parts are joined with single spaces, so a missing middle part leaves a double space. For
        // example, 1470 gives "1 Day -  30 Mins".
        timeDate = "${day}${" "}${hour}${" "}${min}"
        timeDate = timeDate.trim()
        // Removes only the trailing dash, so 120 yields "2 Hrs " with a trailing space.
        if (timeDate.endsWith("-")){
            Log.e("endsWith","==>-")
            timeDate = timeDate.substring(0,timeDate.length - 1)
        }
        return timeDate


    }


}
