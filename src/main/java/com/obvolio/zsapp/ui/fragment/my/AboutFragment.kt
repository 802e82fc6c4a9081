package com.obvolio.zsapp.ui.fragment.my

import com.blankj.utilcode.util.AppUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.mvp.SwipeBackFragment
import kotlinx.android.synthetic.main.fragment_about.*

class AboutFragment : SwipeBackFragment() {
    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun initView() {
        toolbarTitle.text = resources.getString(R.string.about_me)
    }

    override fun initData() {
        // The version name is read from the installed package at runtime, so it follows the build
        // with no change here.
        app_version_tx.text = "版本：" + AppUtils.getAppVersionName()
    }

    override fun getLayoutId() = R.layout.fragment_about

}
