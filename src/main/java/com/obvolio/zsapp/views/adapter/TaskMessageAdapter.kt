/*
 * Binds each MessageEntity's title, date and content into the three text views of
 * item_taskmessage; the constructor passes no list, so data is supplied later through the base
 * adapter.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.MessageEntity

class TaskMessageAdapter: BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_taskmessage){
    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        helper.setText(R.id.task_message_name,item.title)
        helper.setText(R.id.task_message_time,item.date)
        helper.setText(R.id.task_message_content,item.content)
    }
}
