/*
 * Serves fragments and titles to a ViewPager through FragmentPagerAdapter, which reuses a fragment
 * it already holds under the same item id. mIdBase shifts those ids on each setNewData so the new
 * fragments are not replaced by old ones.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

open class TabViewPagerAdapter(fm: FragmentManager, private var mFragments: ArrayList<Fragment>?,
                               private var mTitles: Array<String>?) : FragmentPagerAdapter(fm) {
    private var mIdBase = 0L


    fun setNewData(mFragments: ArrayList<Fragment>, mTitles: Array<String>) {
        // This must run before destroy, which drops the count to 0. With 3 old pages holding ids 0
        // to 2, the base becomes 3 and the new pages get ids 3, 4 and 5.
        mIdBase += count
        destroy()
        this.mFragments = mFragments
        this.mTitles = mTitles
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment? {
        return mFragments!![position]
    }

    override fun getItemId(position: Int): Long {
        return mIdBase + position
    }

    override fun getCount(): Int {
        return if (this.mFragments != null) mFragments!!.size else 0
    }

    override fun getPageTitle(position: Int): String {

        return if (mTitles != null && mTitles!!.size != 0) mTitles!![position] else ""
    }

    fun destroy() {
        if (mFragments != null)
            mFragments!!.clear()
        mFragments = null
        mTitles = null
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }
}
