/*
 * Bundles the learning requests of StudyApi behind one shared instance. These cover study lists,
 * course details, notes, playback progress, chapters, collection and study flags, sharing, study
 * plans, and the newer course title, video and exercise calls. Each method forwards its arguments
 * unchanged to the matching api call and passes the result through handleResult. The study list
 * and the note list are then converted by a mapper. The Retrofit service is created once in the
 * companion object, and nothing is requested until a caller subscribes.
 */
package com.obvolio.zsapp.managers

import com.obvolio.zsapp.models.api.StudyApi
import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.entity.CourseDivideEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.NoteListEntity
import com.obvolio.zsapp.models.entity.NoteMultipleItem
import com.obvolio.zsapp.network.HttpManager
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseExercises
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseVideoList
import com.obvolio.zsapp.utils.ToCourseDetailMapper
import com.obvolio.zsapp.utils.ToNoteMapper
import com.obvolio.zsapp.utils.handleResult

import io.reactivex.Observable

class StudyManager {

    companion object {
        private val api: StudyApi = HttpManager.getInstance().obtainRetrofitService(StudyApi::class.java)
        fun getInstance(): StudyManager = SingletonHolder.sInstance
        /**
         * instance is filled when the companion initializes, which forces SingletonHolder to build
         * the single StudyManager that getInstance also returns.
         */
        @JvmField val instance = getInstance()
    }

    private object SingletonHolder {
        val sInstance = StudyManager()
    }

    //获取全部我的学习
    fun getStudyListData(type: Int, pages: Int): Observable<List<CourseDetailEntity>> {
        // type is used twice: it goes to the server request and to ToCourseDetailMapper, so the
        // mapper always sees the same value the request used.
        return api.getStudyListData(type, pages).compose(handleResult()).map {
            ToCourseDetailMapper.apply(it, type)
        }
    }

    //获取学习课程课程详细内容
    fun getCourseDetailsData(course_id: String): Observable<DataEntity> {
        return api.getCourseDetailsData(course_id).compose(handleResult())
    }

    //获取课程笔记列表
    fun getCourseNoteListData(course_id: String, file_id: String): Observable<List<NoteMultipleItem>> {
        // ToNoteMapper runs after handleResult on each emitted value, turning it into
        // NoteMultipleItem entries.
        return api.getCourseNoteListData(course_id, file_id).compose(handleResult()).map {
            ToNoteMapper.apply(it)
        }
    }

    //获取单个笔记
    fun getCourseNoteSingleData(course_id: String, file_id: String): Observable<NoteListEntity> {
        return api.getCourseNoteSingleData(course_id, file_id).compose(handleResult())
    }

    //更新笔记
    fun updateNoteData(course_id: String, file_id: String, content: String, file_name: String): Observable<String> {
        return api.updateNoteData(course_id, file_id, content, file_name).compose(handleResult())
    }

    //删除笔记
    fun deleteNote(note_id: String): Observable<String> {
        return api.deleteNote(note_id).compose(handleResult())
    }

    //更新课程进度
    fun updateVideoProgress(courseId: String, fileId: String, progress: Int, count: Int,
                            currentIndex: Int, second: Int, res: Int): Observable<String> {
        // All seven values go to the api positionally in this order. Five of them are Int, so a
        // swapped pair still compiles, and the order has to match the api signature.
        return api.updateVideoProgress(courseId, fileId, progress, count, currentIndex, second, res)
                .compose(handleResult())
    }

    //获取章节目录
    fun getCourseChapterListData(course_id: String): Observable<List<CourseChapterCatalog>> {
        return api.getCourseChapterListData(course_id).compose(handleResult())
    }

    //修改收藏状态
    fun changeCourseCollectionState(course_id: String?, like: Int): Observable<String> {
        // course_id may be null and is forwarded to the api as is.
        return api.changeCourseCollectionState(course_id, like).compose(handleResult())
    }

    //将课程加入学习
    fun changeAddStudyState(course_id: String?, look: Int): Observable<String> {
        return api.changeAddStudyState(course_id,look).compose(handleResult())
    }

    //获取分享信息
    fun getShareData(course_id: String): Observable<DataEntity> {
        return api.getShareData(course_id).compose(handleResult())
    }

    //课程进度多级列表
    fun getCourseDivideData(course_id: String, under: String): Observable<List<CourseDivideEntity>> {
        return api.getCourseDivideData(course_id, under).compose(handleResult())
    }

    //日历中添加课程进度
    fun confirmCourseDivide(member_id: String, course_id: String, planDate: String): Observable<String> {
        return api.confirmCourseDivide(member_id, course_id, planDate).compose(handleResult())
    }

    //新的课程详情标题接口
    fun getCourseTitle(courseId: String): Observable<Array<String>> {
        return api.getCourseTitle(courseId).compose(handleResult())
    }

    //新的课程详情视频列表接口
    fun getCourseVideoList(courseId: String, chapterType: String, page: String): Observable<CourseVideoList> {
        return api.getCourseVideoList(courseId, chapterType, page).compose(handleResult())
    }

    //新的课程详情练习列表接口
    fun getCourseExercises(courseId: String):Observable<CourseExercises> {
        // Backed by getCourseExamlist on the api; the two names differ.
        return api.getCourseExamlist(courseId).compose(handleResult())
    }

}
