/*
 * Fills the member list rows with each member's avatar, name, study progress counts and the
 * real_look text.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.network.GlideApp

class MemberListAdapter : BaseQuickAdapter<DataEntity, BaseViewHolder>(R.layout.item_memberlist) {
    override fun convert(helper: BaseViewHolder, item: DataEntity) {
        GlideApp.with(mContext).load(item.avatar).placeholder(R.drawable.default_avatar).into(helper.getView<ImageView>(R.id.administration_ci))
        helper.setText(R.id.administration_name, item.name)
        // The two pairs are joined as sum/total. For example, ccStudySum 3, ccStudy 5, cmStudySum
        // 1 and cmStudy 2 give "必学:  3/5门    选学:  1/2门".
        helper.setText(R.id.administration_study, "必学:  " + item.ccStudySum+"/"+item.ccStudy + "门" + "    选学:  " + item.cmStudySum + "/"  + item.cmStudy + "门")
        helper.setText(R.id.administration_real_look, item.real_look)
    }
}
