/*
 * Shows a tabbed pager of three CourseFragment pages for one course type, with a toolbar title
 * taken from the arguments. newInstance puts type and title into a Bundle, and onCreate reads them
 * back into lateinit fields. initView and onLazyInitView then read those fields, so the fragment
 * must be created with arguments, as newInstance does. onLazyInitView builds the pages and the
 * adapter and links the tab strip to the pager.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.views.adapter.TabViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_my_study_pager_layout.*

class CourseListFragment:BaseFragment(){

    companion object {
        fun  newInstance(type: String, title:String): CourseListFragment {
            val fragment = CourseListFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.TYPE.name, type)
            bundle.putString(ConstantBusiness.TITLE.name, title)
            fragment.arguments = bundle
            return fragment
        }
    }
    private lateinit var type: String
    private lateinit var title: String
    private lateinit var mAdapterState: TabViewPagerAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_pager_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(ConstantBusiness.TYPE.name, "")
            title = it.getString(ConstantBusiness.TITLE.name, "")
        }
    }


    override fun initView() {
        // Relies on onCreate having already filled title from the arguments.
        toolbarTitle?.text= title
        enableHomeAsUp {
            pop()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The tab titles are matched to the pages by position, so the order of the pages ("1",
        // "3", "2") must match the order of entries in R.array.skills_list.
        val list: ArrayList<Fragment> =
                arrayListOf(
                        CourseFragment.newInstance(type,"1"),
                        CourseFragment.newInstance(type,"3"),
                        CourseFragment.newInstance(type,"2"))
        // This local value hides the title field, and it supplies the tab labels, not the toolbar
        // text.
        val title = resources.getStringArray(R.array.skills_list)

        mAdapterState = TabViewPagerAdapter(childFragmentManager, list, title)
        my_study_viewpager.adapter = mAdapterState
        my_study_tab.setupWithViewPager(my_study_viewpager)
    }
}
