/*
 * Shows a three-page introduction as a swipeable pager with a dot indicator under a fully
 * transparent status bar. initView builds the adapter from fresh fragment instances, sets it on
 * the pager and binds the indicator to that pager; initData loads nothing.
 */
package com.obvolio.zsapp.ui.activity

import android.support.v4.view.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.mvp.BaseActivity
import com.obvolio.zsapp.ui.fragment.introductory.IntroductoryOnePageFragment
import com.obvolio.zsapp.ui.fragment.introductory.IntroductoryThreePageFragment
import com.obvolio.zsapp.ui.fragment.introductory.IntroductoryTwoPageFragment
import com.obvolio.zsapp.views.adapter.TabViewStatePagerAdapter
import me.relex.circleindicator.CircleIndicator

class IntroductoryActivity : BaseActivity() {

    private lateinit var mPagerAdapter: TabViewStatePagerAdapter

    override fun initView() {
        BarUtils.setStatusBarAlpha(this, 0)
        // 使用适配器将ViewPager与Fragment绑定在一起
        val fm = supportFragmentManager
        // Pages appear in list order: one, two, three; the title array passed alongside is empty.
        mPagerAdapter = TabViewStatePagerAdapter(fm, arrayListOf(IntroductoryOnePageFragment.newInstance(),
                IntroductoryTwoPageFragment.newInstance(), IntroductoryThreePageFragment.newInstance()), arrayOf())

        findViewById<ViewPager>(R.id.introductory_viewpager).adapter = mPagerAdapter

        // The adapter is set first, so the indicator bound here is attached to a pager that
        // already has its three pages.
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.introductory_viewpager))
    }

    override fun initData() { }

    override fun getLayoutId() = R.layout.activity_introductory_layout

}
