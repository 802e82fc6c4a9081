/*
 * Backs a ViewPager with a list of fragments. setData appends to the fragments already held, clear
 * drops them all, and each call is followed by a refresh.
 */
package com.obvolio.zsapp.news.work.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class WorkPlanAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private var listFragment: MutableList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size

    fun setData(list: List<Fragment>) {
        // An empty list changes nothing and triggers no refresh.
        if (list.isEmpty()) return
        listFragment.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        listFragment.clear()
        notifyDataSetChanged()
    }
}
