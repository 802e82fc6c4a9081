/*
 * Shows CourseCategory entries as plain text rows in a RecyclerView, using the same
 * hot_or_history_item row as the history list but with its delete button and divider hidden.
 * setData appends entries to the backing list and clear empties it, and each is followed by a full
 * refresh. A tap hands the tapped entry to the optional ItemClick listener.
 */
package com.obvolio.zsapp.news.search.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategory

class HotAdapter(context: Context, isHotHistory: Boolean): RecyclerView.Adapter<HotAdapter.HotViewHolder>() {


    /**
     * Backing list for the rows. setData adds to it rather than replacing it, so call clear first
     * to show a fresh set.
     */
    var list: MutableList<CourseCategory> = mutableListOf()

    var layoutInflater: LayoutInflater

    init {
        layoutInflater= LayoutInflater.from(context)
    }

    var itemClick:ItemClick?=null

    var isHotHistory:Boolean=isHotHistory

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotViewHolder {
        var view:View=layoutInflater.inflate(R.layout.hot_or_history_item,parent,false)
        return HotViewHolder(view)

    }

    override fun getItemCount(): Int =list.size

    override fun onBindViewHolder(holder: HotViewHolder?, position: Int) {
        // The shared layout has a delete button and a divider. Both are hidden on every bind, so
        // each row shows only the tag title.
        holder?.delHistory?.visibility=View.GONE
        holder?.line?.visibility=View.GONE
        holder?.historyTitle?.text=list.get(position).tagsTitle
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // If no listener is set, the tap does nothing.
                itemClick?.onItemClick(list.get(position))
            }
        })

    }


    fun setData(data: MutableList<CourseCategory>){
        list.addAll(data)
        notifyDataSetChanged()

    }
    fun clear(){
        list.clear()
        notifyDataSetChanged()
    }

    class HotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var historyTitle=itemView.findViewById<TextView>(R.id.history_title)
        var delHistory=itemView.findViewById<LinearLayout>(R.id.del_history_btn)
        var line=itemView.findViewById<View>(R.id.line)
    }
    interface ItemClick{
        fun onItemClick(courseCategory: CourseCategory)
    }
}
