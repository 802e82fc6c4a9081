/*
 * Builds the section list for a lecturer screen. An optional expert section comes first, then a
 * team section. Each section is a header item followed by one grid item that holds all of its
 * lecturers.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.LecturerCourseEntity
import com.obvolio.zsapp.models.entity.LecturerCourseListMultipleItem
import com.obvolio.zsapp.models.entity.LecturerEntity
import com.obvolio.zsapp.news.http_util.mvp.callback.GsonUtils
import com.obvolio.zsapp.ui.App
import com.obvolio.zsapp.ui.fragment.sort.ExpertLecturer
import io.reactivex.functions.Function

object ToLecturerCourseMapper : Function<LecturerCourseEntity, List<LecturerCourseListMultipleItem>> {
    override fun apply(t: LecturerCourseEntity): List<LecturerCourseListMultipleItem> {
        val data = mutableListOf<LecturerCourseListMultipleItem>()
        // The expert section is added only when teacherExpert is a non-empty MutableList;
        // otherwise the result holds just the two team items.
        if (t.teacherExpert is MutableList<*> && (t.teacherExpert != null && t.teacherExpert.size > 0)) {
            data.add(LecturerCourseListMultipleItem(
                    App.instance.resources.getString(R.string.expert_lecturer),
                    expertTeachers = null,
                    lecturerCourse_type = LecturerCourseListMultipleItem.lecturerCourse_HEADER))

            // The raw expert list is serialized to JSON and parsed back as ExpertLecturer objects.
            // Only teacher id, name and avatar are then copied into each LecturerEntity.
            val mEntityList = GsonUtils.parseArray(GsonUtils.GsonString(t.teacherExpert),
                    ExpertLecturer::class.java)


            val mExpertTeachers = mEntityList.map {
                LecturerEntity(
                        teacherId = it.teacher_id,
                        name = it.name,
                        avatar = it.avatar
                )
            }

            // An empty mapped list gives the grid null instead of an empty list.
            data.add(LecturerCourseListMultipleItem(expertTeachers = if (mExpertTeachers.isNotEmpty()) mExpertTeachers else null,
                    lecturerCourse_type = LecturerCourseListMultipleItem.lecturerCourse_GRID))
        }

        data.add(LecturerCourseListMultipleItem(
                App.instance.resources.getString(R.string.lecturer_team),
                expertTeachers = null,
                lecturerCourse_type = LecturerCourseListMultipleItem.lecturerCourse_HEADER))
        // teacherList is passed on as is. With two expert teachers the result has four items:
        // header, grid of two, header, team grid.
        data.add(LecturerCourseListMultipleItem(expertTeachers = t.teacherList,
                lecturerCourse_type = LecturerCourseListMultipleItem.lecturerCourse_GRID))
        return data
    }
}
