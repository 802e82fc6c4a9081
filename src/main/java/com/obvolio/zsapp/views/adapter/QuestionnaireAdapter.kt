/*
 * Binds questionnaire rows: a title, a cover image and a two-line body made of the content and a
 * status label. The status label is styled by a clickable span whose colour follows the
 * questionnaire status.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.QuestionnaireListEntity
import com.obvolio.zsapp.network.GlideApp

class QuestionnaireAdapter : BaseQuickAdapter<QuestionnaireListEntity, BaseViewHolder>(R.layout.item_questionnaire) {
    override fun convert(helper: BaseViewHolder, item: QuestionnaireListEntity) {
        helper.setText(R.id.questionnair_title, item.title)
        // `SpanUtils` applies `setClickSpan` to the segment appended just before it, so only the
        // status line gets the colour. Status 2 shows "去完成" and any other status shows "已完成".
        helper.setText(R.id.questionnair_content, SpanUtils()
                .appendLine(item.content)
                .appendLine(if (item.status == 2) "去完成" else "已完成")
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        // The colour check matches the text check above, so the pending label is
                        // red and the completed label is gray.
                        ds.color = if (item.status == 2) Color.RED else Color.GRAY
                        ds.isUnderlineText = false//去掉下划线
                    }

                    override fun onClick(widget: View) {

                    }

                })
                .create())
        GlideApp.with(mContext).load(item.imgUrl).into(helper.getView<ImageView>(R.id.questionnair_img))
    }

}
