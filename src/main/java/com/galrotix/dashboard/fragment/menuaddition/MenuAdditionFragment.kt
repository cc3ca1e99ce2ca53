/*
 * Shows a dialog where the user picks either option entries for each option group or extras for a
 * menu item, depending on the arguments bundle. onCreateView inflates the content into a
 * transparent, titleless dialog window. onViewCreated then loads the lists from arguments, clears
 * their active flags, and restores extras already in the cart. It shows only the section for the
 * chosen mode and wires the adapters and the submit button. On submit, options are checked so that
 * every group has an active entry, while extras are filtered to the active ones; the result goes
 * to OnItemChooseListener before the dialog closes.
 */
package com.galrotix.dashboard.fragment.menuaddition

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.galrotix.dashboard.R
import com.google.android.material.button.MaterialButton

import studios.codelight.smartloginlibrary.cart.ItemExtraCart

class MenuAdditionFragment : DialogFragment() {
    lateinit var myView: View
    lateinit var mMenuOptionAdapter: MenuOptionAdapter
    lateinit var mMenuExtraAdapter: MenuExtraAdapter
    private var mIsShowAnimation = true
    /**
     * When this is null, submit still validates and dismisses but reports nothing.
     */
    private var mOnItemChooseListener: OnItemChooseListener? = null

    private lateinit var itemOption: ArrayList<com.galrotix.dashboard.model.venderdetail.ItemOption>
    private lateinit var menuExtra:ArrayList<com.galrotix.dashboard.model.venderdetail.ItemExtra>
    /**
     * Filled only on submit in extras mode, with the extras whose isActive is true; this list is
     * what onItemChooseExtras receives.
     */
    private lateinit var finalSelectedMenuExtra:ArrayList<com.galrotix.dashboard.model.venderdetail.ItemExtra>
    /**
     * Replaced in onViewCreated by the "menuExtraInCart" argument, and used only to pre-select
     * extras and copy their quantities.
     */
    var menuExtraInCart = ArrayList<ItemExtraCart>()
    var menuName = ""

    interface OnItemChooseListener {
        fun onItemChooseOption(
            isAccepted: Boolean,
            itemOption: ArrayList<com.galrotix.dashboard.model.venderdetail.ItemOption>
        )
        fun onItemChooseExtras(
            isAccepted: Boolean,
            menuExtra:  ArrayList<com.galrotix.dashboard.model.venderdetail.ItemExtra>
        )
    }

    fun setOnItemChooseListener(onItemChooseListener: OnItemChooseListener?) {
        mOnItemChooseListener = onItemChooseListener
    }

    fun showAnimation(show: Boolean) {
        mIsShowAnimation = show
    }

    /**
     * Read from the "isForItemOption" argument; it decides which section is visible and which
     * submit branch runs.
     */
    var isForItemOption=false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // activity!! throws if the fragment is not attached; the keyboard starts hidden and the
        // window pans rather than resizes.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (dialog != null && dialog!!.window != null) dialog!!.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // Removing the title here happens before the inflated view is returned, since a window
        // feature has to be requested before content is set.
        if (dialog != null && dialog!!.window != null) dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        myView = inflater.inflate(R.layout.fragment_menu_option_extra,container,false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val acclose: AppCompatImageView = view.findViewById(R.id.aimgClose)
        acclose.setOnClickListener {
            dismiss()

        }
        itemOption = ArrayList()
        menuExtra = ArrayList()
        finalSelectedMenuExtra = ArrayList()
        // The "itemOptions", "itemExtra" and "menuExtraInCart" arguments are all required; each !!
        // throws if the bundle or the key is missing. The empty lists created just above are
        // discarded.
        itemOption = arguments!!.getParcelableArrayList("itemOptions")!!
        menuExtra = arguments!!.getParcelableArrayList("itemExtra")!!
        menuExtraInCart=arguments!!.getParcelableArrayList<ItemExtraCart>("menuExtraInCart")!!

        // Every group and every option in it is set inactive, so the dialog starts with nothing
        // selected whatever flags the passed lists carried.
        for (i in itemOption.indices){
            itemOption[i].isActive=false
            for (j in itemOption[i].arrOptions.indices){
                itemOption[i].arrOptions[j].isActive=false

            }
        }
        for (i in menuExtra.indices){
            menuExtra[i].isActive=false
        }

        // For each cart extra, the first menu extra whose itemName matches ignoring case becomes
        // active and takes the cart quantity. For example, cart "cheese" with quantity 2 marks
        // menu "Cheese" active with quantity 2. The break means that only the first of several
        // same-named menu extras is restored.
        if (menuExtraInCart.size>0){
            for (i in menuExtraInCart.indices){
                Log.e("@@@ExtraCart", "==>" + menuExtraInCart[i].itemName)
                Log.e("@@@quantityExtraCart", "==>" + menuExtraInCart[i].quantity)
                for (j in menuExtra.indices){
                    Log.e("@@@Extra", "==>" + menuExtra[j].itemName)
                   if( menuExtraInCart[i].itemName.equals(menuExtra[j].itemName,true)){
                       menuExtra[j].quantity=menuExtraInCart[i].quantity
                       menuExtra[j].isActive=true
                       break
                   }
                }
            }

            for (i in menuExtra.indices){
                Log.e("@menuExtra", "==>" + menuExtra[i].itemName+"isActive:"+menuExtra[i].isActive)
                Log.e("@menuExtra", "==>" + menuExtra[i].itemName+"quantity:"+menuExtra[i].quantity)
            }
        }else{
            // With an empty cart, extras remain inactive, as the loop above already left them.
            for( item in menuExtra){
                item.isActive=false
            }
        }

        // "menuName" is required; !! throws when it is absent.
        menuName=arguments!!.getString("menuName")!!
        isForItemOption = arguments!!.getBoolean("isForItemOption")
        if (isForItemOption){
            view.findViewById<AppCompatTextView>(R.id.acbOption).visibility=View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rcvMenuOptions).visibility=View.VISIBLE

            view.findViewById<AppCompatTextView>(R.id.acbExtras).visibility=View.GONE
            view.findViewById<RecyclerView>(R.id.rcvMenuExtras).visibility=View.GONE

            view.findViewById<AppCompatTextView>(R.id.optionTitle).text="Choose Sides"
        }else{
            view.findViewById<AppCompatTextView>(R.id.acbOption).visibility=View.GONE
            view.findViewById<RecyclerView>(R.id.rcvMenuOptions).visibility=View.GONE

            view.findViewById<AppCompatTextView>(R.id.acbExtras).visibility=View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rcvMenuExtras).visibility=View.VISIBLE

            view.findViewById<AppCompatTextView>(R.id.optionTitle).text="Choose Extras"
        }
        // Both lists are configured in either mode, even though only one is visible.
        view.findViewById<RecyclerView>(R.id.rcvMenuOptions).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rcvMenuOptions).layoutManager = LinearLayoutManager(activity)

        // Clicking an option row only dismisses the dialog, without calling the listener.
        val mii: MenuOptionAdapter.MyItemInterface = object : MenuOptionAdapter.MyItemInterface {
            override fun onItemClick(position: Int, value: String) {
                dismiss()
            }
        }

        // The adapter gets the itemOption list object itself, and submit reads isActive from that
        // same list.
        mMenuOptionAdapter = MenuOptionAdapter(mii,itemOption)

        view.findViewById<RecyclerView>(R.id.rcvMenuOptions).adapter = mMenuOptionAdapter

        view.findViewById<RecyclerView>(R.id.rcvMenuExtras).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rcvMenuExtras).layoutManager = LinearLayoutManager(activity)

        val mii1: MenuExtraAdapter.MyItemInterface = object : MenuExtraAdapter.MyItemInterface {
            override fun onItemClick(position: Int, value: String) {
                dismiss()
            }
        }

        // As with the options, the extras adapter shares the menuExtra list that submit filters.
        mMenuExtraAdapter = MenuExtraAdapter(mii1,menuExtra)

        view.findViewById<RecyclerView>(R.id.rcvMenuExtras).adapter = mMenuExtraAdapter

        view.findViewById<MaterialButton>(R.id.mbtsubmitMenu).setOnClickListener{
            GeneralUtil.hideKeyboard(activity!!, it)
            if (isForItemOption){
                //Logic for options
                var isCountEqualOne  = false
                // A group passes once any one of its options is active. The first group with no
                // active option sets isCountEqualOne and ends the scan. For example, groups A
                // (none active) and B (one active) fail on A.
                for (i in itemOption.indices){
                     val count = arrayListOf<com.galrotix.dashboard.model.venderdetail.ArrOption>()
                    var isToastDisplayed = false
                    for (arrOption in itemOption[i].arrOptions){
                        if (arrOption.isActive){
                            isToastDisplayed = true
                            count.add(arrOption)
                        }
                    }
                    if (!isToastDisplayed) {
                        isCountEqualOne = true
                        break

                    }
                }
                // On failure an alert is shown and the handler returns before dismiss, so the
                // dialog stays open for another try.
                if (isCountEqualOne){
                    Common.Prompt.showOk(
                        activity!!, "Food Hub Alert!",
                        "One option item should be choose from each option Type",
                        R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(b: Boolean?) {

                            }
                        })
                    return@setOnClickListener
                }else {
                    if (mOnItemChooseListener != null) {
                        // The whole itemOption list is passed, with inactive entries included; the
                        // receiver has to check isActive itself.
                        mOnItemChooseListener!!.onItemChooseOption(true, itemOption)
                    }
                }
            }else{
                //Logic for Extra item
                for (i in menuExtra){
                    // Quantities set earlier from the cart travel with each selected extra.
                    if (i.isActive){
                        finalSelectedMenuExtra.add(i)
                    }
                }
                for (i in finalSelectedMenuExtra.indices){
                    Log.e("@@@selectedExtraItem", "==>" + finalSelectedMenuExtra[i].itemName)
                }
                if (mOnItemChooseListener != null) {
                    mOnItemChooseListener!!.onItemChooseExtras(true,finalSelectedMenuExtra)
                }
            }
            // Reached after a passing options check or after the extras branch, and closes the
            // dialog.
            dismiss()

        }

    }



}
