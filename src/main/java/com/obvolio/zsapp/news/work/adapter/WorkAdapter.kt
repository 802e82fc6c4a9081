/*
 * Shows the entries of one WorkPlanList.ResultBean in a RecyclerView, with each row giving an
 * entry's range and content. setData stores the bean and refreshes the list. clear empties it and
 * refreshes, after which the count falls back to zero.
 */
package com.obvolio.zsapp.news.work.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obvolio.zsapp.R
import com.obvolio.zsapp.news.work.bean.WorkPlanList

import zlc.season.rxdownload3.core.DownloadConfig

class WorkAdapter() : RecyclerView.Adapter<WorkAdapter.WorkViewHolder>() {

    private var workPlanList: WorkPlanList.ResultBean? = null
    /**
     * Built from DownloadConfig.context when the adapter is created, not from the parent passed to
     * onCreateViewHolder.
     */
    var layoutInflater: LayoutInflater = LayoutInflater.from(DownloadConfig.context)

    class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTime_tv: TextView? = itemView.findViewById(R.id.title_time_tv)
        var content_tv: TextView? = itemView.findViewById(R.id.content_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): WorkViewHolder {
        return WorkViewHolder(layoutInflater.inflate(R.layout.work_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        // Having no bean and having an empty list both give zero rows.
        if (workPlanList != null && workPlanList!!.list.size != 0)
            return workPlanList!!.list.size
        return 0
    }

    override fun onBindViewHolder(holder: WorkViewHolder?, position: Int) {
        if (workPlanList == null) return
        // A null entry returns early, so a recycled holder keeps whatever text it showed before.
        if (workPlanList!!.list[position] == null) {
            return
        }
        holder?.titleTime_tv!!.text = workPlanList!!.list[position].range
        holder?.content_tv!!.text = workPlanList!!.list[position].content
    }

    fun setData(data: WorkPlanList.ResultBean) {
        this.workPlanList = data
        notifyDataSetChanged()
    }

    fun clear() {
        if (workPlanList == null) return
        // setData keeps the caller's bean by reference, so this empties that same list object
        // rather than a copy.
        workPlanList!!.list.clear()
        this.workPlanList = null
        notifyDataSetChanged()
    }
}
