/*
 * Shows the administration screen, with a fixed toolbar title and a two-tab pager holding a member
 * list filtered by the under argument and a leaderboard. newInstance puts title and under into the
 * arguments, and onCreate reads them back, defaulting each to an empty string when its key is
 * absent. Page-view analytics are sent to MobclickAgent, starting in onResume and ending in
 * onPause, under a name built from the home tab label and title.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import com.obvolio.zsapp.views.widget.CustomViewPager
import com.umeng.analytics.MobclickAgent

class AdministrationFragment : SwipeBackFragment() {

    companion object {
        fun newInstance(title: String, under: String): AdministrationFragment {
            val fragment = AdministrationFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.UNDER.name, under)
            bundle.putString(ConstantBusiness.TITLE.name, title)
            fragment.arguments = bundle
            return fragment
        }
    }


    private lateinit var title: String
    private lateinit var under: String

    private lateinit var mPagerAdapter: TabViewStatePagerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // With null arguments both lateinit fields stay unset, and onResume, onPause and
            // initData would then throw on reading them.
            under = arguments!!.getString(ConstantBusiness.UNDER.name, "")
            title = arguments!!.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun onPause() {
        super.onPause()
        // The page name is computed exactly as in onResume, so each onPageEnd closes the matching
        // onPageStart.
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home), title))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home), title))
    }

    override fun initView() {
        // 设置标题
        getToolbarTitle().text = getString(R.string.administration)
    }

    override fun initData() {
        // viewpager设置
        val fragments = arrayListOf<Fragment>(
            MemberListFragment.newInstance(under),
            LeaderboardFragment.newInstance()
        )

        val titles = resources.getStringArray(
            R.array.administration_title_list
        )
        // Tab labels come from administration_title_list by position and pair with the two pages
        // in list order.
        mPagerAdapter = TabViewStatePagerAdapter(childFragmentManager, fragments, titles)
        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).adapter = mPagerAdapter
        view!!.findViewById<TabLayout>(R.id.my_study_tab)
            .setupWithViewPager(view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager))

    }

    override fun getLayoutId(): Int = R.layout.fragment_my_study_pager_layout


}
