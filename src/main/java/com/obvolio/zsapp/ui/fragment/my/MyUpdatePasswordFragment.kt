/*
 * Lets the user change their password. A click on the complete button checks the new and
 * confirmation fields with passwordConfirmJudge, then sends the old and new text to
 * MyManager.updatePassword. Only a successful reply stores the new password in pwd, hides the
 * keyboard, shows a toast and closes the fragment.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.widget.Button
import android.support.design.widget.TextInputLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.MyManager
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.passwordConfirmJudge
import com.obvolio.zsapp.utils.pwd
import com.trello.rxlifecycle2.android.FragmentEvent

class MyUpdatePasswordFragment:SwipeBackFragment(){

    companion object {
        fun newInstance(): MyUpdatePasswordFragment{
            return MyUpdatePasswordFragment()
        }
    }

    override fun initView() {
        toolbarTitle.text = resources.getString(R.string.my_update_password)
    }

    override fun initData() {

        view!!.findViewById<Button>(R.id.my_complete_btn).setOnClickListener {
            val confirmPdLayout = view!!.findViewById<TextInputLayout>(R.id.my_cinfirm_pd).editText
            val newPdLayout = view!!.findViewById<TextInputLayout>(R.id.my_new_pd).editText
            // When passwordConfirmJudge returns true, the click ends here and no request is sent.
            if (passwordConfirmJudge(confirmPdLayout,newPdLayout)) return@setOnClickListener

            MyManager.getInstance().updatePassword(view!!.findViewById<TextInputLayout>(R.id.my_old_pd).editText!!.text.toString()
                ,view!!.findViewById<TextInputLayout>(R.id.my_new_pd).editText!!.text.toString())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<String>(context,"修改密码中..."){
                    override fun onNext(t: String) {
                        // The stored password changes only after the request succeeds, and the new
                        // field is read again at that moment.
                        pwd = newPdLayout!!.text.toString()
                        KeyboardUtils.hideSoftInput(_mActivity)
                        ToastUtils.showShort("密码修改成功")
                        pop()
                    }
                })
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_update_password
    }
}
