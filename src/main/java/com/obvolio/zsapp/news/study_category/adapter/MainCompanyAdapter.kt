/*
 * Shows company names in a RecyclerView and styles each row from the entity's select flag. Tapping
 * a row that is not selected posts a CompanyOneEvent on RxBus. The adapter never changes the
 * select flags itself; new selection state only appears when a fresh list is passed to
 * setCompanyEntity. Both setCompanyEntity and clear rebind every row through notifyDataSetChanged.
 */
package com.obvolio.zsapp.news.study_category.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CompanyEntity
import com.obvolio.zsapp.models.event.CompanyOneEvent
import com.obvolio.zsapp.models.rx.RxBus

class MainCompanyAdapter(context: Context) : RecyclerView.Adapter<MainCompanyAdapter.MainCompanyViewHolder>() {
    var mLayoutInflater: LayoutInflater
    /**
     * Owned by the adapter. setCompanyEntity copies elements into it rather than keeping the
     * caller's list, so later changes to that list are not shown until it is passed in again.
     */
    var data: MutableList<CompanyEntity> = mutableListOf()

    init {
        mLayoutInflater = LayoutInflater.from(context)
    }

    class MainCompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var icon: View = itemView.findViewById(R.id.icon)
        var item: LinearLayout = itemView.findViewById(R.id.item)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): MainCompanyViewHolder {
        val view = mLayoutInflater.inflate(R.layout.fragment_main_item, parent, false)
        return MainCompanyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainCompanyViewHolder, position: Int) {
        holder.name.text = data[position].companyname
        // One select flag drives the selected state of the icon, name and row, plus fake bold on
        // the name, so all four change together for each item.
        holder.icon.isSelected = data[position].select
        holder.name.isSelected = data[position].select
        holder.item.isSelected = data[position].select
        holder.name.paint.isFakeBoldText = data[position].select
        holder.itemView.setOnClickListener {
            // Only a company that is not already selected posts a change event
            if (!data[position].select) {
                // The tapped entity is handed to RxBus subscribers, which decide what happens
                // next; nothing changes here until a new list arrives.
                RxBus.getInstance().post(CompanyOneEvent(2, data[position]))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setCompanyEntity(list: List<CompanyEntity>) {
        // Clearing before adding means an empty list leaves the adapter empty, the same as
        // clear().
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        data.clear()
        notifyDataSetChanged()
    }
}
