/*
 * Shows course search results as rows. Each row has a cover image, a bold black title, the teacher
 * name with a time icon and total duration, and a line with the reduced price and the list price.
 * Images load through GlideApp with DownloadConfig's context rather than the context given to the
 * adapter. setData appends results and clear empties them, and both trigger a full refresh, so a
 * new search should clear before setting. A tapped row passes its entry to itemCallBack.
 */
package com.obvolio.zsapp.news.search.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.views.view.RatioImageView

import zlc.season.rxdownload3.core.DownloadConfig

class SearchAdapter(context: Context) :RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {


    var layoutInflater:LayoutInflater
    /**
     * Backing list of results, in display order. It only grows through setData.
     */
    var courseSearchs:MutableList<CourseSearchEntity> = mutableListOf()

    var itemCallBack:ItemCallBack?=null

    init {
        layoutInflater= LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        var  view=layoutInflater.inflate(R.layout.item_search,parent,false)
        return SearchViewHolder(view)

    }

    override fun onBindViewHolder(holder: SearchViewHolder?, position: Int) {

        // Uses the context held by DownloadConfig, not this adapter's context, so that context
        // must be ready before any row binds.
        GlideApp.with(DownloadConfig.context).load(courseSearchs.get(position).img).into(holder?.courseSearchImg)
        holder?.courseSearchTitle?.setText(SpanUtils().append(courseSearchs.get(position).coursetitle).setBold().setForegroundColor(Color.BLACK).create())
        // The teacher name is padded with five spaces, then the time drawable is added with
        // alignment value 2, then two spaces and sumtime.
        holder?.courseSearchTime?.setText(SpanUtils().append(courseSearchs.get(position).teacherName+"     ")
                .appendImage(R.drawable.administration_time,2)
                .append("  "+courseSearchs.get(position).sumtime).create())
        // SpanUtils applies each style to the most recent append. For reducedPrice 99 and price
        // 199, "¥99     " is bold and red, and the following label with "¥199" is struck through
        // at size 10.
        holder?.courseSearchPrice?.setText(SpanUtils().append("¥"+courseSearchs.get(position).reducedPrice+"     ")
                .setBold()
                .setForegroundColor(Color.RED)
                .append("原价"+" ¥"+courseSearchs.get(position).price)
                .setStrikethrough()
                .setFontSize(10,true)
                .create())
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // itemCallBack must be assigned before any row is tapped, because the !! throws
                // when it is null.
                itemCallBack!!.onItem(courseSearchs.get(position))
            }
        })


    }

    override fun getItemCount(): Int = courseSearchs.size

    /**
     * Appends to the current results instead of replacing them.
     */
    fun setData(courseSearch: MutableList<CourseSearchEntity>){
        courseSearchs.addAll(courseSearch)
        notifyDataSetChanged()

    }

    fun   clear(){
        courseSearchs.clear()
        notifyDataSetChanged()
    }

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var courseSearchImg=itemView.findViewById<RatioImageView>(R.id.course_search_img)
        var courseSearchTitle=itemView.findViewById<TextView>(R.id.item_course_search_tv01)
        var courseSearchTime=itemView.findViewById<TextView>(R.id.item_course_search_tv02)
        var courseSearchPrice=itemView.findViewById<TextView>(R.id.item_course_search_tv03)
    }

    interface ItemCallBack{
        fun onItem(courseSearchEntity: CourseSearchEntity)
    }
}
