/*
 * Hosts an auto-turning image carousel of ConvenientListEntity items. onViewCreated finds the
 * banner in the inflated layout, and setBannerList then fills it, so setBannerList must only be
 * called after the view exists. NetworkImageHolderCreator builds the pages, and item clicks come
 * back to this fragment.
 */
package com.obvolio.zsapp.news.home.banner

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.ConvenientListEntity

class HomeTopBannerFragment : Fragment(), ViewPager.OnPageChangeListener, OnItemClickListener {

    /**
     * Null until onViewCreated runs; setBannerList dereferences it with !!, so an earlier call
     * throws.
     */
    var homeTopBanner: ConvenientBanner<ConvenientListEntity>? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater!!.inflate(R.layout.home_top_banner_fragment_layout, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeTopBanner = view!!.findViewById(R.id.home_top_banner)
    }

    fun setBannerList(list: List<ConvenientListEntity>) {
        // Each setter returns the banner, which lets the calls chain. startTurning(3000) advances
        // the page every 3000 ms, and the two drawables style the page indicator dots.
        homeTopBanner!!.setPages(NetworkImageHolderCreator, list)
            .setPageIndicator(intArrayOf(R.drawable.gray_radius, R.drawable.white_radius))
            .startTurning(3000)
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            .setOnItemClickListener(this)
    }

    override fun onItemClick(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        Log.d("home top banner", "监听到翻到第" + position + "了")
    }
}
