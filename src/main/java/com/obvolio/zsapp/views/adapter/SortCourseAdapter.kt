/*
 * Shows course categories as rows, each with a header and an inner grid of tags. Taps on a header
 * or a tag do not navigate directly; they post events on `RxBus` for other code to handle.
 * `typeId` picks the event for every tap: 1 or 2 opens detail fragments, 3 opens the job-skill
 * list or a tag page, and any other value posts a `SwitchCourseEvent`. The lists built by `getIds`
 * and `getTitles` start with an "all" entry, which is why tag indices are shifted by one.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.SwitchCourseEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.fragment.sort.JobSkillListFragment
import com.obvolio.zsapp.ui.fragment.sort.SortCourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.TagCourseDetailsFragment
import com.obvolio.zsapp.utils.listSet

/**
 * Defaults to 1, so the adapter uses the detail-fragment branches unless a value is given.
 */
class SortCourseAdapter constructor(private val typeId: Int = 1)
    : BaseQuickAdapter<CourseCategoryListEntity, BaseViewHolder>(R.layout.item_course_category) {

    /**
     * The field is reassigned on every bind, so it only holds the grid adapter of the row bound
     * most recently.
     */
    private lateinit var sortCourseGridAdapter: SortCourseGridAdapter
    var itemCallback: ItemCallBack? = null

    override fun convert(helper: BaseViewHolder, item: CourseCategoryListEntity) {
        helper.setText(R.id.course_category_header_tv, item.moldTitle)
        helper.setOnClickListener(R.id.course_category_header_tv, object : View.OnClickListener {
            override fun onClick(v: View?) {
                item ?: return
                item.list
                // For 1..2, the whole category list and this row's position are passed along, so
                // the target can show all categories with this one selected.
                when (typeId) {
                    in 1..2 -> RxBus.getInstance().post(StartBrotherEvent(
                            SortCourseDetailsFragment.newInstance(item.moldTitle, getTitles(item),
                                    getIds(item), data, helper.position, true)))
                    3 -> RxBus.getInstance().post(StartBrotherEvent(
                            JobSkillListFragment.newInstance(item.moldTitle, item.moldId, data)))
                    else -> RxBus.getInstance().post(SwitchCourseEvent(item.moldTitle, getIds(item), getTitles(item), 0))
                }
            }

        })

        GlideApp.with(mContext).load(item.logoImg).into(helper.getView<ImageView>(R.id.course_category_header_iv))
        val view: RecyclerView = helper.getView(R.id.sort_course_list)
        sortCourseGridAdapter = SortCourseGridAdapter(item.list)
        val layoutManager: RecyclerView.LayoutManager
        // The list must be non-null because `!!` throws otherwise. One to three tags use 2
        // columns, and an empty list or more than three tags use 3 columns.
        if (item.list!!.size > 0 && item.list!!.size <= 3) {
            layoutManager = GridLayoutManager(mContext, 2)
            listSet(mContext, view, layoutManager, null, sortCourseGridAdapter, null)
        } else {
            layoutManager = GridLayoutManager(mContext, 3)
            listSet(mContext, view, layoutManager, null, sortCourseGridAdapter, null)
        }
        sortCourseGridAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                item.list?.let {
                    val category = it[position]
                    // `position` indexes `item.list` directly, because the grid shows exactly that
                    // list.
                    when (typeId) {
                        in 1..2 -> RxBus.getInstance().post(StartBrotherEvent(
                                TagCourseDetailsFragment.newInstance(category.tagsTitle, category.tagsId)))
                        3 -> RxBus.getInstance().post(StartBrotherEvent(
                                TagCourseDetailsFragment.newInstance(category.tagsTitle, category.tagsId, position)))
                        else -> RxBus.getInstance().post(SwitchCourseEvent(item.moldTitle, getIds(item), getTitles(item), position + 1))
                    }
                }
            }

        })
    }

    interface ItemCallBack {
        fun onItem()
    }

    /**
     * The mold id comes first, followed by each tag id in list order. A null list yields only the
     * mold id.
     */
    private fun getIds(item: CourseCategoryListEntity): ArrayList<Int> {
        val idsArray = arrayListOf(item.moldId.toInt())
        item.list?.apply {
            this.forEach { idsArray.add(it.tagsId) }
        }
        return idsArray
    }

    /**
     * "全部" comes first, so the titles stay index-aligned with `getIds`.
     */
    private fun getTitles(item: CourseCategoryListEntity): ArrayList<String> {
        val titles = arrayListOf("全部")
        item.list?.forEach { titles.add(it.tagsTitle) }
        return titles
    }

    fun setItemCallBack(itemCallBack: ItemCallBack) {
        this.itemCallback = itemCallBack
    }

}
