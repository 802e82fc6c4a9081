/*
 * Shows message rows whose content text toggles between one line and full length when tapped. The
 * expanded state lives in each item's `shrink` flag, so it survives row recycling because
 * `convert` rebuilds the line limit from it. Expanding also reports the message through
 * `HomeManager`.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber

class OfficialMessageAdapter : BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_taskmessage) {

    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        helper.setText(R.id.task_message_name, item.title)
        helper.setText(R.id.task_message_time, item.updateDate)
        val content: TextView = helper.getView(R.id.task_message_content)
        content.text = item.content
        // The line limit is re-applied on every bind because a recycled view may still carry the
        // previous item's limit.
        content.maxLines = if (item.shrink) Int.MAX_VALUE else 1
        helper.setOnClickListener(R.id.task_message_content, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the collapsed-to-expanded direction sends the request, so each expand
                // triggers one call and collapsing sends none.
                if (!item.shrink) {
                    item.shrink = true
                    content.maxLines = Int.MAX_VALUE
                    // The result string is not used; `onNext` does nothing with it.
                    HomeManager.getInstance().getIsReadMessage("3", item.notice_id).subscribeWith(object : ProgressSubscriber<String>() {
                        override fun onNext(t: String) {
                        }
                    })
                } else {
                    item.shrink = false
                    content.maxLines = 1
                }
            }
        })
    }

}
