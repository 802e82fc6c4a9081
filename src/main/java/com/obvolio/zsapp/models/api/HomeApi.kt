/*
 * Declares the home, grow, notice, manage, message, questionnaire and company endpoints as
 * Retrofit POSTs. Most return Observable<JsonResult<...>>, so HttpManager's converter turns a
 * nonzero code into an ApiException and Gson fills the data with the declared type. The two grow
 * list calls instead return a raw Call<ResponseBody>. Parameters go out as form fields under
 * exactly the names in @Field, and Int values are written as decimal text.
 */
package com.obvolio.zsapp.models.api

import com.obvolio.zsapp.models.entity.CompanyEntity
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.HomeDataEntity
import com.obvolio.zsapp.models.entity.JsonResult
import com.obvolio.zsapp.models.entity.LeaderboardEntity
import com.obvolio.zsapp.models.entity.MemberEntity
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.entity.NoticeEntity
import com.obvolio.zsapp.models.entity.NoticeReplyEntity
import com.obvolio.zsapp.models.entity.QuestionnaireListEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.TaskEntity
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeApi {
    @POST("home/index")
    fun getHomeData(): Observable<JsonResult<HomeDataEntity>>

    @POST("home/tasks")
    fun getHomeGuideData(): Observable<JsonResult<List<TaskEntity>>>

    /**
     * All three fields are strings, so a page size is passed as text, e.g. "10".
     */
    @FormUrlEncoded
    @POST("course/list")
    fun getCourseListData(@Field("course_type") courseType: String, @Field("pagesize") pagesize: String,
                          @Field("type") type: String): Observable<JsonResult<List<CourseDetailEntity>>>

    @POST("home/sign")
    fun getSignData(): Observable<JsonResult<String>>

    /**
     * Returns a raw Call, so the JsonResult converter is skipped. A nonzero code is not raised as
     * an ApiException, the caller must parse and close the body, and the request runs only when
     * the caller executes or enqueues it.
     */
    @FormUrlEncoded
    @POST("grow/month_list")
    fun getGrowUpListData(@Field("month") month: String, @Field("type") type: String, @Field("down") down: Int): Call<ResponseBody>

    /**
     * Gets the same raw-body handling as getGrowUpListData. Paging here uses a field named page,
     * while the notice, reply, leaderboard and message lists use pages.
     */
    @FormUrlEncoded
    @POST("manage/grow_list")
    fun getManageGrowUpListData(@Field("type") type: String, @Field("id") id: String, @Field("page") page: Int): Call<ResponseBody>

    /**
     * The dates are sent exactly as the caller formats them; nothing here checks their format or
     * their order.
     */
    @FormUrlEncoded
    @POST("grow/select")
    fun getSelectGrowUpData(@Field("start_date") startDate: String, @Field("end_date") endDate: String,
                            @Field("type") type: String, @Field("status") status: String): Observable<JsonResult<ResultEntity>>

    @FormUrlEncoded
    @POST("grow/add")
    fun addGrowUpData(@Field("start_date") startDate: String, @Field("end_date") endDate: String, @Field("type") type: String,
                      @Field("status") status: String, @Field("content") content: String): Observable<JsonResult<String>>

    /**
     * Unlike the two grow calls above, type is an Int here.
     */
    @FormUrlEncoded
    @POST("grow/week")
    fun getWeekGrowUpListData(@Field("start_date") startDate: String, @Field("end_date") endDate: String,
                              @Field("type") type: Int): Observable<JsonResult<ResultEntity>>

    /**
     * Takes the same date fields as getWeekGrowUpListData, with member_id in place of type.
     */
    @FormUrlEncoded
    @POST("manage/week_grow")
    fun getStaffWeekGrowUpListData(@Field("start_date") startDate: String, @Field("end_date") endDate: String,
                                   @Field("member_id") member_id: String): Observable<JsonResult<ResultEntity>>

    /**
     * Sends all ten text fields on every call; an empty string still goes out as an empty field.
     */
    @FormUrlEncoded
    @POST("grow/week_submit")
    fun submitThisWeekGrowUpData(@Field("start_date") startDate: String, @Field("end_date") endDate: String,
                                 @Field("learn_target") learn_target: String, @Field("knowledge") knowledge: String,
                                 @Field("work_will") work_will: String, @Field("result_will") result_will: String,
                                 @Field("work_target") work_target: String, @Field("action") action: String,
                                 @Field("grow") grow: String, @Field("contribution") contribution: String): Observable<JsonResult<String>>

    /**
     * type and pages are Ints sent as text, e.g. pages = 2 is sent as pages=2.
     */
    @FormUrlEncoded
    @POST("notice/list")
    fun getNoticeListData(@Field("type") type: Int, @Field("pages") pages: Int): Observable<JsonResult<MutableList<NoticeEntity>>>

    @FormUrlEncoded
    @POST("notice/detail")
    fun getNoticeDetailData(@Field("id") id: String): Observable<JsonResult<NoticeDetailsEntity>>

    @FormUrlEncoded
    @POST("notice/like")
    fun updateFabulousData(@Field("notice_id") notice_id: String, @Field("like") like: Int): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("notice/replies")
    fun getReplyListData(@Field("notice_id") notice_id: String, @Field("pages") pages: Int): Observable<JsonResult<List<NoticeReplyEntity>>>

    @FormUrlEncoded
    @POST("notice/reply")
    fun addReplyData(@Field("notice_id") notice_id: String, @Field("parent_id") parent_id: Int?, @Field("to_member_id") to_member_id: Int?,
                     @Field("type") type: Int, @Field("content") content: String): Observable<JsonResult<ResultEntity>>

    @FormUrlEncoded
    @POST("notice/reply_delete")
    fun deleteReply(@Field("comment_id") comment_id: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("notice/delete")
    fun deleteLeagueConstruction(@Field("notice_id") notice_id: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("notice/reply_like")
    fun likeReplyData(@Field("comment_id") comment_id: String): Observable<JsonResult<String>>

    /**
     * list is a single string field, so the caller must encode any list into text.
     */
    @FormUrlEncoded
    @POST("notice/add")
    fun addTopicData(@Field("type") type: String, @Field("title") title: String, @Field("content") content: String,
                     @Field("list") list: String): Observable<JsonResult<String>>

    @FormUrlEncoded
    @POST("manage/members")
    fun getAdministrationData(@Field("under") under: String): Observable<JsonResult<List<DataEntity>>>

    @FormUrlEncoded
    @POST("manage/leaderboard")
    fun getLeaderboardData(@Field("pages") pages: Int, @Field("id") id: String): Observable<JsonResult<List<LeaderboardEntity>>>

    @FormUrlEncoded
    @POST("manage/leaderboard_detail")
    fun getLeaderboardDetailsData(@Field("id") id: String, @Field("company_id") company_id: String): Observable<JsonResult<MemberEntity>>

    @FormUrlEncoded
    @POST("message/list")
    fun getMessageManagementData(@Field("message_type") message_type: Int, @Field("pages") pages: Int): Observable<JsonResult<MutableList<MessageEntity>>>

    @FormUrlEncoded
    @POST("message/system")
    fun getSystemMessage(@Field("pages") pages: Int): Observable<JsonResult<List<MessageEntity>>>

    @FormUrlEncoded
    @POST("message/read")
    fun getIsReadMessage(@Field("type") type: String, @Field("id") id: String): Observable<JsonResult<String>>

    /**
     * member_id is an Int here but a String in getStaffWeekGrowUpListData.
     */
    @FormUrlEncoded
    @POST("manage/required")
    fun getRequiredDetailsData(@Field("member_id") member_id: Int): Observable<JsonResult<List<CourseDetailEntity>>>

    @POST("questionnaire/list")
    fun getQuestionnaireListData(): Observable<JsonResult<List<QuestionnaireListEntity>>>

    @FormUrlEncoded
    @POST("company/list")
    fun getCompanyListData(@Field("phone") phone: String): Observable<JsonResult<MutableList<CompanyEntity>>>

    @POST("message/home")
    fun getHomeMessagesListData(): Observable<JsonResult<MutableList<MessageEntity>>>
}
