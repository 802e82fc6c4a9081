/*
 * Hosts the login flow in a swipe-back container. The login fragment is loaded as root only when
 * none is already present, such as after the fragment is restored on recreation. Swipe-back is set
 * to the left edge, and fragment transitions use a horizontal animator.
 */
package com.obvolio.zsapp.ui.activity

import com.obvolio.zsapp.R
import com.obvolio.zsapp.mvp.SwipeBackActivity
import com.obvolio.zsapp.ui.fragment.login.LoginFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class LoginActivity : SwipeBackActivity() {

    override fun initView() {

        var firstFragment: LoginFragment? = findFragment(LoginFragment::class.java)
        if (firstFragment == null) {
            loadRootFragment(R.id.login_fl_container, LoginFragment.newInstance())
        }

        //仅对左边缘（从左向右滑动）生效
        swipeBackLayout.setEdgeOrientation(1)

    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        //设置横向(和安卓4.x动画相同)
        return DefaultHorizontalAnimator()
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initData() {
    }
}
