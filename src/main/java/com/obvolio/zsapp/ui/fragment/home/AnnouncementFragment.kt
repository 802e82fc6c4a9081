/*
 * Shows a titled swipe-back screen whose body is a NoticeFragment created with argument 2.
 * newInstance stores the title in the arguments, and onCreate reads it back with an empty
 * fallback.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment

/**
 * 通告(公告列表, type 2)
 */
class AnnouncementFragment : SwipeBackFragment() {
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(ConstantBusiness.TITLE.name, "") ?: ""
    }

    override fun getLayoutId() = R.layout.fragment_announcement

    override fun initView() {
        toolbarTitle.text = title
        enableHomeAsUp { pop() }
    }

    override fun initData() {
        // Loading is skipped when a NoticeFragment child already exists, as after state restore,
        // so the container never gets a second copy.
        if (findChildFragment(NoticeFragment::class.java) == null) {
            loadRootFragment(R.id.announcement_container, NoticeFragment.newInstance(2))
        }
    }

    companion object {
        fun newInstance(title: String): AnnouncementFragment {
            val fragment = AnnouncementFragment()
            fragment.arguments = Bundle().apply { putString(ConstantBusiness.TITLE.name, title) }
            return fragment
        }
    }
}
