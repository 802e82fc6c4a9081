/*
 * Shows the message screen: a toolbar titled with the my_message string and three tabs holding
 * MyMessageFragment, TaskMessageFragment and OfficialMessageFragment through a TabViewPagerAdapter
 * on the child fragment manager. initData builds the pager and links the tab layout, and onDestroy
 * releases the adapter.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.support.v4.app.Fragment
import com.obvolio.zsapp.R
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.views.adapter.TabViewPagerAdapter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_my_study_pager_layout.*

class MessageFragment : SwipeBackFragment() {
    private var mPagerAdapter: TabViewPagerAdapter? = null


    override fun initView() {
        toolbarTitle.text = resources.getString(R.string.my_message)
    }

    override fun onPause() {
        super.onPause()
        // The analytics page name is built from the same strings as in onResume, so page start and
        // end calls pair up.
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home), resources.getString(R.string.my_message)))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home), resources.getString(R.string.my_message)))
    }


    override fun initData() {

        val mTabNavigation: java.util.ArrayList<Fragment> = arrayListOf(MyMessageFragment.newInstance(), TaskMessageFragment.newInstance(), OfficialMessageFragment.newInstance())

        // Tab titles come from message_title_list by index, so its order must follow the three
        // pages above.
        mPagerAdapter = TabViewPagerAdapter(childFragmentManager,
                mTabNavigation, resources.getStringArray(R.array.message_title_list))

        my_study_viewpager.adapter = mPagerAdapter
        my_study_tab.setupWithViewPager(my_study_viewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is nullable so it can be destroyed and dropped here; the ?. call skips
        // destroy if initData never assigned it.
        mPagerAdapter?.destroy()
        mPagerAdapter = null
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_pager_layout
    }

    companion object {

        fun newInstance(): MessageFragment {
            return MessageFragment()
        }
    }
}
