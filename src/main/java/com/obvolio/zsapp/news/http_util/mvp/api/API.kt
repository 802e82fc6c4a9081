/*
 * Retrofit endpoint declarations: each method sends its arguments as form-encoded POST fields to a
 * path relative to the base URL. Every call returns an Observable<String> with the raw response
 * body, which callers must parse themselves.
 */
package com.obvolio.zsapp.news.http_util.mvp.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface API {
	/**
	 * 投放计划
	 *
	 */
	@FormUrlEncoded
	@POST("manage/planlister")
	fun getCourseDivideData(@Field("course_id") course_id:String,@Field("under") under:String):
			Observable<String>

	/**
	 * year_month and status are sent as plain strings, and their format is left to the caller.
	 */
	@FormUrlEncoded
	@POST("manage/work_study_list")
	fun getWorkPlanList(@Field("member_id") member_id:String, @Field("year_month")
	year_month:String,
						@Field("status") status:String,@Field("type") type:String):
			Observable<String>
	/**
	 * 工作安排
	 *
	 */

	@FormUrlEncoded
	@POST("weekplan/work_study_list")
	fun getWeekPlanWorkPlanList(@Field("date") date:String,@Field("status") status:String,
								@Field("type") type:String):Observable<String>

	/**
	 * The Int page size is written into the form as its decimal text.
	 */
	@FormUrlEncoded
	@POST("course/lecturer")
	fun getLecturerList(@Field("pagesize") pagesize:Int):Observable<String>


	@FormUrlEncoded
	@POST("course/examlist")
	fun getCourseExamlist(@Field("course_id") courseId:String):Observable<String>

}
