/*
 * Binds course categories into cards whose text is a bold tag title over a course count. Glide
 * loads each card's background into a custom ViewTarget on the whole item view.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.getJobSkillBg

class JobSkillAdapter : BaseQuickAdapter<CourseCategory, BaseViewHolder>(R.layout.item_job_skill){
    override fun convert(helper: BaseViewHolder, item: CourseCategory) {
        // The second line wraps the count in two fixed labels at 12 dp, which the true flag
        // selects.
        helper.setText(R.id.job_skill_tv, SpanUtils().appendLine(item.tagsTitle).setBold().appendLine("共" + item.count + "课程").setFontSize(12, true).create())
        // The placeholder cycles through four backgrounds by position; for example, position 5
        // uses index 1.
        GlideApp.with(mContext).asDrawable().load(item.bgImg).placeholder(getJobSkillBg(helper.position % 4)).into(object : ViewTarget<View, Drawable>(helper.itemView){
            // The placeholder is also set as the item background, because the target is the item
            // view rather than an ImageView.
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                view.background = placeholder
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }
        })
    }
}
