/*
 * Hosts the course navigation tab: a toolbar with a search action, and a ViewPager with tabs over
 * three child fragments whose tab titles come from a string array. The pages are built in
 * onLazyInitView, where a page change listener also records the selected index in pageSelected.
 * Between initView and onDestroy the fragment is registered with ObserverCenter under
 * "load_is_check_user_info". Each notification runs switchRefresh, which passes the refresh on to
 * the selected page only when that page is a SortCourseTabFragment.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import com.obvolio.zsapp.views.widget.CustomViewPager
import com.umeng.analytics.MobclickAgent

/**
 * @描述 课程导航
 */
class SortPagerFragment : BaseMainFragment(), Observer {

    /**
     * Built once per instance, in tab order; the pager adapter gets these same instances, and
     * switchRefresh indexes this list with pageSelected.
     */
    private val mSortItems = arrayListOf<Fragment>(
        SortCourseTabFragment.newInstance(2),
        SortCourseTabFragment.newInstance(3),
        LecturerCourseFragment.newInstance(true)
    )

    private lateinit var mStatePagerAdapter: TabViewStatePagerAdapter

    override fun getLayoutId(): Int = R.layout.fragment_my_study_pager_layout

    companion object {
        fun newInstance(): SortPagerFragment {
            return SortPagerFragment()
        }
    }


    override fun notify(data: Any?) {
        switchRefresh()
    }

    /**
     * Read again from resources on every access; passed as the tab titles alongside mSortItems
     * when the adapter is built.
     */
    private val mSortTitle: Array<String>
        get() = resources.getStringArray(R.array.sort_title_list)


    override fun initView() {
        ObserverCenter.register("load_is_check_user_info", this)
        toolbar?.inflateMenu(R.menu.menu_sort)
        // Returns true for every item, so each click counts as handled; only the search item posts
        // an event that opens search.
        toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_search) {
                RxBus.instance.post(StartBrotherEvent(SearchAllActivity.newInstance()))
            }
            true
        }

        toolbarTitle?.text = resources.getString(R.string.course_navigation)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onPageStart in onResume, so the analytics page span covers the time this
        // fragment is in the foreground.
        MobclickAgent.onPageEnd(getString(R.string.tab_sort).getStatisticalName())
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getString(R.string.tab_sort).getStatisticalName())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Uses childFragmentManager because the pages are nested inside this fragment.
        mStatePagerAdapter = TabViewStatePagerAdapter(childFragmentManager, mSortItems, mSortTitle)
        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).adapter = mStatePagerAdapter
        view!!.findViewById<TabLayout>(R.id.my_study_tab).setupWithViewPager(view!!.findViewById(R.id.my_study_viewpager))

        // Keeps pageSelected in step with the visible page; it stays 0 until the user changes
        // page, which matches the pager's first page.
        view!!.findViewById<CustomViewPager>(R.id.my_study_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                pageSelected = position
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("load_is_check_user_info", this)
    }

    var pageSelected = 0

    /**
     * Runs the base refresh, then the selected page's own switchRefresh; the as? cast yields null
     * for the LecturerCourseFragment page (index 2), so that page gets no refresh.
     */
    override fun switchRefresh() {
        super.switchRefresh()

        (mSortItems[pageSelected] as? SortCourseTabFragment)?.switchRefresh()
    }

}
