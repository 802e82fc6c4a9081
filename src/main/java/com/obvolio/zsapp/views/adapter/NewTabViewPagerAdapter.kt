/*
 * Pages through a replaceable list of fragments with matching titles. setNewData drops the old
 * list and then installs the new one. POSITION_NONE makes the pager rebuild every page after each
 * change.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

open class NewTabViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var mTitles: Array<String>? = null
    var mFragments: ArrayList<Fragment>? = ArrayList()

    open fun setNewData(mFragments: ArrayList<Fragment>, mTitles: Array<String>) {
        destroy()
        this.mFragments = mFragments
        this.mTitles = mTitles
        notifyDataSetChanged()
    }

    /**
     * Requires setNewData to have been called since the last destroy, because the list is null
     * after destroy.
     */
    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }

    /**
     * Reports every page as gone, so after notifyDataSetChanged the pager removes and recreates
     * all fragments instead of reusing old ones.
     */
    override fun getItemPosition(obj: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * mTitles needs at least as many entries as there are fragments.
     */
    override fun getPageTitle(position: Int): String {
        return mTitles!![position]
    }


    /**
     * Empties the current list and drops both arrays, so getCount returns 0 until new data
     * arrives.
     */
    open fun destroy() {
        mFragments?.clear()
        mFragments = null
        mTitles = null
        notifyDataSetChanged()
    }
}
