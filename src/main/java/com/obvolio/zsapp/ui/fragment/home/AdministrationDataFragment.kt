/*
 * Shows a person's profile from a DataEntity passed as a parcelable argument: name, position,
 * company, phone, entry time, department and description, plus an icon for sex. newInstance stores
 * the entity under USER_PARAM, and onCreate reads it back before initView binds the fields.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_administration_data.*

class AdministrationDataFragment : BaseFragment() {

    // Set in onCreate only when arguments exist, but initView reads it unconditionally. The
    // fragment must therefore be created through newInstance, or access throws
    // UninitializedPropertyAccessException.
    lateinit var user: DataEntity


    override fun getLayoutId() = R.layout.fragment_administration_data


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            user = arguments!!.getParcelable(USER_PARAM)
        }
    }

    override fun initView() {
        administration_name.text = user.name
        administration_position.text = user.positionName
        administration_company.text = user.companyname
        administration_account_number.text = "        账号:${user.phone}"
        administration_entry_time.text = "入职时间:${user.entrytime}"
        administration_department.text = "        部门：${user.departmentname}"
        administration_introduce.text = user.desc
        // "1" selects the man icon and "2" the woman icon; any other value leaves the icon from
        // the layout.
        if (user.sex == "1") {
            administration_sex.setImageResource(R.drawable.man)
        } else if (user.sex == "2") {
            administration_sex.setImageResource(R.drawable.woman)
        }

    }

    companion object {
        private const val USER_PARAM = "user_param"

        fun newInstance(data: DataEntity): AdministrationDataFragment {
            val fragment = AdministrationDataFragment()
            val args = Bundle()
            args.putParcelable(USER_PARAM, data)
            fragment.arguments = args
            return fragment
        }
    }
}
