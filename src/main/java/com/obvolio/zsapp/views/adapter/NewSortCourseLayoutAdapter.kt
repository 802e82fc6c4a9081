/*
 * Draws one block per category group. Each block has a clickable header with a logo and a nested
 * three-column grid of tags built with a fresh SortCourseGridAdapter. Header taps and tag taps
 * both go to the same ItemCallBack and pass only the adapter-wide typeId.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.ImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.listSet

class NewSortCourseLayoutAdapter(private val typeId: Int = 1) : BaseQuickAdapter<CourseCategoryListEntity, BaseViewHolder>(R.layout.item_course_category) {
    /**
     * A callback must be set, here or through setItemCallBack, before any header or tag is tapped;
     * both listeners dereference it with !!.
     */
    var itemCallback: ItemCallBack? = null
    /**
     * Replaced on every convert call, so it only ever refers to the grid of the block that was
     * bound most recently.
     */
    private lateinit var sortCourseGridAdapter: SortCourseGridAdapter
    override fun convert(helper: BaseViewHolder, item: CourseCategoryListEntity) {
        helper.setText(R.id.course_category_header_tv, item.moldTitle)
        helper.setOnClickListener(R.id.course_category_header_tv, object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (item == null) {
                    return
                }
                // The callback gets this adapter's typeId, not the tapped item, so it cannot tell
                // which block was tapped.
                itemCallback!!.onSubCategory(typeId)
            }
        })
        GlideApp.with(mContext).load(item.logoImg).into(helper.getView<ImageView>(R.id.course_category_header_iv))
        val recyclerView = helper.getView<RecyclerView>(R.id.sort_course_list)
        // Each binding builds a new inner adapter from item.list, so a recycled row never shows
        // the previous group's tags.
        sortCourseGridAdapter = SortCourseGridAdapter(item.list)
        mContext.listSet(recyclerView, GridLayoutManager(mContext, 3), null, sortCourseGridAdapter, null)
        // The tapped position is ignored, and every tag in every block reports the same typeId.
        sortCourseGridAdapter.setOnItemClickListener { adapter, view, position ->
            itemCallback!!.onSonCategory(typeId)
        }


    }

    /**
     * Returns the group's moldId converted with toInt, followed by each tag's tagsId. For example,
     * moldId 3 with tags 7 and 9 gives [3, 7, 9]. If the list is null, only the group id is
     * returned.
     */
    private fun getIds(item: CourseCategoryListEntity): ArrayList<Int> {
        val ids: ArrayList<Int> = arrayListOf()
        ids.add(item.moldId.toInt())
        for (mutableSort in item.list ?: return ids) {
            ids.add(mutableSort.tagsId)
        }
        return ids
    }

    /**
     * Puts "全部" first so that its index lines up with the group id at index 0 of getIds. Tag
     * titles follow in the same order as their ids.
     */
    private fun getTitles(item: CourseCategoryListEntity): ArrayList<String> {
        val titles: ArrayList<String> = arrayListOf()
        titles.add("全部")
        for (mutableSort in item.list ?: return titles) {
            titles.add(mutableSort.tagsTitle)
        }
        return titles
    }


    interface ItemCallBack {
        fun onSubCategory(type: Int)
        fun onSonCategory(type: Int)
    }

    fun setItemCallBack(itemCallBack: ItemCallBack) {
        this.itemCallback = itemCallBack
    }
}
