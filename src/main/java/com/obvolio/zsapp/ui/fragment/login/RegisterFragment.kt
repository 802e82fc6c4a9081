/*
 * Runs the registration form. Tapping the send-code label validates the phone number, requests a
 * code and keeps the returned verifycode in `code`, then starts a countdown on that label. Tapping
 * register checks, in order, a non-empty username, the password confirmation, a typed code equal
 * to the stored one, and the ticked agreement. Only then does it send the registration request.
 * Because the code check compares against `code`, a code must be requested before registering can
 * succeed.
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
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : SwipeBackFragment() {
    companion object {
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }

    // Holds the code from the latest successful request; each new request overwrites it, so only
    // the most recent code is accepted.
    var code = ""
    override fun initView() {
        toolbarTitle?.text = resources.getString(R.string.register_complete_tx)
        // BarUtils alpha runs from 0 to 255, so 102 gives a partly transparent status bar.
        BarUtils.setStatusBarAlpha(_mActivity, 102)
        register_code_tv.text = SpanUtils().appendLine(resources.getString(R.string.post_code_tx)).setUnderline().create()
        register_treaty.text = SpanUtils().append("我同意并遵守").append("《易学倍增服务协议》").create()
    }

    override fun initData() {
        register_code_tv.setOnClickListener {
            // A true result from phoneJudge ends the click here, so no request goes out for that
            // input.
            if (phoneJudge(register_phone_ed, 0))
                return@setOnClickListener
            // bindToLifecycle ties the request to the fragment, so onNext does not run after the
            // fragment has gone.
            CommunicationManager.instance.getAuthenticationCodeData(register_phone_ed.text.toString())
                    .compose(bindToLifecycle<ResultEntity>())
                    .subscribeWith(object : ProgressSubscriber<ResultEntity>() {
                        override fun onNext(t: ResultEntity) {
                            code = t.verifycode
                            // A new helper is created and started for each successful response,
                            // using the same label that was tapped.
                            CountDownButtonHelper(register_code_tv, "发送验证码", 60, 1).start()
                        }
                    })
        }

        register_btn.setOnClickListener {
            hideSoftInput()
            // When the username is empty, none of the later checks run and only the else-branch
            // toast appears.
            if (!register_username.text.isEmpty()) {
                // A true result from passwordConfirmJudge stops submission, just as phoneJudge
                // does for the phone number.
                if (passwordConfirmJudge(register_password_ed, register_cinfirm_password_ed))
                    return@setOnClickListener
                // No code requested yet means nothing can match
                if (code.isEmpty() || register_code_ed.text.toString() != code) {
                    ToastUtils.showShort("验证码错误，请重新填写")
                    return@setOnClickListener
                }
                if (!register_treaty.isChecked) {
                    ToastUtils.showShort("清勾选注册协议")
                    return@setOnClickListener
                }

                // The typed code is sent along with phone, password and username, after it has
                // already matched locally.
                CommunicationManager.instance.getRegisterData(register_phone_ed.text.toString(), register_password_ed.text.toString(), register_username.text.toString(), register_code_ed.text.toString())
                        .compose(bindUntilEvent<String>(FragmentEvent.DESTROY))
                        .subscribeWith(object : ProgressSubscriber<String>(context, "注册中。。。") {
                            override fun onNext(t: String) {
                                ToastUtils.showShort("注册成功")
                                pop()
                            }
                        })
            } else {
                ToastUtils.showShort("用户名不能为空")
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_register

}
