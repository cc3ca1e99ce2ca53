/*
 * Shows each OrderDetail of an order as one row: the item name, a "Qty" label, the total price to
 * two decimals, and two nested lists for the item's options and extras. onCreateViewHolder
 * inflates the row layout and saves the parent's Context, which onBindViewHolder then uses to
 * build the nested layout managers. MyViewHolder looks up every child view once, so binding only
 * sets text, adapters and visibility. Because RecyclerView reuses rows, each bind sets the
 * visibility of the option and extra containers in both directions, so no state carries over from
 * a previously bound item.
 */
package com.ecommerce.myaccount.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.orderdetail.OrderDetail
import studios.codelight.smartloginlibrary.cart.ItemOptionCart

/**
 * Holds a reference to the caller's list rather than a copy, so changes to that list appear only
 * after the caller notifies this adapter.
 */
class AdapterOrderCartItem (
    val myInterface: MyInterface,
    private val orderCartItems: ArrayList<OrderDetail>
) : RecyclerView.Adapter<AdapterOrderCartItem.MyViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call; onBindViewHolder relies on it for the
     * nested LinearLayoutManagers.
     */
    var context: Context? = null
    /**
     * Replaced on every bind, so after scrolling it holds only the adapter of the most recently
     * bound row.
     */
    lateinit var mMenuOptionAdapter: MenuOptionAdapter
    private lateinit var mMenuExtraAdapter: MenuExtraAdapter

    private var itemOption: ArrayList<ItemOptionCart>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_order_cart_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderCartItems.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The bottom divider is hidden for every row, so a recycled holder never shows it.
        holder.tv_bottom_line.visibility = View.GONE
        val priceItem = orderCartItems[holder.adapterPosition]
        // set Orders items
        holder.tvItemName.text = priceItem.item
        holder.tvQuantity.text = "Qty " + priceItem.quantity.toString()
        // The format uses the device's default locale, so 1234.5 becomes "1234.50" in English but
        // may use a comma as the separator in other locales.
        holder.tvItemTotal.text = "\u20A6" + String.format("%.2f", priceItem.totalPrice)

        // set Menu Options
        holder.rcvMenuOptions.setHasFixedSize(true)
        // A new layout manager and a new adapter are built on every bind, so a recycled row always
        // shows this item's options.
        holder.rcvMenuOptions.layoutManager = LinearLayoutManager(context)
        mMenuOptionAdapter = MenuOptionAdapter(object : MenuOptionAdapter.MyItemInterface {
            override fun onItemClick(position: Int, value: String) {
            }
        }, priceItem.itemOptions)

        holder.rcvMenuOptions.adapter = mMenuOptionAdapter

        // set Order Extras
        if (priceItem.orderExtras != null && priceItem.orderExtras.size > 0) {

            holder.rcvMenuExtras.setHasFixedSize(true)
            holder.rcvMenuExtras.layoutManager = LinearLayoutManager(context)
            mMenuExtraAdapter =
                MenuExtraAdapter(object : MenuExtraAdapter.MyItemInterface {
                    override fun onItemClick(position: Int, value: String) {
                    }
                }, priceItem.orderExtras);
            holder.rcvMenuExtras.adapter = mMenuExtraAdapter
        }

        // hide the extras views when there are no extras, otherwise show them
        if (priceItem.orderExtras == null || priceItem.orderExtras.size == 0) {
            holder.linExtraBox.visibility = View.GONE
            holder.atvVerticalHeaderLine.visibility = View.GONE
            holder.atvVerticalLine.visibility = View.GONE
            holder.linExtraBoxItem.visibility = View.GONE
        } else {
            holder.linExtraBox.visibility = View.VISIBLE
            holder.atvVerticalHeaderLine.visibility = View.VISIBLE
            holder.atvVerticalLine.visibility = View.VISIBLE
            holder.linExtraBoxItem.visibility = View.VISIBLE
        }

        // Unlike extras, only an empty, non-null options list hides the option box. A null list
        // shows it.
        if (priceItem.itemOptions != null && priceItem.itemOptions.isEmpty()) {
            holder.linOptionBox.visibility = View.GONE
            holder.linItemOptionBoxItem.visibility = View.GONE
        } else {
            holder.linOptionBox.visibility = View.VISIBLE
            holder.linItemOptionBoxItem.visibility = View.VISIBLE
        }
    }

    /**
     * Finds each child view once, when the holder is created, so that binding a reused row needs
     * no further view lookups.
     */
    class MyViewHolder(totalView: View) : RecyclerView.ViewHolder(totalView) {

        internal var tvItemName: AppCompatTextView
        internal var tvQuantity: AppCompatTextView
        internal var tvItemTotal: AppCompatTextView
        internal var rcvMenuOptions: RecyclerView
        internal var rcvMenuExtras: RecyclerView
        internal var linOptionBox: LinearLayoutCompat
        internal var linItemOptionBoxItem: LinearLayoutCompat
        internal var linExtraBox: LinearLayoutCompat
        internal var atvVerticalHeaderLine: AppCompatTextView
        internal var atvVerticalLine: AppCompatTextView
        internal var linExtraBoxItem: LinearLayoutCompat
        internal var tv_bottom_line: AppCompatTextView

        /**
         * Each cast is to a non-null type, so a layout missing one of these ids, or using a
         * different view class for it, throws when the holder is created rather than during
         * binding.
         */
        init {
            tvItemName = totalView.findViewById<View>(R.id.tvItemName) as AppCompatTextView;
            tvQuantity = totalView.findViewById<View>(R.id.tvQuantity) as AppCompatTextView;
            tvItemTotal = totalView.findViewById<View>(R.id.tvItemTotal) as AppCompatTextView;
            rcvMenuOptions = totalView.findViewById<View>(R.id.rcvMenuOptions) as RecyclerView;
            rcvMenuExtras = totalView.findViewById<View>(R.id.rcvMenuExtras) as RecyclerView;
            linOptionBox = totalView.findViewById<View>(R.id.linOptionBox) as LinearLayoutCompat;
            linItemOptionBoxItem = totalView.findViewById<View>(R.id.linItemOptionBoxItem) as LinearLayoutCompat;
            linExtraBox = totalView.findViewById<View>(R.id.linExtraBox) as LinearLayoutCompat;
            atvVerticalHeaderLine = totalView.findViewById<View>(R.id.atvVerticalHeaderLine) as AppCompatTextView;
            atvVerticalLine = totalView.findViewById<View>(R.id.atvVerticalLine) as AppCompatTextView;
            linExtraBoxItem = totalView.findViewById<View>(R.id.linExtraBoxItem) as LinearLayoutCompat;
            tv_bottom_line = totalView.findViewById<View>(R.id.tv_bottom_line) as AppCompatTextView;
        }
    }

    interface MyInterface {
        fun onCustomClick(position: Int)
    }
}
