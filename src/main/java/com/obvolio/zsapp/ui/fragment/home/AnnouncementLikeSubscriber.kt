/*
 * Flips the like state on the announcement entity once the like request succeeds, then redraws the
 * like view.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.content.Context
import android.widget.TextView
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.updateLikeImg

/**
 * des：点赞后处理
 */
class AnnouncementLikeSubscriber(private val entity: NoticeDetailsEntity, context: Context, s: String, private val fragment: AnnouncementDetailsFragment, private val view: TextView) : ProgressSubscriber<String>(context, s) {
    override fun onNext(t: String) {
        // The count follows the flag. For example, like 0 and likenum 5 become like 1 and likenum
        // 6, and a second success turns them back to 0 and 5.
        if (entity.like == 0) {
            entity.like = 1
            entity.likenum = entity.likenum + 1
        } else {
            entity.like = 0
            entity.likenum = entity.likenum - 1
        }
        updateLikeImg(fragment.context, entity.like, entity.likenum, view)
    }
}
