/*
 * Feedback form. The input box is capped at Word_Count characters and linked to a counter label
 * through setTextChangeListener. On submit, a non-empty text is sent with the optional contact
 * field. A successful response hides the keyboard, shows a toast and pops the fragment.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.text.InputFilter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.MyManager
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.setTextChangeListener
import kotlinx.android.synthetic.main.fragment_feedback.*

class FeedBackFragment : SwipeBackFragment() {
    companion object {
        fun newInstance(): FeedBackFragment {
            return FeedBackFragment()
        }

        /**
         * Both the length filter and the counter limit use this value, so changing it changes both
         * together.
         */
        const val Word_Count=500
    }

    override fun initView() {
        input_box.filters= arrayOf(InputFilter.LengthFilter(Word_Count))
        toolbarTitle.text=resources.getString(R.string.feedback)
        input_box.hint=resources.getString(R.string.feedback_main_hint)
        input_box.filters= arrayOf(InputFilter.LengthFilter(Word_Count))
        setTextChangeListener(input_box,input_limit_tv,Word_Count)
    }

    override fun initData() {
        submit_feedback_btn.setOnClickListener {
            // Only the feedback text is required; the contact field is sent even when it is empty.
            if (input_box.text.isNotEmpty()) {
                MyManager.instance.getFeedbackData(input_box.text.toString(),feedback_contact_ed.text.toString())
                        .compose(bindToLifecycle<String>())
                        .subscribeWith(object : ProgressSubscriber<String>(context, "反馈意见中...") {
                            override fun onNext(t: String) {
                                // The keyboard is hidden before pop so it does not stay open over
                                // the previous screen.
                                KeyboardUtils.hideSoftInput(_mActivity)
                                ToastUtils.showShort("意见反馈成功")
                                pop()
                            }
                        })
            } else {
                ToastUtils.showShort("意见反馈不能为空")
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_feedback

}
