/*
 * Shows each cart entry as a row with name, quantity, line total and nested lists of options and
 * extras. The keys of the map passed in are copied once into items, and every bind or click looks
 * the entry up by key in CartManager.getCurrentCart(), not in that map. The minus, plus and delete
 * handlers each change the current cart, write it back with CartManager.updateCart and then report
 * through myInterface.onCustomClick. No notify call is made here, so redrawing is left to whoever
 * receives the callback.
 */
package com.galrotix.checkout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.checkout.R
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.ItemOptionCart

class AdapterCartItem(
    val myInterface: MyInterface,
    cartItems: HashMap<String, CartItem>
) : RecyclerView.Adapter<AdapterCartItem.MyViewHolder>() {
    /**
     * Kept only so the delete handler can drop the key and check whether any passed-in entries
     * remain.
     */
    private val cartItems: HashMap<String, CartItem>
    var context: Context? = null
    lateinit var mMenuOptionAdapter: MenuOptionAdapter
    private lateinit var mMenuExtraAdapter: MenuExtraAdapter
    /**
     * Row order comes from the HashMap's key order, which is unspecified, and the position of a
     * row is its index here.
     */
    var items: ArrayList<String> = ArrayList()
    private var itemOption: ArrayList<ItemOptionCart>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_cart_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val s = items[position]
        // The entry comes from the live cart by key, so the !! below throws if the key has left
        // the cart but is still in items.
        val item = CartManager.getCurrentCart()[s]
        holder.tvItemName.text = item!!.name
        holder.tvQuantity.text = "" + item.quantity
        // The total is quantity times price with two decimals, e.g. 3 × 250.5 gives "₦751.50". The
        // separator follows the default locale, because no locale is passed to String.format.
        holder.tvItemTotal.text = "₦" + String.format("%.2f", item.quantity * item.price)
        holder.tvMinus.setOnClickListener {
            val hashMap = CartManager.getCurrentCart()
            // The position is read when the click happens rather than taken from bind time, so a
            // row that has moved still resolves to its current key.
            val s = items[holder.adapterPosition]
            val item = hashMap[s]
            // A quantity never goes below 1 here; at 1 a minus tap changes nothing and sends no
            // callback.
            if (item!!.quantity > 1) {
                item.quantity = item.quantity - 1
                CartManager.updateCart(hashMap)
                myInterface.onCustomClick(holder.adapterPosition, "")
            }
        }
        holder.tvPlus.setOnClickListener {
            val hashMap = CartManager.getCurrentCart()
            val s = items[holder.adapterPosition]
            val item = hashMap[s]
            // A plus tap has no upper limit.
            item!!.quantity = item.quantity + 1
            CartManager.updateCart(hashMap)
            myInterface.onCustomClick(holder.adapterPosition, "")
        }

        holder.aImgDeleteCartItem.setOnClickListener {
            val hashMap = CartManager.getCurrentCart()
            val s = items[holder.adapterPosition]
            // If the key has already gone from the cart, the tap does nothing and no prompt is
            // shown.
            if (hashMap.containsKey(s)) {
                val item = hashMap[s]
                Common.Prompt.show(context!!,
                    "Alert",
                    "Do you want to delete " + item?.name + " ?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(b: Boolean) {
                            if (b) {
                                // The cart is saved without the entry before the local lists drop
                                // it, so the saved cart is already updated when the callbacks
                                // fire.
                                hashMap.remove(s)
                                CartManager.updateCart(hashMap)
                                try {
                                    items.remove(s)
                                    cartItems.remove(s)
                                } catch (e: Exception) {
                                }
                                // If passed-in entries remain, "EMPTY" is sent only when the saved
                                // cart is empty; if none remain, it is always sent. Deleting the
                                // last row gives "EMPTY" and then "".
                                if (cartItems == null || !cartItems.isEmpty()) {
                                    if (hashMap != null && hashMap.isEmpty()) {
                                        myInterface.onCustomClick(holder.adapterPosition, "EMPTY")
                                    }
                                } else {
                                    myInterface.onCustomClick(holder.adapterPosition, "EMPTY")
                                }
                                // Sent after every confirmed delete, including right after
                                // "EMPTY".
                                myInterface.onCustomClick(holder.adapterPosition, "")
                            }
                        }
                    })
            }
        }

        holder.rcvMenuOptions.setHasFixedSize(true)
        holder.rcvMenuOptions.layoutManager = LinearLayoutManager(context)
        // A new options adapter is built on each bind, and its click callback does nothing. The
        // field holds only the adapter of the most recently bound row.
        mMenuOptionAdapter = MenuOptionAdapter(object : MenuOptionAdapter.MyItemInterface {
            override fun onItemClick(position: Int, value: String) {

            }

        }, item.itemOption)
        holder.rcvMenuOptions.adapter = mMenuOptionAdapter

        // The extras adapter is attached only for a non-empty list.
        if (item.menuExtra != null && item.menuExtra.size > 0) {
            holder.rcvMenuExtras.setHasFixedSize(true)
            holder.rcvMenuExtras.layoutManager = LinearLayoutManager(context)
            mMenuExtraAdapter = MenuExtraAdapter(object : MenuExtraAdapter.MyItemInterface {
                override fun onItemClick(position: Int, value: String) {

                }

            }, item.menuExtra)
            holder.rcvMenuExtras.adapter = mMenuExtraAdapter
        }
        // A null or empty list hides the extras section.
        if (item.menuExtra == null || item.menuExtra.size == 0) {
            // Detaching clears any extras a recycled holder still shows from an earlier row.
            holder.rcvMenuExtras.adapter = null
            holder.linExtraBox.setVisibility(View.GONE)
            holder.atvVerticalHeaderLine.setVisibility(View.GONE)
            holder.atvVerticalLine.setVisibility(View.GONE)
            holder.linExtraBoxItem.setVisibility(View.GONE)
        } else {
            holder.linExtraBox.setVisibility(View.VISIBLE)
            holder.atvVerticalHeaderLine.setVisibility(View.VISIBLE)
            holder.atvVerticalLine.setVisibility(View.VISIBLE)
            holder.linExtraBoxItem.setVisibility(View.VISIBLE)
        }
        // For options, only an empty, non-null list hides the section; a null list keeps it visible.
        if (item.itemOption != null && item.itemOption.isEmpty()) {
            holder.linOptionBox.setVisibility(View.GONE)
            holder.linItemOptionBoxItem.setVisibility(View.GONE)
        } else {
            holder.linOptionBox.setVisibility(View.VISIBLE)
            holder.linItemOptionBoxItem.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The shown code passes "" after a quantity change or delete and "EMPTY" when the delete step
     * above finds the cart emptied.
     */
    interface MyInterface {
        fun onCustomClick(position: Int, command: String?)
    }

    /**
     * Looks every child view up once per holder; each cast throws if the layout gives that id a
     * different view type.
     */
    class MyViewHolder(totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var linOptionBox: LinearLayoutCompat
        internal var linItemOptionBoxItem: LinearLayoutCompat
        internal var tvItemName: AppCompatTextView
        internal var tvMinus: AppCompatTextView
        internal var tvQuantity: AppCompatTextView
        internal var tvPlus: AppCompatTextView
        internal var aImgDeleteCartItem: AppCompatImageView
        internal var tvItemTotal: AppCompatTextView
        internal var rcvMenuOptions: RecyclerView
        internal var rcvMenuExtras: RecyclerView
        internal var linExtraBox: LinearLayoutCompat
        internal var atvVerticalHeaderLine: AppCompatTextView
        internal var atvVerticalLine: AppCompatTextView
        internal var linExtraBoxItem: LinearLayoutCompat

        init {
            linOptionBox = totalView.findViewById<View>(R.id.linOptionBox) as LinearLayoutCompat
            linItemOptionBoxItem = totalView.findViewById<View>(R.id.linItemOptionBoxItem) as LinearLayoutCompat
            tvItemName = totalView.findViewById<View>(R.id.tvItemName) as AppCompatTextView
            tvMinus = totalView.findViewById<View>(R.id.tvMinus) as AppCompatTextView
            tvQuantity = totalView.findViewById<View>(R.id.tvQuantity) as AppCompatTextView
            aImgDeleteCartItem = totalView.findViewById<View>(R.id.aImgDeleteCartItem) as AppCompatImageView
            tvPlus = totalView.findViewById<View>(R.id.tvPlus) as AppCompatTextView
            tvItemTotal = totalView.findViewById<View>(R.id.tvItemTotal) as AppCompatTextView
            rcvMenuOptions = totalView.findViewById<View>(R.id.rcvMenuOptions) as RecyclerView
            rcvMenuExtras = totalView.findViewById<View>(R.id.rcvMenuExtras) as RecyclerView
            linExtraBox = totalView.findViewById<View>(R.id.linExtraBox) as LinearLayoutCompat
            atvVerticalHeaderLine = totalView.findViewById<View>(R.id.atvVerticalHeaderLine) as AppCompatTextView
            atvVerticalLine = totalView.findViewById<View>(R.id.atvVerticalLine) as AppCompatTextView
            linExtraBoxItem = totalView.findViewById<View>(R.id.linExtraBoxItem) as LinearLayoutCompat
        }
    }

    /**
     * Property initializers run first in text order, so items already exists here; clearing it
     * leaves it empty before it is filled with the keys.
     */
    init {
        items.clear()
        this.cartItems = cartItems
        items.addAll(ArrayList(cartItems.keys))
    }

}
