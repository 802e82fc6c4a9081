/*
 * Pages through a list of images, creating one zoomable `PhotoView` per page and filling it by URL
 * with a placeholder. Pages are plain views, so the object returned from `instantiateItem` is the
 * view itself, and the matching and removal methods rely on that.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.obvolio.zsapp.R
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.views.view.ImageBean

import uk.co.senab.photoview.PhotoView

open class PhotoPagerAdapter(private val imgList: ArrayList<ImageBean>) : PagerAdapter() {

    /**
     * The view is added to the container before it is returned, which the pager requires;
     * `position` must be within `imgList`.
     */
    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val photoView = PhotoView(container?.context)
        photoView.let {
            GlideApp.with(container?.context).load(imgList[position].imageShowPickerUrl).placeholder(R.drawable.default_photo).into(it)
        }
        container?.addView(photoView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any) {
        // The cast works because `instantiateItem` returned the `PhotoView` itself.
        container?.removeView(`object` as View)
    }


    /**
     * The page key and the page view are the same object, so a plain equality check identifies the
     * page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as View
    }

    override fun getCount(): Int {
        return imgList.size
    }

}
