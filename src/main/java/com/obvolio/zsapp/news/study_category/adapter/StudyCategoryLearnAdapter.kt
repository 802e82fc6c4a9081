/*
 * Binds course entries to a BaseQuickAdapter row that shows a title, a Glide-loaded image and, for
 * types "0" and "1" only, a learned-percentage label. Tapping right_menu opens a confirm dialog.
 * On confirm, type "3" goes to changeCourseCollectionState and types "0" or "2" go to
 * changeAddStudyState, each with 0. When the request emits, the row is removed from the adapter.
 * Other types do nothing on confirm.
 */
package com.obvolio.zsapp.news.study_category.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.dialog

class StudyCategoryLearnAdapter :
        BaseQuickAdapter<CourseDetailEntity, StudyCategoryViewHolder>(R.layout.study_category_item_layout) {

    override fun convert(helper: StudyCategoryViewHolder, item: CourseDetailEntity) {
        helper.getView<TextView>(R.id.learn_title).text = item.title
        if (item.type == "0" || item.type == "1") {
            // For example, learnProgress 40 gives "已学 40%".
            helper.getView<TextView>(R.id.learn_progress).text = "已学 " + item.learnProgress + "%"
        } else {
            // Every other type has no progress label, so it is taken out of the layout with GONE.
            helper.getView<TextView>(R.id.learn_progress).visibility = View.GONE
        }
        // The default_video drawable shows until the image loads.
        GlideApp.with(mContext)
                .load(item.img)
                .placeholder(R.drawable.default_video)
                .into(helper.getView<ImageView>(R.id.learn_img))
        val view1 = helper.getView<TextView>(R.id.right_menu)
        val listener = View.OnClickListener { v: View? ->
            mContext.dialog(R.string.dialog_message, R.string.dialog_title) {
                positiveButton(R.string.pickerview_submit) {
                    if (item.type == "3") {
                        StudyManager.getInstance()
                                .changeCourseCollectionState(item.courseid, 0)
                                .subscribeWith(object : ProgressSubscriber<String>(mContext, "取消收藏中...") {
                                    override fun onNext(t: String) {
                                        // adapterPosition is read when the response arrives, not
                                        // at bind time, so the row removed is wherever the item
                                        // sits then.
                                        remove(helper.adapterPosition)
                                    }
                                })
                    }else if(item.type == "0" || item.type == "2"){
                        StudyManager.getInstance()
                                .changeAddStudyState(item.courseid, 0)
                                .subscribeWith(object : ProgressSubscriber<String>(mContext, "取消学习中...") {
                                    override fun onNext(t: String) {
                                        remove(helper.adapterPosition)
                                    }
                                })
                    }


                }
                // Cancel has an empty body, so nothing beyond the dialog's own handling happens.
                negativeButton(R.string.pickerview_cancel) {

                }
                show()
            }
        }
        // The listener is set again on every bind, so it always refers to the item currently bound
        // to this holder.
        view1?.setOnClickListener(listener)

    }


}
