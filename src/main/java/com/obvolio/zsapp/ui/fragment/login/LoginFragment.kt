/*
 * Drives the login screen: it fills the phone, password and two checkboxes from shared values in
 * utils, checks the inputs, sends them through CommunicationManager, and on success stores them
 * and switches to MainActivity. The checkboxes write their state straight back to automationLogin
 * and loginCheck. Auto-login runs from onSupportVisible only when remembering is on, auto-login is
 * on and exitLogin is true, which onDestroy sets. The link text opens PasswordRetrievalFragment or
 * RegisterFragment in the same fragment stack.
 */
package com.obvolio.zsapp.ui.fragment.login

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.utils.automationLogin
import com.obvolio.zsapp.utils.exitLogin
import com.obvolio.zsapp.utils.loginCheck
import com.obvolio.zsapp.utils.phoneJudge
import com.obvolio.zsapp.utils.phonenumber
import com.obvolio.zsapp.utils.pwd
import com.obvolio.zsapp.utils.saveLogin
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment() {

    // Opens the password retrieval screen on top of this fragment.
    private val pwdClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            start(PasswordRetrievalFragment.newInstance())
        }

        // Left empty so the link keeps the plain text look
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    // With no draw override, this part keeps ClickableSpan's default link colour and underline.
    private val registerClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            start(RegisterFragment.newInstance())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initView() {
        toolbarTitle?.text = resources.getString(R.string.login_tx)
        // ClickableSpan clicks only fire when the TextView uses LinkMovementMethod.
        pwd_register_btn.movementMethod = LinkMovementMethod.getInstance()
        account_agreement_policy_btn.movementMethod = LinkMovementMethod.getInstance()
        // setClickSpan applies to the segment appended just before it, so the two spaces between
        // the links stay unclickable.
        pwd_register_btn.text = SpanUtils().append(resources.getString(R.string.login_forget_password_tx))
                .setClickSpan(pwdClickableSpan).append("  ").append(resources.getString(R.string.register_complete_tx))
                .setClickSpan(registerClickableSpan).create()

        account_agreement_policy_btn.setOnClickListener {
            start(CorporateCultureFragment.newInstance("用户协议和政策", "http://portal.example/ServiceProject.html"))
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every return to this fragment, so the transparent status bar comes back after
        // PasswordRetrievalFragment sets its own alpha.
        BarUtils.setStatusBarAlpha(_mActivity, 0)
        login_ed.setText(phonenumber)
        automation_login_cb.isChecked = automationLogin
        remember_password_cb.isChecked = loginCheck
        // The saved password is filled in only when remembering is on; otherwise the field keeps
        // whatever it already held.
        if (loginCheck) {
            password_ed.setText(pwd)
            if (automationLogin && exitLogin) {
                login()
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        automation_login_cb.setOnCheckedChangeListener { _, isChecked ->
            automationLogin = isChecked
        }
        remember_password_cb.setOnCheckedChangeListener { _, isChecked ->
            loginCheck = isChecked
        }
        login_btn.setOnClickListener {
            login()
        }
    }

    private fun login() {
        // A check returning true means the input was rejected, so login stops before any request
        // is sent.
        if (login_ed.phoneJudge(0)) return
        if (password_ed.phoneJudge(1)) return
        // bindUntilEvent disposes the request when the fragment is destroyed, so onNext never runs
        // against a destroyed view.
        CommunicationManager.getInstance().getLoginData(login_ed.text.toString(), password_ed.text.toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<ResultEntity>(context, "登录中。。。") {
                    override fun onNext(t: ResultEntity) {
                        // Credentials are stored only after a successful response, so a failed
                        // attempt leaves the saved phone and password unchanged.
                        phonenumber = login_ed.text.toString()
                        pwd = password_ed.text.toString()
                        t.saveLogin()
                        startActivity(Intent(context, MainActivity::class.java))
                        _mActivity.finish()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting exitLogin here lets a later LoginFragment log in automatically when both
        // checkboxes were left on.
        exitLogin = true
    }

    companion object {

        fun newInstance(): LoginFragment {

            return LoginFragment()
        }
    }

}
