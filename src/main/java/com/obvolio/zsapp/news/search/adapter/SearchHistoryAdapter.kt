/*
 * Shows saved search keywords as rows. The isHotHistory flag chooses between a plain look and a
 * history look, where the history look shows a delete button and divider and left-aligns the
 * title. Deleting a row removes its keyword, refreshes the list and writes the remaining keywords
 * through FileUtils under SearchHelper's SEARCH_KEY, so stored history matches what is shown.
 * Tapping a row passes its keyword to the optional ItemClick listener.
 */
package com.obvolio.zsapp.news.search.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.news.search.helper.SearchHelper
import com.obvolio.zsapp.utils.FileUtils

class SearchHistoryAdapter(context: Context, isHotHistory: Boolean) : RecyclerView.Adapter<SearchHistoryAdapter.HotOrHistoryViewHolder>() {


    var list: MutableList<String> = mutableListOf<String>()

    var layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    var itemClick: ItemClick? = null

    /**
     * Changing this after binding only takes effect once rows are bound again, for example after
     * notifyDataSetChanged.
     */
    var isHotHistory: Boolean = isHotHistory

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotOrHistoryViewHolder {
        var view: View = layoutInflater.inflate(R.layout.hot_or_history_item, parent, false)
        return HotOrHistoryViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: HotOrHistoryViewHolder?, position: Int) {
        // Both branches set visibility explicitly because views are recycled. Only the history
        // branch changes the title's gravity.
        if (isHotHistory){
            holder?.delHistory?.visibility=View.GONE
            holder?.line?.visibility=View.GONE
        }else {
            holder?.delHistory?.visibility=View.VISIBLE
            holder?.line?.visibility=View.VISIBLE
            holder?.historyTitle?.gravity= Gravity.CENTER_VERTICAL or Gravity.LEFT
        }
        holder?.historyTitle?.text = list.get(position)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemClick?.onItemClick(list.get(position))
            }
        })
        holder?.delHistory?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position was captured when this row was bound. notifyDataSetChanged rebinds
                // every row, so the later rows get their new positions. For example, removing "b"
                // at position 1 from [a, b, c] leaves [a, c], and "c" is rebound at position 1.
                list.removeAt(position)
                notifyDataSetChanged()
                // Saves the shortened list under the key read from a new SearchHelper instance.
                FileUtils.storeList(SearchHelper().SEARCH_KEY, list)
            }
        })


    }

    /**
     * Adds keywords after the existing ones, so loading stored history twice without clear shows
     * each keyword twice.
     */
    fun setData(data: MutableList<String>) {
        list.addAll(data)
        notifyDataSetChanged()

    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()

    }


    class HotOrHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var historyTitle = itemView.findViewById<TextView>(R.id.history_title)
        var delHistory = itemView.findViewById<LinearLayout>(R.id.del_history_btn)
        var line= itemView.findViewById<View>(R.id.line)
    }

    interface ItemClick {
        fun onItemClick(keyWord: String)
    }
}
