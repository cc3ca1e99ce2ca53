/*
 * Keeps the user's delivery addresses in an in-memory list and persists them in one private
 * SharedPreferences file. The same file also holds a single selected address, a separate logged-in
 * address list and a change flag. Lists and addresses are stored as Gson JSON, each under its own
 * key. The in-memory list is shared state: updateDeliveryAddresses replaces it,
 * getSavedDeliveryAddresses reloads it from storage and saveDeliveryAddresses writes it back, so
 * callers must set the list before they save it. Most writes use apply, which queues the disk
 * write and returns at once.
 */
package com.galrotix.mapsearch

import android.content.Context
import android.util.Log
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object DeliveryAddressStoreManager {

    /**
     * This list is shared by every caller in the process. Methods here replace it or change it in
     * place, so a reference taken earlier may later be cleared or refilled.
     */
    var currentDeliveryAddresses : ArrayList<Addres> = ArrayList()

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to it
     * show up in what saveDeliveryAddresses writes.
     */
    fun updateDeliveryAddresses(updateDeliveryAddresses : ArrayList<Addres>) : ArrayList<Addres>{
        currentDeliveryAddresses = updateDeliveryAddresses
        return updateDeliveryAddresses
    }

    fun getSavedDeliveryAddresses(context: Context) : ArrayList<Addres> {
        val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = pref.getString("user_delivery_addresses", "")
        // When nothing is stored, the in-memory list is returned unchanged. When JSON is stored,
        // it replaces the in-memory list entirely and discards any unsaved changes made through
        // updateDeliveryAddresses.
        if (json!!.isNotEmpty()) {
            val type: Type = object : TypeToken<ArrayList<Addres>>() {}.type
            currentDeliveryAddresses = gson.fromJson(json, type)
        }
        return currentDeliveryAddresses
    }

    /**
     * Returns true once apply has queued the write; that does not confirm the data reached disk.
     */
    fun saveDeliveryAddresses(context: Context) : Boolean {
        var result = false
        if(currentDeliveryAddresses != null) {
            try {
                val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
                val editor = pref.edit()
                val gson = Gson()
                editor.putString("user_delivery_addresses", gson.toJson(currentDeliveryAddresses))
                editor.apply()
                result = true
            } catch (e: Exception) {
                Log.e("DeliveryAddresses Error", e.message)
            }
        }else{
            Log.e("DeliveryAddresses Error", "DeliveryAddresses is empty")
        }
        return result
    }

    /**
     * saveIsAddresses sets the change flag to true and clearIsAddresses sets it to false.
     * getIsAddresses returns false until one of them has run.
     */
    fun saveIsAddresses(context: Context) {
        try {
            val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putBoolean("user_is_change_address", true)
            editor.apply()
        } catch (e: Exception) {
            Log.e("DeliveryAddressesError", e.message)
        }
    }

    fun clearIsAddresses(context: Context) {
        try {
            val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putBoolean("user_is_change_address", false)
            editor.apply()
        } catch (e: Exception) {
            Log.e("DeliveryAddressesError", e.message)
        }
    }

    fun getIsAddresses(context: Context): Boolean {
        val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
        return pref.getBoolean("user_is_change_address", false)
    }

    /**
     * Removes the stored list and empties the in-memory list in place, so anyone holding that
     * reference sees an empty list too. The selected address and the logged-in list keep their
     * values.
     */
    fun deleteDeliveryAddresses(context: Context) : Boolean {
        var result = false
        try {
                val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
                val editor = pref.edit()
                editor.remove("user_delivery_addresses")
                editor.apply()
                if(currentDeliveryAddresses != null) {
                    currentDeliveryAddresses.clear()
                }
                result = true
            } catch (e: Exception) {
                Log.e("DeliveryAddresses", e.message)
            }
        return result
    }

    /**
     * The logged-in list lives under its own key and never touches currentDeliveryAddresses, so
     * the two lists are saved and loaded independently.
     */
    fun saveLoggedInDeliveryAddressList(context: Context, loggedInDeliveryAddressList : ArrayList<Addres>) : Boolean {
        var result = false
        try {
            val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
            val editor = pref.edit()
            val gson = Gson()
            editor.putString("loggedInDeliveryAddress", gson.toJson(loggedInDeliveryAddressList))
            editor.apply()
            result = true
        } catch (e: Exception) {
            Log.e("DeliveryAddresses Error", e.message)
        }
        return result
    }
    fun getLoggedInDeliveryAddressList(context: Context) : ArrayList<Addres> {
        // A fresh list is built on each call, so, unlike getSavedDeliveryAddresses, this changes
        // no shared state.
        var loggedInDeliveryAddressList : ArrayList<Addres> = ArrayList()

        val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = pref.getString("loggedInDeliveryAddress", "")
        if (json!!.isNotEmpty()) {
            val type: Type = object : TypeToken<ArrayList<Addres>>() {}.type
            loggedInDeliveryAddressList = gson.fromJson(json, type)
        }
        return loggedInDeliveryAddressList
    }

    /**
     * Reloads the list from storage and drops each address whose addressType equals the given
     * value. It then writes the rest back and refills the in-memory list. For example, stored
     * types [home, work, home] with "home" leave [work].
     */
    fun deleteDeliveryAddressesByType(context: Context, addressType : String) : Boolean {
        var result = false
        try {
            val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
            val editor = pref.edit()
            // This returns the currentDeliveryAddresses object itself, so the removals below also
            // edit the shared list.
            val savedDeliveryAddresses = getSavedDeliveryAddresses(context)

            val iterator = savedDeliveryAddresses.iterator()
            while (iterator.hasNext()) {
                val deliveryAddress = iterator.next()
                if(deliveryAddress.addressType == addressType) {
                    iterator.remove()
                }
            }

            val gson = Gson()
            editor.putString("user_delivery_addresses", gson.toJson(savedDeliveryAddresses))
            // Here commit writes synchronously, unlike apply elsewhere, so the stored value is
            // updated before the method returns.
            editor.commit()
            if(currentDeliveryAddresses != null) {
                // savedDeliveryAddresses may be the same list as currentDeliveryAddresses
                val remainingAddresses = ArrayList(savedDeliveryAddresses)
                // The copy above matters because both names refer to one list: without it, clear
                // would empty the source and addAll would then add nothing.
                currentDeliveryAddresses.clear()
                currentDeliveryAddresses.addAll(remainingAddresses)
            }
            result = true
        } catch (e: Exception) {
            Log.e("DeliveryAddresses", e.message)
        }
        return result
    }


    /**
     * The selected address uses the singular key, separate from the list key. This returns null
     * until saveSelectedDeliveryAddress has stored an address.
     */
    fun getSelectedDeliveryAddress(context: Context) : Addres? {
        var deliveryAddress : Addres? = null
        val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = pref.getString("user_delivery_address", "")
        if (json!!.isNotEmpty()) {
            deliveryAddress = gson.fromJson(json, Addres::class.java)
        }
        return deliveryAddress
    }

    /**
     * A null address is logged and returns false without touching storage, so the existing
     * selection is kept; deleteSelectedDeliveryAddress is what clears it.
     */
    fun saveSelectedDeliveryAddress(context: Context, deliveryAddress : Addres?) : Boolean {
        var result = false
        if(deliveryAddress != null) {
            try {
                val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
                val editor = pref.edit()
                val gson = Gson()
                editor.putString("user_delivery_address", gson.toJson(deliveryAddress))
                editor.apply()
                result = true
            } catch (e: Exception) {
                Log.e("DeliveryAddress Error", e.message)
            }
        }else{
            Log.e("DeliveryAddress Error", "DeliveryAddress is empty")
        }
        return result
    }

    /**
     * Removes only the selected-address key; the address list and the change flag keep their
     * values.
     */
    fun deleteSelectedDeliveryAddress(context: Context) : Boolean {
        var result = false
        try {
            val pref = context.getSharedPreferences("codelight_studios_user_prefs", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.remove("user_delivery_address")
            editor.apply()
            result = true
        } catch (e: Exception) {
            Log.e("DeliveryAddress", e.message)
        }
        return result
    }
}
