/*
 * Loads the course category grid and turns each category tap into a category search on the popup
 * search fragment.
 */
package com.obvolio.zsapp.ui.fragment.sort

import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.SortCourseGridAdapter

/**
 * 获取课程分类请求回调
 */
class PopSearchCategorySubscriber(private val categoryAdapter: SortCourseGridAdapter,
                                  private val fragment: PopSearchFragment) :
    ProgressSubscriber<List<CourseCategory>>() {

    override fun onNext(t: List<CourseCategory>) {
        /* 获取课程分类列表 */
        categoryAdapter.setNewData(t)
        // 点击子项按分类搜索
        categoryAdapter.setOnItemClickListener { adapter, view, position ->
            fragment.queryType = 1
            // queryType and tagsId are stored before setQuery submits the title, so both are
            // already set when updateClickSearchData runs with the same tag id.
            fragment.tagsId = categoryAdapter.data[position].tagsId.toString()
            fragment.mSearchView.setQuery(categoryAdapter.data[position].tagsTitle, true)
            fragment.updateClickSearchData(fragment.tagsId)
        }
    }
}
