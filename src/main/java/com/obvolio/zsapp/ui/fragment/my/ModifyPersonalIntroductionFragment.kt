/*
 * Edits the personal introduction. newInstance puts the current text into the arguments; onCreate
 * reads it into desc, and initData prefills the edit field with it. Tapping save in the right
 * title sends the edited text. On success, setResult returns that text under "desc" with RESULT_OK
 * and pops.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.MyManager
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.SwipeBackFragment
import kotlinx.android.synthetic.main.fragment_personal_introduction_layout.*

class ModifyPersonalIntroductionFragment : SwipeBackFragment() {
    companion object {
        const val DESC_PARAM = "desc"
        fun newInstance(desc: String): ModifyPersonalIntroductionFragment {
            val fragment = ModifyPersonalIntroductionFragment()
            val bundle = Bundle()
            bundle.putString(DESC_PARAM, desc)
            fragment.arguments = bundle
            fragment.arguments = bundle
            return fragment
        }
    }

    // Stays unset unless arguments exist, so the fragment must be created through newInstance
    // before initData reads desc.
    private lateinit var desc: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the key is absent from the bundle, desc becomes an empty string.
            desc = arguments!!.getString(DESC_PARAM, "")
        }
    }


    override fun initView() {
        toolbarTitle.text = resources.getString(R.string.personal_introduction)
        rightTitle.apply {
            visibility = View.VISIBLE
            text = resources.getString(R.string.home_save)
            setOnClickListener {
                // What gets sent is the field's text at tap time, not the original desc.
                MyManager.instance.modifyMyDescData(pi_ti.editText!!.text.toString())
                        .subscribeWith(object : ProgressSubscriber<String>(context, "修改简介中...") {
                            override fun onNext(t: String) {
                                setResult()
                                ToastUtils.showShort("介绍修改成功")
                            }
                        })
            }
        }
    }

    override fun initData() {
        val editText = pi_ti.editText
        if (editText != null) {
            editText.setText(desc)
        }

    }
    private fun setResult() {
        val bundle = Bundle()
        // The literal "desc" matches DESC_PARAM's value, so the receiving fragment can read the
        // result with that constant.
        bundle.putString("desc", pi_ti.editText!!.text.toString())
        setFragmentResult(Activity.RESULT_OK, bundle)
        pop()
    }
    override fun getLayoutId() = R.layout.fragment_personal_introduction_layout

}
