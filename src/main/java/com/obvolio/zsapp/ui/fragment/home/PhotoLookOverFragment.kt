/*
 * Shows a swipe-back image viewer. newInstance packs the images, the start index and the title
 * into the arguments, onCreate unpacks them, and initData binds a PhotoPagerAdapter to the pager
 * and moves to the start index.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.views.adapter.PhotoPagerAdapter
import com.obvolio.zsapp.views.view.ImageBean
import kotlinx.android.synthetic.main.fragment_photo_look_over.*

/**
 * 图片浏览
 */
class PhotoLookOverFragment : SwipeBackFragment() {
    private var images = ArrayList<ImageBean>()
    private var position = 0
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The empty list created above is kept when nothing is stored under the images key.
            images = it.getParcelableArrayList<ImageBean>("images") ?: images
            // A missing position reads as 0, the first image.
            position = it.getInt("position")
            title = it.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun getLayoutId() = R.layout.fragment_photo_look_over

    override fun initView() {
        toolbarTitle.text = title
        enableHomeAsUp { pop() }
    }

    override fun initData() {
        photo_viewpager.adapter = PhotoPagerAdapter(images)
        // This is set after the adapter because ViewPager clamps the index to the page count; e.g.
        // position 5 with 3 images opens the third.
        photo_viewpager.currentItem = position
    }

    companion object {
        fun newInstance(images: ArrayList<ImageBean>, position: Int, title: String): PhotoLookOverFragment {
            val fragment = PhotoLookOverFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("images", images)
                putInt("position", position)
                putString(ConstantBusiness.TITLE.name, title)
            }
            return fragment
        }
    }
}
