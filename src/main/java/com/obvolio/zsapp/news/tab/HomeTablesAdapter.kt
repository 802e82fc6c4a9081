/*
 * Shows a list of HomeTables entries in a RecyclerView, one row per entry with an image loaded
 * through Glide and the entry's name, and passes taps to an optional ItemClick listener. The rows
 * come from homeTableList, which setDataModules replaces as a whole and clear empties; both then
 * redraw every row through notifyDataSetChanged.
 */
package com.obvolio.zsapp.news.tab

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.HomeTables
import com.obvolio.zsapp.network.GlideApp

import zlc.season.rxdownload3.core.DownloadConfig

class HomeTablesAdapter(context: Context) : RecyclerView.Adapter<HomeTablesAdapter.HomeTablesViewHolder>() {

    var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    var homeTableList: MutableList<HomeTables> = mutableListOf()

    var itemClick: ItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTablesViewHolder {
        val view = mLayoutInflater.inflate(R.layout.home_tables_item, parent, false)
        return HomeTablesViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeTablesViewHolder?, position: Int) {
        // Glide gets DownloadConfig.context here, not the context passed to the constructor, which
        // is used only to build the inflater.
        GlideApp.with(DownloadConfig.context)
                .load(homeTableList[position].img).into(holder?.homeTableImage)
        holder?.homeTableName?.text = homeTableList[position].name
        // The listener keeps the position from bind time and looks up the entry only when tapped;
        // if itemClick is null, the tap does nothing.
        holder?.itemView?.setOnClickListener {
            itemClick?.onItemClick(homeTableList[position])
        }
    }

    override fun getItemCount(): Int = homeTableList.size

    /**
     * clear() already calls notifyDataSetChanged, so each replacement notifies twice; an empty
     * list just leaves the adapter with no rows.
     */
    fun setDataModules(list: List<HomeTables>) {
        clear()
        homeTableList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        homeTableList.clear()
        notifyDataSetChanged()
    }

    class HomeTablesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These may be null if the layout lacks these ids; onBindViewHolder uses safe calls on
         * them.
         */
        var homeTableImage: ImageView? = itemView.findViewById(R.id.table_image)
        var homeTableName: TextView? = itemView.findViewById(R.id.table_name)

    }

    interface ItemClick {
        fun onItemClick(homeTables: HomeTables)
    }

}
