/*
 * Renders course entries as name buttons. Entries with look set are drawn as already submitted and
 * cannot be tapped, and the rest flip their select flag on tap and redraw. After each tap the
 * adapter broadcasts submitList on "all_select" so the fragment can update its switch label.
 * getData hands out the live backing list, so the fragment's bulk changes to select appear after a
 * notifyDataSetChanged.
 */
package com.obvolio.zsapp.news.curriculum_division.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseDivideEntity
import com.obvolio.zsapp.observer.ObserverCenter
import zlc.season.rxdownload3.core.DownloadConfig

class CurriculumDivisionAdapter : RecyclerView.Adapter<CurriculumDivisionAdapter.CurriculumDivisionViewHolder>() {

    private var courseDivideEntity: MutableList<CourseDivideEntity> = arrayListOf()
    private var isReverseElection: Boolean = false
    var itemCallback: ItemCallback? = null

    override fun getItemCount(): Int = courseDivideEntity.size

    override fun onBindViewHolder(holder: CurriculumDivisionViewHolder, position: Int) {
        holder.textView.text = courseDivideEntity[position].name
        if (courseDivideEntity[position].look) {
            holder.textView.setTextColor(ContextCompat.getColor(DownloadConfig.context, R.color.white))
            holder.textView.setBackgroundResource(R.drawable.submit_selected_hobby_itme_view_bg)
            // Holders are recycled, so a listener set by an earlier non-look item must be removed
            // here.
            holder.textView.setOnClickListener(null)
        } else {
            if (courseDivideEntity[position].select) {
                holder.textView.setTextColor(ContextCompat.getColor(DownloadConfig.context, R.color.white))
                holder.textView.setBackgroundResource(R.drawable.selected_hobby_itme_view_bg)
            } else {
                holder.textView.setBackgroundResource(R.drawable.not_selected_hobby_itme_view_bg)
                holder.textView.setTextColor(ContextCompat.getColor(DownloadConfig.context, R.color.text_8a))
            }
            holder.textView.setOnClickListener {
                // Flips the stored flag rather than the view, so the state survives rebinding.
                courseDivideEntity[position].select = !courseDivideEntity[position].select
                notifyItemChanged(position)
                ObserverCenter.notify("all_select", submitList())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = CurriculumDivisionViewHolder(LayoutInflater.from(DownloadConfig.context)
            .inflate(R.layout.item_collection_divide, parent, false))

    /*拼接提交的数据*/
    fun submitList(): List<String> {
        // Collects the member ids of entries that are selected and not look. For entries A (look,
        // selected), B (selected) and C, only B's id is returned.
        var list = mutableListOf<String>()

        for (model in courseDivideEntity) {
            if (!model.look && model.select) {
                list.add(model.member_id)
            }
        }
        return list
    }

    fun setData(list: List<CourseDivideEntity>) {
        // Copies the given entities into the adapter's own list, so later changes to the caller's
        // list object do not affect it.
        courseDivideEntity.clear()
        notifyDataSetChanged()
        courseDivideEntity.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getData(): List<CourseDivideEntity> = courseDivideEntity

    fun setIsReverseElection(isReverseElection: Boolean) {
        this.isReverseElection = isReverseElection
    }

    interface ItemCallback {
        fun onItem(courseDivideEntity: MutableList<CourseDivideEntity>)
    }

    class CurriculumDivisionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById<TextView>(R.id.collection_divide_bt)
    }
}
