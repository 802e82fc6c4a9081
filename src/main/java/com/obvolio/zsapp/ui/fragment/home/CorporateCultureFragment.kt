/*
 * Shows a URL in a WebView with JavaScript on, under a titled swipe-back toolbar; title and url
 * travel in the arguments bundle. The generic arguments helper fills that bundle for any subclass,
 * so subclasses reuse the same reading and loading code.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import kotlinx.android.synthetic.main.fragment_web_page.*

/**
 * 网页(企业文化、用户协议、外部资源)
 */
open class CorporateCultureFragment : SwipeBackFragment() {
    private var title = ""
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(ConstantBusiness.TITLE.name, "")
            url = it.getString("url", "")
        }
    }

    override fun getLayoutId() = R.layout.fragment_web_page

    override fun initView() {
        toolbarTitle.text = title
        enableHomeAsUp { pop() }
    }

    override fun initData() {
        web_view.settings.javaScriptEnabled = true
        web_view.loadUrl(url)
    }

    companion object {
        /**
         * Generic so a subclass instance comes back as its own type; the two keys must match those
         * read in onCreate.
         */
        fun <T : CorporateCultureFragment> arguments(fragment: T, title: String, url: String): T {
            fragment.arguments = Bundle().apply {
                putString(ConstantBusiness.TITLE.name, title)
                putString("url", url)
            }
            return fragment
        }

        fun newInstance(title: String, url: String) = arguments(CorporateCultureFragment(), title, url)
    }
}
