/*
 * Builds the home page sections. A header row gets an icon chosen by the section type's
 * ConstantBusiness ordinal, the header text and an optional more button; a content row shows a
 * title and cover from item.t. Tapping more posts a StartBrotherEvent on RxBus with a fragment for
 * that section. For COLLEGE it first loads the navigation list, so the fragment receives the
 * parallel title and id lists built by getTitles and getIds.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.entity.HomeSectionEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.fragment.home.CourseListFragment
import com.obvolio.zsapp.ui.fragment.sort.SortCourseDetailsFragment
import com.obvolio.zsapp.utils.getDrawable

class HomePagerAdapter(data: MutableList<HomeSectionEntity>?) : BaseSectionQuickAdapter<HomeSectionEntity, BaseViewHolder>(R.layout.item_homepager_section, R.layout.item_homepager_section_head, data) {


    override fun convertHead(helper: BaseViewHolder, item: HomeSectionEntity) {
        when (item.type) {
            // Only the three known types set a left drawable; a header of any other type keeps
            // whatever drawables its view already has.
            ConstantBusiness.COLLEGE.ordinal -> {
                helper.getView<TextView>(R.id.home_pager_section_tv).setCompoundDrawables(getDrawable(mContext, R.drawable.home_college), null, null, null)
            }
            ConstantBusiness.COMMEND.ordinal -> {
                helper.getView<TextView>(R.id.home_pager_section_tv).setCompoundDrawables(getDrawable(mContext, R.drawable.home_commend), null, null, null)
            }
            ConstantBusiness.ENTERPRISE.ordinal -> {
                helper.getView<TextView>(R.id.home_pager_section_tv).setCompoundDrawables(getDrawable(mContext, R.drawable.home_enterprise), null, null, null)
            }
        }
        helper.setText(R.id.home_pager_section_tv, item.header)
        // The more button is hidden when isMore is false, so the listener below can only fire for
        // sections that show it.
        helper.setVisible(R.id.home_pager_section_more, item.isMore)
        helper.setOnClickListener(R.id.home_pager_section_more, View.OnClickListener {
            when(item.type){
                ConstantBusiness.COLLEGE.ordinal ->{

                    // The fragment is built in onNext, after the list for "2" arrives through
                    // ProgressSubscriber. helper.position is read at that point, not when the
                    // button is tapped.
                    SortManager.getInstance().getNavigationListData("2")
                            .subscribeWith(object : ProgressSubscriber<List<CourseCategoryListEntity>>(){
                                override fun onNext(t: List<CourseCategoryListEntity>) {
                                    RxBus.getInstance().post(StartBrotherEvent(SortCourseDetailsFragment.newInstance(item.header,getTitles(t),getIds(t),t,helper.position,false)))
                                }
                            })

                }
                ConstantBusiness.COMMEND.ordinal ->{
                    RxBus.getInstance().post(StartBrotherEvent(CourseListFragment.newInstance("3",item.header)))
                }
                else ->{
                    RxBus.getInstance().post(StartBrotherEvent(CourseListFragment.newInstance("2",item.header)))
                }
            }

        })
    }

    /**
     * Iterates in the same order as getTitles, so index i in both lists refers to the same
     * category; each moldId is converted with toInt().
     */
    fun getIds(item: List<CourseCategoryListEntity>): ArrayList<Int> {
        val arrayList = ArrayList<Int>()
        for (category in item) {
            arrayList.add(category.moldId.toInt())
        }
        return arrayList
    }

    fun getTitles(item: List<CourseCategoryListEntity>): ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (category in item) {
            arrayList.add(category.moldTitle)
        }
        return arrayList
    }


    /**
     * Handles content rows only; header rows go through convertHead.
     */
    override fun convert(helper: BaseViewHolder, item: HomeSectionEntity) {
        helper.setText(R.id.home_item_tv, item.t.title)
        GlideApp.with(mContext).load(item.t.img).placeholder(R.drawable.default_video).into(helper.getView<ImageView>(R.id.home_item_iv))
    }
}
