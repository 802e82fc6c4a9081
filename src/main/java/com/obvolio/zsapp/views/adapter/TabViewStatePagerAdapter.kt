/*
 * Serves a fixed set of fragments and titles to a ViewPager through FragmentPagerAdapter,
 * returning null pages and titles when the lists are absent.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

open class TabViewStatePagerAdapter (fm: FragmentManager,private var mFragments: ArrayList<Fragment>?,
                               private var mTitles: Array<String>?) :FragmentPagerAdapter(fm){

    override fun getItem(position: Int): Fragment? {
        return if (mFragments != null) mFragments!![position] else null
    }

    override fun getCount(): Int {
        return if(mFragments!=null) mFragments!!.size else 0
    }

    override fun getPageTitle(position: Int): String?{
        return if (mTitles != null) mTitles!![position] else null
    }

    /**
     * Clears the held list in place and drops both references without calling
     * notifyDataSetChanged.
     */
    fun destroy(){
        if(mFragments!=null)
            mFragments!!.clear()
        mFragments=null
        mTitles=null
    }

}
