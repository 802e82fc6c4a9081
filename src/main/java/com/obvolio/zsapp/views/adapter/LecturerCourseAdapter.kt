/*
 * Displays lecturer sections as alternating header rows and grid rows. Each grid row hosts a
 * nested RecyclerView with a three-column LecturerCourseGridAdapter. The attach hooks hand each
 * view type to FullSpanUtil. Tapping a lecturer posts a StartBrotherEvent carrying a
 * LecturerDetailsFragment for that lecturer on RxBus. The single grid-adapter field is replaced on
 * every grid bind, so it refers only to the most recently bound grid.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.LecturerCourseListMultipleItem
import com.obvolio.zsapp.models.entity.LecturerEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.sort.LecturerDetailsFragment
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil

import java.util.ArrayList

/**
 * Package:        com.obvolio.zsapp.views.adapter
 * ClassName:      LecturerCourseAdapter
 */
class LecturerCourseAdapter
    (data: MutableList<LecturerCourseListMultipleItem>?) : BaseMultiItemQuickAdapter<LecturerCourseListMultipleItem, BaseViewHolder>(data) {
    // This field is assigned only when a grid row binds; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mLecturerCourseGridAdapter: LecturerCourseGridAdapter

    init {
        addItemType(LecturerCourseListMultipleItem.lecturerCourse_HEADER, R.layout.item_lecturer_course_header)
        addItemType(LecturerCourseListMultipleItem.lecturerCourse_GRID, R.layout.item_course_category_grid)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The grid type goes to the RecyclerView-level hook, and super runs first so the base
        // adapter's setup is kept.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, LecturerCourseListMultipleItem.lecturerCourse_GRID)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The header type goes to the per-view hook, which runs each time a holder is attached.
        FullSpanUtil.onViewAttachedToWindow(holder, this, LecturerCourseListMultipleItem.lecturerCourse_HEADER)
    }

    override fun convert(helper: BaseViewHolder, item: LecturerCourseListMultipleItem) {
        when (helper.itemViewType) {

            LecturerCourseListMultipleItem.lecturerCourse_HEADER -> {
                helper.setText(R.id.course_category_header_tv,item.title)
                // Only the exact title "专家讲师" gets the expert_lecture icon; every other title uses
                // lecturer_team.
                if (item.title=="专家讲师"){
                    helper.setImageResource(R.id.course_category_header_iv,R.drawable.expert_lecture)
                }else{
                    helper.setImageResource(R.id.course_category_header_iv,R.drawable.lecturer_team)
                }
            }

            LecturerCourseListMultipleItem.lecturerCourse_GRID -> {
                val recyclerView:RecyclerView =helper.getView(R.id.sort_course_list)
                // A grid item whose list is null is left unbound.
                val list = item.list ?: return
                // The expert section shares item.list with its grid adapter. Other sections get a
                // copy, so changes to that adapter's list do not reach item.list.
                mLecturerCourseGridAdapter =if ("专家讲师"==item.title){
                    LecturerCourseGridAdapter(list)
                }else{
                    LecturerCourseGridAdapter(copyList(list))
                }
                with(recyclerView){
                    setHasFixedSize(true)
                    // A new three-column layout manager and adapter are installed on each bind,
                    // replacing those of a recycled row.
                    layoutManager = GridLayoutManager(mContext,3)
                    adapter = mLecturerCourseGridAdapter
                }
                //子条目的点击监听
                mLecturerCourseGridAdapter.setOnItemClickListener { _, _, i ->
                        item.list?.apply {
                            // The index i comes from the grid adapter. Because copyList keeps
                            // order, it picks the same lecturer from item.list.
                            RxBus.getInstance().post(StartBrotherEvent(LecturerDetailsFragment.newInstance(item.list!![i].name, item.list!![i].teacherId)))
                        }
                }
            }
        }
    }

    // Makes a shallow copy: a new ArrayList holding the same LecturerEntity references in the same
    // order.
    fun copyList(lecturers:List<LecturerEntity>):List<LecturerEntity>{
        val list= ArrayList<LecturerEntity>()
        list.addAll(lecturers)
        return list
    }
}
