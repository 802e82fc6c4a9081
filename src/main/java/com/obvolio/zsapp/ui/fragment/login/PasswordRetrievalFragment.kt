/*
 * Resets a password in two steps: the code label requests a verification code for the typed phone
 * and keeps the server's copy in code, then the complete button checks the passwords and that code
 * before sending the reset. On success the screen pops back, to LoginFragment when opened from
 * there.
 */
package com.obvolio.zsapp.ui.fragment.login

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.CountDownButtonHelper
import com.obvolio.zsapp.utils.passwordConfirmJudge
import com.obvolio.zsapp.utils.phoneJudge
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_password_retrieval.*

class PasswordRetrievalFragment : SwipeBackFragment() {

    // Holds the code from the latest successful request; a new request overwrites it, so only the
    // newest code matches.
    var code = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_retrieval
    }

    override fun initView() {
        toolbarTitle?.text = resources.getString(R.string.pr_get_password_tx)
        // On the 0 to 255 alpha scale this gives a partly tinted status bar, unlike the
        // transparent one on the login screen.
        BarUtils.setStatusBarAlpha(_mActivity, 102)
        pr_code_tv.text = SpanUtils().appendLine(resources.getString(R.string.post_code_tx)).setUnderline().create()

    }

    override fun initData() {
        pr_code_tv.setOnClickListener {
            if (pr_phone_ed.phoneJudge(0)) return@setOnClickListener
            CommunicationManager.getInstance().getAuthenticationCodeData(pr_phone_ed.text.toString())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeWith(object : ProgressSubscriber<ResultEntity>() {
                        override fun onNext(t: ResultEntity) {
                            // The countdown starts only after the server has answered, so a failed
                            // request does not start it.
                            CountDownButtonHelper(pr_code_tv, "发送验证码", 60, 1).start()
                            code = t.verifycode
                        }
                    })
        }
        pr_complete_btn.setOnClickListener {
            // The keyboard is hidden before validation, so it closes even when a check fails.
            hideSoftInput()
            if (passwordConfirmJudge(pr_password_ed, pr_cinfirm_password_ed)) return@setOnClickListener
            // No code requested yet counts as a wrong code
            if (code.isEmpty() || pr_code_ed.text.toString() != code) {
                ToastUtils.showShort("验证码错误，请重新填写")
                return@setOnClickListener
            }
            // The typed code is sent as well, after it has matched the stored one locally.
            CommunicationManager.getInstance().getPasswordRetrievalData(pr_phone_ed.text.toString(), pr_password_ed.text.toString(), pr_code_ed.text.toString())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeWith(object : ProgressSubscriber<String>(context, "找回密码中...") {
                        override fun onNext(t: String) {
                            ToastUtils.showShort("密码修改成功")
                            pop()
                        }
                    })
        }
    }

    companion object {

        fun newInstance(): PasswordRetrievalFragment {

            return PasswordRetrievalFragment()
        }
    }

}
