/*
 * Shows the study section as a tabbed pager. After lazy init it parses the stored user-info JSON
 * into a DataEntity, drops the first (obligatory) tab for users of type 0, and binds the remaining
 * child fragments and titles to a CustomViewPager and TabLayout. It registers with ObserverCenter
 * under "load_is_check_user_info" in initView and unregisters in onDestroy. Each notification
 * calls switchRefresh, which forwards the refresh to the child fragment at pageSelected. The
 * page-change listener keeps pageSelected current.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils

import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.userInfo
import com.obvolio.zsapp.views.adapter.TabViewPagerAdapter
import com.obvolio.zsapp.views.widget.CustomViewPager
import com.umeng.analytics.MobclickAgent

class MyStudyPagerFragment : BaseMainFragment(), Observer {
    companion object {
        fun newInstance() = MyStudyPagerFragment()
    }

    /**
     * Assigned only in loadData after a successful parse, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: DataEntity

    /**
     * The payload is ignored; any notification on the registered key only refreshes the visible
     * tab.
     */
    override fun notify(data: Any?) {
        switchRefresh()
    }

    override fun switchRefresh() {
        super.switchRefresh()
        if (items != null) {
            // pageSelected indexes the list after any removal, e.g. for a type 0 user on the third
            // tab, index 2 is now LearnFragment.newInstance(2, false).
            val fragment = items[pageSelected]
            if (fragment is ObligatoryFragment) {
                fragment.switchRefresh()
            } else if (fragment is LearnFragment) {
                fragment.switchRefresh()
            }
        }
    }

    /**
     * Kept parallel to itemTitle by position, since loadData removes index 0 from both lists
     * together.
     */
    private val items = arrayListOf<Fragment>(
            ObligatoryFragment.newInstance(1),
            LearnFragment.newInstance(0, true),
            LearnFragment.newInstance(3, false),
            LearnFragment.newInstance(2, false)
    )
    private var mStatePagerAdapter: TabViewPagerAdapter? = null

    private val itemTitle = arrayListOf("必学课程", "选修课程", "我的收藏", "已学课程")
    /**
     * Starts at 0 to match the pager's initial page, and is updated only by the listener set up in
     * loadData.
     */
    var pageSelected: Int = 0

    override fun getLayoutId(): Int = R.layout.fragment_my_study_pager_layout

    override fun initView() {
        toolbarTitle?.text = resources.getString(R.string.tab_study)
        ObserverCenter.register("load_is_check_user_info", this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getString(R.string.tab_study).getStatisticalName())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getString(R.string.tab_study).getStatisticalName())
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadData()
    }

    fun loadData() {
        // Without stored user info no adapter is attached, so the pager stays empty.
        if (TextUtils.isEmpty(userInfo)) {
            return
        }
        // A null parse result also returns early and leaves info unassigned.
        info = Gson().fromJson(userInfo, DataEntity::class.java) ?: return
        // Users of type 0 have no obligatory courses tab
        if (info.type == 0) {
            items.removeAt(0)
            itemTitle.removeAt(0)
        }
        val adapter = TabViewPagerAdapter(
                childFragmentManager,
                items,
                itemTitle.toTypedArray()
        )
        mStatePagerAdapter = adapter
        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).adapter = adapter
        // The TabLayout builds its tabs from the adapter's page titles, so this must run after the
        // adapter is set.
        view!!.findViewById<TabLayout>(R.id.my_study_tab).setupWithViewPager(view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager))
        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 returns before the cast because with all four tabs it holds the
                // ObligatoryFragment, not a LearnFragment.
                if (position == 0) {
                    pageSelected = position
                    return
                }
                (items[position] as LearnFragment).swipeRefreshLayout!!.isEnabled = true
                pageSelected = position
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released here, alongside the observer unregistration below.
        mStatePagerAdapter?.destroy()
        mStatePagerAdapter = null
        ObserverCenter.unregister("load_is_check_user_info", this)
    }


}
