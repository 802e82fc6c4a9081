/*
 * Retrofit service for course categories, lecturers and search. Each call is a POST relative to
 * the Retrofit base URL and returns a cold RxJava Observable, so the request is sent only on
 * subscription. All calls but the last decode into JsonResult wrappers. getLecturerCoursedListData
 * yields the raw body as a String, which needs a string-capable converter such as the scalars
 * factory RetrofitHelper installs.
 */
package com.obvolio.zsapp.models.api

import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.entity.JsonResult
import com.obvolio.zsapp.models.entity.LecturerCourseEntity
import com.obvolio.zsapp.models.entity.LecturerDetailsEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SortApi {
    @FormUrlEncoded
    @POST("sort/categories")
    fun getCourseCategoryListData(@Field("type_id") type_id: String): Observable<JsonResult<List<CourseCategoryListEntity>>>

    @FormUrlEncoded
    @POST("sort/lecturers")
    fun getLecturerCourseListData(@Field("pagesize") pagesize: Int): Observable<JsonResult<LecturerCourseEntity>>

    @FormUrlEncoded
    @POST("sort/lecturer_detail")
    fun getLecturerDetailsData(@Field("teacher_id") teacherId: String, @Field("pages") pages: Int): Observable<JsonResult<LecturerDetailsEntity>>

    @POST("search/hot")
    fun getPopSearchData(): Observable<JsonResult<List<CourseCategory>>>

    /**
     * Here pagesize is a String, while the lecturer calls send it as an Int; both reach the form
     * body as the same decimal text.
     */
    @FormUrlEncoded
    @POST("search/click")
    fun getClickSearchData(@Field("status") status: String, @Field("type") type: String,
                           @Field("pagesize") pagesize: String): Observable<JsonResult<List<CourseSearchEntity>>>

    @FormUrlEncoded
    @POST("search/keyword")
    fun getDarkSearchData(@Field("title") title: String, @Field("pagesize") pagesize: String): Observable<JsonResult<List<CourseSearchEntity>>>

    @FormUrlEncoded
    @POST("sort/job_skills")
    fun getJobSkillData(@Field("mold_id") moldId: String): Observable<JsonResult<List<CourseCategory>>>

    @FormUrlEncoded
    @POST("course/lecturer")
    fun getLecturerCoursedListData(@Field("pagesize") pagesize: Int): Observable<String>
}
