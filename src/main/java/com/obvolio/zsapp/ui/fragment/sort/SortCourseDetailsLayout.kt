/*
 * Provides a full-width, wrap-height LinearLayout that inflates enterprise_layout into itself and
 * lists course categories in its recycler_view. The constructor creates the adapter and finds the
 * list, so setData can fill it afterwards.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.NewSortCourseLayoutAdapter

class SortCourseDetailsLayout(context: Context) : LinearLayout(context) {
    lateinit var mContext: Context// 上下文对象
    private var newSortCourseLayoutAdapter: NewSortCourseLayoutAdapter? = null// 课程目录adapter
    lateinit var recyclerView: RecyclerView//课程目录

    /**
     * mContext is assigned before initView because inflate uses it.
     */
    init {
        mContext = context
        initView()
    }

    private fun initView() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inflate(mContext, R.layout.enterprise_layout, this)
        newSortCourseLayoutAdapter = NewSortCourseLayoutAdapter(ConstantBusiness.COURSE_SORT.ordinal)
        recyclerView = findViewById(R.id.recycler_view)
    }

    /**
     * Each call reloads the adapter, attaches it to the list through listSet, and installs a fresh
     * item callback whose two handlers do nothing. The adapter is set in initView, so the non-null
     * assertions hold once the view is constructed.
     */
    fun setData(mList: List<CourseCategoryListEntity>) {
        newSortCourseLayoutAdapter!!.setNewData(mList)
        listSet(context, recyclerView, adapter = newSortCourseLayoutAdapter!!)
        newSortCourseLayoutAdapter!!.setItemCallBack(object : NewSortCourseLayoutAdapter.ItemCallBack {
            override fun onSubCategory(type: Int) {

            }

            override fun onSonCategory(type: Int) {

            }
        })
    }
}
