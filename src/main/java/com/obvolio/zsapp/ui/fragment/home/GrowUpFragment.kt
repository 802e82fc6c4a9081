/*
 * A swipe-back screen that shows a title in its toolbar and a tab strip over five child pages, and
 * reports page start and end to Umeng analytics. newInstance stores the title in the arguments,
 * and onCreate reads it back into title. initView, onResume and onPause all read title, so they
 * rely on onCreate having run first.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_plan.MePlanWorkFragment
import com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_work.MeWorkPlanFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_my_study_pager_layout.*

class GrowUpFragment : SwipeBackFragment() {

    private var mPagerAdapter: TabViewStatePagerAdapter? = null

    companion object {
        fun newInstance(title:String): GrowUpFragment {
            val fragment = GrowUpFragment()
            val args = Bundle()
            args.putString(ConstantBusiness.TITLE.name, title)
            fragment.arguments = args
            return fragment
            
        }
    }

    // Set only when arguments exist, so an instance not made through newInstance leaves it unset.
    lateinit var title: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses the same name as onPageStart so each start and end pair matches in analytics.
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home), title))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home), title))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_pager_layout
    }

    override fun initView() {
        //设置顶部栏目名
        toolbarTitle.text = title
    }

    override fun initData() {
        val fragments = arrayListOf<Fragment>(MeWorkPlanFragment.newInstance("1","学习"),
                MePlanWorkFragment.newInstance("2","工作"),
                WeekGrowUpFragment.newInstance(), GrowUpListFragment.newInstance("1"), GrowUpListFragment.newInstance("2"))


        val list_title   =resources.getStringArray(R.array.growup_title_list)

        // Uses childFragmentManager so the five pages belong to this fragment rather than the
        // activity.
        mPagerAdapter=   TabViewStatePagerAdapter(childFragmentManager, fragments, list_title)
        my_study_viewpager.adapter = mPagerAdapter
        // The tab labels come from the adapter, paired with list_title.
        my_study_tab.setupWithViewPager(my_study_viewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's resources, and clearing the field stops it being used after
        // destroy.
        mPagerAdapter?.destroy()
        mPagerAdapter=null
    }

}
