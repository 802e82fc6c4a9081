/*
 * On a click it hides the video UI and scrolls the details pager back to page 0. After 800 ms on
 * the main thread, it loads the fragment's current videoIndex into the player.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.support.v4.view.ViewPager
import android.view.View

import com.obvolio.zsapp.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 隐藏视频
 */
internal class StartPlayClickListener(private val fragment: CourseDetailsFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.hideVideoUi()
        fragment.getView().findViewById<ViewPager>(R.id.course_details_viewpager).setCurrentItem(0, true)
        // videoIndex is read when the timer fires, not at click time. bindToLifecycle drops the
        // update if the fragment's lifecycle ends first.
        Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).compose(fragment.bindToLifecycle<Any>()).subscribe { fragment.updateVideoInfo(fragment.videoIndex) }

    }
}
