/*
 * Shows a list of banks in a RecyclerView, one row per Allbank entry showing its name, and reports
 * the tapped bank's code to the caller through MyItemInterface. The allbanks list decides both the
 * row count and what each row shows.
 */
package com.galrotix.checkout.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import com.galrotix.checkout.model.banklist.Allbank

class AdapterBankList(val allbanks: List<Allbank>, private val myParentInterface: MyItemInterface) :
    RecyclerView.Adapter<AdapterBankList.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_list, parent, false)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int {
        return allbanks.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is set again on every bind, so a recycled row reports the bank at the
        // position it was last bound to.
        holder.llSelect.setOnClickListener {
            myParentInterface.onItemClickSelect(allbanks[position].code)
        }
        holder.tv_bank_name.text=allbanks[position].name

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llSelect: LinearLayoutCompat = itemView.findViewById(R.id.llSelect)
        val tv_bank_name: AppCompatTextView = itemView.findViewById(R.id.tv_bank_name)
    }

    /**
     * Implemented by whoever creates this adapter; it receives the selected bank's code, not its
     * name or row index.
     */
    interface MyItemInterface {
        fun onItemClickSelect(bankCode: String)
    }
}
