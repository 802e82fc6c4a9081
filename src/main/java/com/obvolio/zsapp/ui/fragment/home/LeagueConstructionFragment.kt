/*
 * Shows a titled screen with three swipeable tabs of notice lists, plus a floating button that
 * opens a topic editor for the selected tab. The title comes from the arguments bundle that
 * newInstance builds and is read in onCreate. It then sets the toolbar text and the analytics page
 * name. The button does not open the editor directly; it posts a StartResultEvent on RxBus with
 * ADD_TOPIC's ordinal as the request code.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.StartResultEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_league_construction.*

class LeagueConstructionFragment : SwipeBackFragment() {
    private lateinit var title: String
    private lateinit var mPagerAdapter: TabViewStatePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // title is lateinit and assigned only here, so the fragment must be created through
        // newInstance; initView, onResume and onPause all read it.
        if (arguments != null) {
            title = arguments!!.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun onPause() {
        super.onPause()
        // The page name is built from the same two inputs as in onResume, so each onPageEnd
        // matches the preceding onPageStart.
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home), title))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home), title))
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_league_construction
    }

    override fun initView() {
        toolbarTitle.text = title
    }

    override fun initData() {
        val mTabNavigation = arrayListOf<Fragment>(NoticeFragment.newInstance(3),
                NoticeFragment.newInstance(4),
                NoticeFragment.newInstance(5))
        mPagerAdapter = TabViewStatePagerAdapter(childFragmentManager, mTabNavigation,
                resources.getStringArray(R.array.leagueconstruction_title_list))
        league_construction_viewpager.adapter = mPagerAdapter
        league_construction_tab.setupWithViewPager(league_construction_viewpager)
        league_construction_fab.setOnClickListener {
            // Tab positions follow the pager pages in order: position 0 pairs NoticeFragment 3
            // with editor "3", 1 pairs 4 with "4", and 2 pairs 5 with "5". Any other position
            // posts nothing.
            when (league_construction_tab.selectedTabPosition) {
                0 -> {
                    RxBus.getInstance().post(StartResultEvent(AddTopicFragment.newInstance("3"), ConstantBusiness.ADD_TOPIC.ordinal))
                }
                1 -> RxBus.getInstance().post(StartResultEvent(AddTopicFragment.newInstance("4"), ConstantBusiness.ADD_TOPIC.ordinal))
                2 -> RxBus.getInstance().post(StartResultEvent(AddTopicFragment.newInstance("5"), ConstantBusiness.ADD_TOPIC.ordinal))
            }
        }
    }

    companion object {
        fun newInstance(title: String): LeagueConstructionFragment {
            val fragment = LeagueConstructionFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.TITLE.name, title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
