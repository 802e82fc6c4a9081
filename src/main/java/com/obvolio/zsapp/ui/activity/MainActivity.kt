/*
 * Hosts the main screen. It turns off the analytics SDK's automatic activity duration tracking and
 * loads the main fragment as root unless one is already present. When the window has a display
 * cutout, the content is extended into it. initData listens on the app bus for the login-again
 * signal; on that signal it finishes this activity and opens login.
 */
package com.obvolio.zsapp.ui.activity

import android.content.Intent
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseActivity
import com.obvolio.zsapp.ui.fragment.MainFragment
import com.umeng.analytics.MobclickAgent
import ff.driven.self.notch.NotchCompat
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : BaseActivity() {

    override fun initView() {
        // 开启统计功能后，统计SDK默认开启自动统计Activity页面功能，如您想手工统计Activity需开启此设置
        MobclickAgent.openActivityDurationTrack(false)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)

        var firstFragment: MainFragment? = findFragment(MainFragment::class.java)
        if (firstFragment == null) {
            loadRootFragment(R.id.main_fl_container, MainFragment.newInstance())
        }
        if (NotchCompat.hasDisplayCutout(window)) {
            NotchCompat.immersiveDisplayCutout(window)
        }
    }

    override fun initData() {
        val disposable1 = RxBus.instance.toObservable()
                .compose(bindToLifecycle<Any>())
                .subscribe {
                    // Uses identity comparison, so only the exact constant object triggers this,
                    // not an equal copy.
                    if (it === ConstantBusiness.LOGIN_AGAIN) {
                        finish()
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                    }
                }
        // Also kept in the composite that onDestroy disposes; the safe call there handles a
        // composite that was never created.
        addSubscription(disposable1)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onDestroy() {
        super.onDestroy()
        mCompositeSubscription?.dispose()
        finish()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Finishes only when the activity is already finishing or destroyed.
        if (isFinishing || isDestroyed) {
            finish()
        }
    }

}
