/*
 * Retrofit service for the study screens: study lists, course details and chapters, notes,
 * playback progress, collect and join toggles, sharing, plan assignment, titles, video files and
 * exercises. Every method is a form-encoded POST relative to the Retrofit base URL and returns a
 * cold Observable. Nothing is sent until it is subscribed, and each new subscription sends the
 * request again. Calls that only change server state declare JsonResult<String> as their payload.
 */
package com.obvolio.zsapp.models.api

import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.entity.CourseDivideEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.JsonResult
import com.obvolio.zsapp.models.entity.NoteListEntity
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseExercises
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseVideoList
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StudyApi {
    @FormUrlEncoded
    @POST("study/list")
    fun getStudyListData(@Field("type") type: Int, @Field("pages") pages: Int): Observable<JsonResult<List<CourseDetailEntity>>>

    /**
     * The details arrive in a DataEntity whose lateinit course is set only when the JSON holds a
     * course member; reading it otherwise throws UninitializedPropertyAccessException.
     */
    @FormUrlEncoded
    @POST("course/detail")
    fun getCourseDetailsData(@Field("course_id") course_id: String): Observable<JsonResult<DataEntity>>

    @FormUrlEncoded
    @POST("note/list")
    fun getCourseNoteListData(@Field("course_id") course_id: String, @Field("file_id") file_id: String): Observable<JsonResult<List<NoteListEntity>>>

    @FormUrlEncoded
    @POST("note/single")
    fun getCourseNoteSingleData(@Field("course_id") course_id: String, @Field("file_id") file_id: String): Observable<JsonResult<NoteListEntity>>

    @FormUrlEncoded
    @POST("note/update")
    fun updateNoteData(@Field("course_id") course_id: String, @Field("file_id") file_id: String,
                       @Field("content") content: String, @Field("file_name") file_name: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("note/delete")
    fun deleteNote(@Field("note_id") note_id: String): Observable<JsonResult<String>>

    /**
     * Sends all seven fields in one request; each Int is written as decimal text, e.g.
     * current_time 125 becomes current_time=125 in the body.
     */
    @FormUrlEncoded
    @POST("course/progress")
    fun updateVideoProgress(@Field("course_id") course_id: String, @Field("current_file_id") current_file_id: String,
                            @Field("current_time") current_time: Int, @Field("course_count") course_count: Int,
                            @Field("current") current: Int, @Field("total_time") total_time: Int,
                            @Field("real_look") real_look: Int): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("course/chapters")
    fun getCourseChapterListData(@Field("course_id") course_id: String): Observable<JsonResult<List<CourseChapterCatalog>>>

    @FormUrlEncoded
    @POST("course/collect")
    fun changeCourseCollectionState(@Field("course_id") course_id: String?, @Field("like") like: Int): Observable<JsonResult<String>>

    /**
     * Same shape as the collect call, with look in place of like; a null course_id is likewise
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("course/join")
    fun changeAddStudyState(@Field("course_id") course_id: String?, @Field("look") look: Int): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("course/share")
    fun getShareData(@Field("course_id") course_id: String): Observable<JsonResult<DataEntity>>

    @FormUrlEncoded
    @POST("manage/planlister")
    fun getCourseDivideData(@Field("course_id") course_id: String, @Field("under") under: String): Observable<JsonResult<List<CourseDivideEntity>>>

    @FormUrlEncoded
    @POST("manage/plan_confirm")
    fun confirmCourseDivide(@Field("member_id") member_id: String, @Field("course_id") course_id: String,
                            @Field("plan_date") planDate: String): Observable<JsonResult<String>>

    /**
     * The payload is read as a JSON array of strings into a Kotlin Array<String>.
     */
    @FormUrlEncoded
    @POST("course/titles")
    fun getCourseTitle(@Field("course_id") courseId: String): Observable<JsonResult<Array<String>>>

    @FormUrlEncoded
    @POST("course/files")
    fun getCourseVideoList(@Field("course_id") courseId: String, @Field("chapter_type") chapterType: String,
                           @Field("page") page: String): Observable<JsonResult<CourseVideoList>>

    @FormUrlEncoded
    @POST("course/examlist")
    fun getCourseExamlist(@Field("course_id") courseId: String): Observable<JsonResult<CourseExercises>>
}
