/*
 * Hosts a tabbed ViewPager of SortCourseDetailsTabFragment pages for a subcategory. The adapter is
 * created only in onActivityCreated, so setData, pop and clear must come after that or the
 * lateinit property throws. setData builds one page per mold id and passes the pages and titles to
 * the adapter together.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.views.adapter.NewTabViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_item_sort.*

/**
 * 子分类的课程分页
 */
class ItemSortFragment : Fragment() {
    private lateinit var mStatePagerAdapter: NewTabViewPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_item_sort, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mStatePagerAdapter = NewTabViewPagerAdapter(childFragmentManager)
        item_sort_viewpager.adapter = mStatePagerAdapter
        item_sort_tab.setupWithViewPager(item_sort_viewpager)
    }

    /** 隐藏分页 */
    fun pop() = mStatePagerAdapter.destroy()

    // Makes the same call as pop.
    fun clear() = mStatePagerAdapter.destroy()

    fun setData(moldIds: List<Int>, titles: List<String>, list: List<CourseCategoryListEntity>) {
        val fragments = ArrayList<Fragment>()
        moldIds.forEach { id ->
            fragments.add(SortCourseDetailsTabFragment.newInstance(if (list.any { it.moldId.toInt() == id }) 1 else 2, id))
        }
        // The titles are not checked against moldIds; the adapter receives both as given.
        mStatePagerAdapter.setNewData(fragments, titles.toTypedArray())
    }
}
