/*
 * Renders one reply in a nested reply list: author name, time, avatar and a line reading
 * "回复<target>：<content>". When the reply belongs to the current user, a blue, non-underlined
 * delete link follows the text. Tapping it asks for confirmation and, on confirm, posts a delete
 * event on RxBus carrying the reply and mPosition, so removal happens wherever that event is
 * handled.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoticeReplyEntity
import com.obvolio.zsapp.models.event.SubInfoEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.getUserId
import com.obvolio.zsapp.utils.setTextClickSpan

/**
 * mPosition is never used for binding; it is only copied into the delete event next to the tapped
 * reply.
 */
class SubAdapter (data: MutableList<NoticeReplyEntity>?,val mPosition: Int) : BaseQuickAdapter<NoticeReplyEntity, BaseViewHolder>(R.layout.item_announcement_sub,
    data) {
    override fun convert(helper: BaseViewHolder, item: NoticeReplyEntity?) {

        // A null item binds nothing, so the recycled row keeps whatever it showed before.
        item?.let {
            helper.setText(R.id.item_announcement_sub_name,it.membername)
            helper.setText(R.id.item_announcement_sub_time,it.updateDate)
            // 自己的回复末尾追加可点击的“删除”
            setTextClickSpan(mContext,helper.getView(R.id.item_announcement_sub_content),
                SpanUtils().run {
            append("回复${it.tomembername}："+ it.content)
                    .append(if(getUserId()==it.memberid) "  删除" else "")
                    .setClickSpan(object : ClickableSpan(){
                        override fun onClick(widget: View) {

                            var dialog=AlertDialog.Builder(mContext)
                            dialog.setTitle(R.string.dialog_title)
                            dialog.setMessage(R.string.dialog_message)
                            dialog.setPositiveButton(R.string.pickerview_submit,{_,_->
                                RxBus.getInstance().post(SubInfoEvent(ConstantBusiness.DELETE_SUB_COMMENT.hashCode(),
                                    null,it,mPosition))

                            })
                            dialog.setNegativeButton(R.string.pickerview_cancel,{_,_ ->  })
                            dialog.show()

                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color= Color.BLUE
                            ds.isUnderlineText = false
                        }
                    })
                        .create()
                })

            GlideApp.with(mContext).load(it.memberavatar)
                .placeholder(R.drawable.default_avatar)
                .into(helper.getView<ImageView>(R.id.item_announcement_sub_img))
        }

    }
}
