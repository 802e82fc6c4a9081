/*
 * Fills the my-messages rows with a coloured header line, the reply content and the notice title,
 * and passes taps on the row's button to the adapter's child-click listener.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.MessageEntity

/**
 * 我的消息列表
 */
class MyMessageAdapter : BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_mymessage) {
    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        // SpanUtils styles the segment appended just before each setForegroundColor call. The
        // result is: the name in blue, "回复" uncoloured, "我" in blue, then two spaces and
        // updateDate.
        helper.setText(R.id.my_message_name, SpanUtils().append(item.name).setForegroundColor(Color.BLUE).append("回复").append("我").setForegroundColor(Color.BLUE).append("  " + item.updateDate).create())
        helper.setText(R.id.my_message_content, item.content)
        helper.setText(R.id.my_message_comment, item.notice_title)
        // Registering the child id is what makes taps on this button reach the adapter's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.my_message_btn)

    }
}
