/*
 * Adds the fetched chapters to the fragment's videoLists. It then points videoIndex at the chapter
 * matching the course's fileid, so playback can start from that chapter.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber

/**
 * 获取课程视频分集
 */

class CourseChapterListSubscriber(private val detail: CourseDetailEntity, private val fragment: CourseDetailsFragment) : ProgressSubscriber<List<CourseChapterCatalog>>() {

    override fun onNext(list: List<CourseChapterCatalog>) {
        fragment.videoLists.addAll(list)
        val videoIndex: Int
        if (detail.fileid.isNotEmpty()) {
            // indexOfFirst gives -1 when no chapter id matches, and coerceAtLeast turns that into
            // 0. For example, fileid "x" with no match gives index 0. The index counts positions
            // in this list.
            videoIndex = list.indexOfFirst { it.id == detail.fileid }.coerceAtLeast(0)
        } else {
            videoIndex = 0
        }
        fragment.videoIndex = videoIndex
    }
}
