/*
 * Binds CourseDetailEntity rows with an optional progress label, title, description or
 * placeholder, cover image, and a right-side menu. Tapping the menu opens a confirm dialog. On
 * confirm, StudyManager cancels either the collection or the study state, depending on item.type.
 * When that request emits a result, the row is removed. setRateLearning only changes a flag that
 * convert reads, so it affects only rows bound after the call.
 */
package com.obvolio.zsapp.views.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.dialog

/**
 * Package:        com.obvolio.zsapp.views.adapter
 * ClassName:      LearnAdapter
 */
class LearnAdapter
    : BaseQuickAdapter<CourseDetailEntity, BaseViewHolder>(R.layout.item_learn_layout) {
    // When true, each bound row shows the learnProgress percentage; when false, that label is
    // hidden (GONE).
    private  var rateLearning =true
    override fun convert(helper: BaseViewHolder?, item: CourseDetailEntity?) {
        if (rateLearning) {
            helper!!.getView<TextView>(R.id.rate_learning).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.rate_learning).text = "已学${item!!.learnProgress}%"
        }else {
            helper!!.getView<TextView>(R.id.rate_learning).visibility=View.GONE
        }

        helper.getView<TextView>(R.id.learn_title).text=item!!.title
        if (item.type=="0"||item.type=="1" ){
            item.learnProgress
            // A null or empty desc shows a fixed placeholder text instead of a blank field.
            helper.getView<TextView>(R.id.learn_progress).text=if (item.desc.isNullOrEmpty()){
                "暂无简介"
            }else{
                item.desc
            }
        }else{
            item.price
            helper.getView<TextView>(R.id.learn_progress).text=if (item.desc.isNullOrEmpty()){
                "暂无简介"
            }else{
                item.desc
            }
        }
        // The default_video placeholder shows until the cover image loads.
        GlideApp.with(mContext)
                .load(item.img)
                .placeholder(R.drawable.default_video)
                .into(helper.getView<ImageView>(R.id.learn_img))
        // The safe call skips layouts without right_menu. The listener is reset on every bind, so
        // it always captures the item and holder of the current binding.
        helper.getView<TextView>(R.id.right_menu)?.apply{
            this.setOnClickListener {
                mContext.dialog(R.string.dialog_message, R.string.dialog_title) {
                    positiveButton (R.string.pickerview_submit) {
                        // Type "3" cancels the collection and types "0" or "2" cancel the study
                        // state; any other type, such as "1", does nothing after confirming.
                        if (item.type=="3") {
                            //收藏
                            StudyManager.getInstance().changeCourseCollectionState(item.courseid,0)
                                    .subscribeWith(object : ProgressSubscriber<String>(mContext,"取消收藏中...") {
                                        override fun onNext(t: String) {
                                            // The holder's position is read when the result
                                            // arrives rather than when the listener was set, so
                                            // earlier removals that shifted rows are accounted
                                            // for.
                                            remove(helper.adapterPosition)
                                        }
                                    })
                        } else if (item.type=="0" || item.type=="2") {
                            //学习
                            StudyManager.getInstance().changeAddStudyState(item.courseid,0)
                                    .subscribeWith(object : ProgressSubscriber<String>(mContext,"取消学习中...") {
                                        override fun onNext(t: String) {
                                            remove(helper.adapterPosition)
                                        }
                                    })
                        }

                    }
                    // Cancel has an empty handler, so dismissing makes no request.
                    negativeButton (R.string.pickerview_cancel) {}
                    show()
                }
            }
        }

    }
    fun setRateLearning(isRateLearning:Boolean) {
        this.rateLearning = isRateLearning
    }
}
