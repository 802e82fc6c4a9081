/*
 * Binds HomeSectionEntity items to course cards that show a title, a description and an image
 * loaded through Glide. setHomeSectionEntity replaces the whole backing list and clear empties it;
 * both trigger a full notifyDataSetChanged redraw. Tapping a non-header item posts a
 * StartBrotherEvent on RxBus carrying a CourseDetailsFragment, and whichever subscriber handles
 * that event does the navigation.
 */
package com.obvolio.zsapp.news.home.colle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.HomeSectionEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.views.view.RatioImageView
import zlc.season.rxdownload3.core.DownloadConfig

class BusinessSchoolAdapter(context: Context) : RecyclerView.Adapter<BusinessSchoolAdapter.BusinessSchoolContentViewHolder>() {

    var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter owns this list. Change it only through setHomeSectionEntity or clear so the
     * RecyclerView is notified.
     */
    var data = mutableListOf<HomeSectionEntity>()

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class BusinessSchoolContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var homeItemImage: RatioImageView? = itemView.findViewById(R.id.home_item_iv)
        var homeItemTv: TextView? = itemView.findViewById(R.id.home_item_tv)
        var homeItemDesc: TextView? = itemView.findViewById(R.id.home_item_desc_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BusinessSchoolAdapter.BusinessSchoolContentViewHolder {
        var viewParent = mLayoutInflater.inflate(R.layout.item_homepager_section, parent, false)
        return BusinessSchoolContentViewHolder(viewParent)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BusinessSchoolAdapter.BusinessSchoolContentViewHolder?, position: Int) {
        // The holder and text views are forced with !!, so a row layout missing these ids throws
        // here.
        holder?.homeItemTv!!.text = data[position].t.title
        holder?.homeItemDesc!!.text = data[position].t.desc
        // Uses DownloadConfig.context rather than the row's context. default_video is shown until
        // the image loads.
        GlideApp.with(DownloadConfig.context).load(data[position].t.img).placeholder(R.drawable.default_video).into(holder.homeItemImage)
        // The listener reads data[position] using the position captured at bind time. It therefore
        // depends on notifyDataSetChanged rebinding every row after each list change.
        holder.itemView.setOnClickListener {
            // Header items ignore taps.
            if (!data[position].isHeader) {
                data[position].t.company_id
                // Passes the course id and the home tab label to the detail screen.
                // DownloadConfig.context is forced with !!, so this throws if it is null.
                RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(data[position].t.courseid, DownloadConfig.context!!.getString(R.string.tab_home))))
            }
        }
    }

    /**
     * Copies the elements into data, so later changes to the caller's list do not affect the
     * adapter. An empty list leaves no rows.
     */
    fun setHomeSectionEntity(list: List<HomeSectionEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }
}
