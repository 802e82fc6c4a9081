/*
 * Binds course chapter rows. The icon is chosen from the chapter type. The title, description and
 * background are coloured by whether lookdone equals 1 and whether the chapter is selected.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseChapterCatalog

class CollectionChapterAdapter :
    BaseQuickAdapter<CourseChapterCatalog, BaseViewHolder>(R.layout.item_collection_chapter) {
    override fun convert(helper: BaseViewHolder, item: CourseChapterCatalog) {

        // type is compared as a string. Types 4 and 5 share the h5 icon, and any other value,
        // including null, gets the fallback icon.
        when (item.type) {
            "1" -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.video_coures)
            "2" -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.picture_coures)
            "3" -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.pdf_coures)
            "4" -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.h5_coures)
            "5" -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.h5_coures)
            else -> helper.setImageResource(R.id.collection_chapter_ic, R.drawable.other_coures)
        }

        helper.setText(R.id.collection_chapter_title, item.title)
            .setText(R.id.collection_chapter_desc, item.desc)

        val itemView = helper.itemView
        // The colours set at the top of each branch are always replaced by the inner select
        // branch, so only three results occur. A selected row has a black title and description on
        // grey_back, whatever lookdone is. An unselected row with lookdone 1 has a black title and
        // a gray description. Any other unselected row is gray in both fields. Both unselected
        // cases use a white background.
        if (item.lookdone == 1) {
            helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.black))
            helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.gray))
            if (item.select) {
                helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.black))
                helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.black))
                // Every path sets the background explicitly because holders are recycled. Without
                // this, a row would keep the colour of the chapter it showed before.
                helper.setBackgroundColor(R.id.item_bg, ContextCompat.getColor(mContext, R.color.grey_back))
            } else {
                helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.black))
                helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.gray))
                helper.setBackgroundColor(R.id.item_bg, ContextCompat.getColor(mContext, R.color.white))
            }
        } else {
            helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.gray))
            helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.gray))
            if (item.select) {
                helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.black))
                helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.black))
                helper.setBackgroundColor(R.id.item_bg, ContextCompat.getColor(mContext, R.color.grey_back))
            } else {
                helper.setTextColor(R.id.collection_chapter_title, ContextCompat.getColor(itemView.context, R.color.gray))
                helper.setTextColor(R.id.collection_chapter_desc, ContextCompat.getColor(itemView.context, R.color.gray))
                helper.setBackgroundColor(R.id.item_bg, ContextCompat.getColor(mContext, R.color.white))
            }
        }
    }
}
