/*
 * A WebView that carries its own thin horizontal progress bar as a child view and drives it from
 * page-load progress. The init block builds and adds the bar, then installs the inner
 * WebChromeClient. That client shows and updates the bar while a page loads and hides it at 100.
 * On scrolling, the bar moves to the new scroll offset so it stays at the top of the visible area.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import com.obvolio.zsapp.R

/**
 * 带进度条的WebView
 */
class ProgressWebView(context: Context, attrs: AttributeSet) :
    WebView(context, attrs) {
    var progressbar: ProgressBar

    /*
         * (non-Javadoc)
         * @see android.webkit.WebView#onScrollChanged(int, int, int, int)
         * 随着滑动条的变化改变进度条的位置
         */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val lp = progressbar.layoutParams as AbsoluteLayout.LayoutParams
        lp.x = l
        lp.y = t
        progressbar.layoutParams = lp
        super.onScrollChanged(l, t, oldl, oldt)
    }

    inner class ProgressWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                progressbar.visibility = GONE
            } else {
                // Shows the bar again when a new load starts after an earlier one reached 100 and
                // hid it.
                if (progressbar.visibility == GONE) progressbar.visibility = VISIBLE
                progressbar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * 初始化方法
     */
    init {
        progressbar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressbar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8)
        progressbar.progressDrawable = context.resources.getDrawable(R.drawable.web_progress_bar_states)
        addView(progressbar)
        webChromeClient = ProgressWebChromeClient()
    }
}
