/*
 * Wraps the Retrofit service for the home, notice, growth, message and leaderboard screens behind
 * one shared HomeManager instance. Most methods forward their arguments to the matching HomeApi
 * call and pass the returned Observable through handleResult, typed to the expected payload. Some
 * methods then map that payload through a mapper into a list shape ready for display. The two
 * growth list calls return a raw Call instead, so callers execute it and parse the body
 * themselves. getTableListData is the only method that makes no network call.
 */
package com.obvolio.zsapp.managers

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.api.HomeApi
import com.obvolio.zsapp.models.entity.CompanyEntity
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.HomeDataEntity
import com.obvolio.zsapp.models.entity.HomeTableListEntity
import com.obvolio.zsapp.models.entity.LeaderboardEntity
import com.obvolio.zsapp.models.entity.MemberEntity
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.entity.NoticeEntity
import com.obvolio.zsapp.models.entity.NoticeReplyEntity
import com.obvolio.zsapp.models.entity.QuestionnaireListEntity
import com.obvolio.zsapp.models.entity.ReplyMultipleItem
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.TaskEntity
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import com.obvolio.zsapp.network.HttpManager
import com.obvolio.zsapp.utils.HomeToCourseDetailMapper
import com.obvolio.zsapp.utils.ToReplyListMapper
import com.obvolio.zsapp.utils.ToTaskMapper
import com.obvolio.zsapp.utils.ToThisWeekGrowUpMapper
import com.obvolio.zsapp.utils.handleResult

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Holds no state of its own: every request goes through the single service object kept in the
 * companion.
 */
class HomeManager {

    /**
     * Nested object holding the one instance; the JVM creates it on first access, so the
     * constructor runs once.
     */
    private object SingletonHolder {
        val sInstance = HomeManager()
    }

    companion object {
        /**
         * Exposed as a static field for Java callers; reading it is what first loads the holder.
         */
        @JvmField val instance: HomeManager = SingletonHolder.sInstance
        /**
         * Returns the same object as instance, for call sites that use a getter.
         */
        fun getInstance() = instance

        /**
         * Created once when the companion is first loaded and shared by every method; it is not
         * built per call.
         */
        private val api = HttpManager.getInstance().obtainRetrofitService(HomeApi::class.java)
    }
    /**
     * The home payload is unwrapped to HomeDataEntity and then converted by
     * HomeToCourseDetailMapper into the aggregate the home screen consumes.
     */
    fun getHomeListData(): Observable<ToHomeDataEntity> = api.getHomeData()
            .compose(handleResult<HomeDataEntity>())
            .map { HomeToCourseDetailMapper.apply(it) }

    /**
     * Guide tasks arrive as a list of TaskEntity and are turned by ToTaskMapper into multi-type
     * items for a mixed-layout list.
     */
    fun getHomeGuideData(): Observable<ArrayList<TaskMultipleItem>> = api.getHomeGuideData()
            .compose(handleResult<List<TaskEntity>>())
            .map { ToTaskMapper.apply(it) }

    /**
     * The service receives the arguments in the order courseType, pagesize, type, which differs
     * from this method's parameter order.
     */
    fun getCourseListData(courseType: String, type: String, pagesize: String)
            : Observable<List<CourseDetailEntity>> = api.getCourseListData(courseType, pagesize, type)
            .compose(handleResult<List<CourseDetailEntity>>())

    fun getSignData(): Observable<String> = api.getSignData()
            .compose(handleResult<String>())

    /**
     * Returns an unexecuted Call with the raw body; no handleResult step is applied, so the caller
     * must enqueue or execute it and decode the response.
     */
    fun getGrowUpListData(month: String, type: String, down: Int): Call<ResponseBody> =
            api.getGrowUpListData(month, type, down)

    /**
     * Same raw Call pattern as getGrowUpListData, paged by the page argument.
     */
    fun getManageGrowUpListData(type: String, id: String, page: Int): Call<ResponseBody> =
            api.getManageGrowUpListData(type, id, page)

    fun getSelectGrowUpData(startDate: String, endDate: String, type: String, status: String)
            : Observable<ResultEntity> =
            api.getSelectGrowUpData(startDate, endDate, type, status)
                    .compose(handleResult<ResultEntity>())

    fun addGrowUpData(startDate: String, endDate: String, type: String, status: String, content: String)
            : Observable<String> =
            api.addGrowUpData(startDate, endDate, type, status, content)
                    .compose(handleResult<String>())

    /**
     * Always sends the fixed third argument 4; the ResultEntity is flattened by
     * ToThisWeekGrowUpMapper into per-week entries.
     */
    fun getWeekGrowUpListData(startDate: String, endDate: String): Observable<List<WeekGrowUpEntity>> =
            api.getWeekGrowUpListData(startDate, endDate, 4)
                    .compose(handleResult<ResultEntity>())
                    .map { ToThisWeekGrowUpMapper.apply(it) }

    /**
     * Same mapping as getWeekGrowUpListData but scoped to the member passed as member_id.
     */
    fun getStaffWeekGrowUpListData(startDate: String, endDate: String, member_id: String): Observable<List<WeekGrowUpEntity>> =
            api.getStaffWeekGrowUpListData(startDate, endDate, member_id)
                    .compose(handleResult<ResultEntity>())
                    .map { ToThisWeekGrowUpMapper.apply(it) }

    /**
     * Every text field has a default, so callers pass only the sections they filled in; omitted
     * ones are sent with their default value.
     */
    fun submitThisWeekGrowUpData(
            startDate: String, endDate: String,
            learn_target: String = " ",
            knowledge: String = " ",
            work_will: String = " ",
            result_will: String = " ",
            work_target: String = " ",
            action: String = " ",
            grow: String = " ",
            contribution: String = ""): Observable<String> =
            api.submitThisWeekGrowUpData(startDate, endDate,
                    learn_target, knowledge, work_will, result_will,
                    work_target, action, grow, contribution)
                    .compose(handleResult<String>())

    fun getNoticeListData(type: Int, pages: Int): Observable<MutableList<NoticeEntity>> =
            api.getNoticeListData(type, pages)
                    .compose(handleResult<MutableList<NoticeEntity>>())

    fun getNoticeDetailData(id: String): Observable<NoticeDetailsEntity> =
            api.getNoticeDetailData(id)
                    .compose(handleResult<NoticeDetailsEntity>())

    fun updateFabulousData(notice_id: String, like: Int): Observable<String> =
            api.updateFabulousData(notice_id, like)
                    .compose(handleResult<String>())

    /**
     * Reply entities are converted by ToReplyListMapper into multi-type items for a list that
     * mixes layouts.
     */
    fun getReplyListData(notice_id: String, pages: Int): Observable<List<ReplyMultipleItem>> =
            api.getReplyListData(notice_id, pages)
                    .compose(handleResult<List<NoticeReplyEntity>>())
                    .map {
                        ToReplyListMapper.apply(it)
                    }

    /**
     * parent_id and to_member_id may be null and are forwarded unchanged to the service.
     */
    fun addReplyData(notice_id: String, parent_id: Int?, to_member_id: Int?, type: Int, content: String)
            : Observable<ResultEntity> = api.addReplyData(notice_id, parent_id, to_member_id, type, content)
            .compose(handleResult<ResultEntity>())

    fun deleteReply(comment_id: String)
            : Observable<String> = api.deleteReply(comment_id)
            .compose(handleResult<String>())

    fun deleteLeagueConstruction(notice_id: String)
            : Observable<String> = api.deleteLeagueConstruction(notice_id)
            .compose(handleResult<String>())

    fun likeReplyData(comment_id: String): Observable<String> =
            api.likeReplyData(comment_id)
                    .compose(handleResult<String>())

    /**
     * list is sent as a single string, so any structure in it must already be encoded by the
     * caller.
     */
    fun addTopic(type: String, title: String, content: String, list: String): Observable<String> =
            api.addTopicData(type, title, content, list)
                    .compose(handleResult<String>())


    /**
     * Builds the home grid locally, without a network call, pairing each known title with its
     * drawable.
     */
    fun getTableListData(titleList: ArrayList<String>): MutableList<HomeTableListEntity> {
        val list = mutableListOf<HomeTableListEntity>()
        // Titles keep their input order; a title that matches none of the six fixed labels is
        // dropped, and a repeated title yields a repeated entry.
        titleList.forEach {
            when (it) {
                "\u56e2\u5efa" -> list.add(HomeTableListEntity(it, R.drawable.homeleague))
                "\u6210\u957f" -> list.add(HomeTableListEntity(it, R.drawable.homegowthbtn))
                "\u7ba1\u7406" -> list.add(HomeTableListEntity(it, R.drawable.administration))
                "\u901a\u544a" -> list.add(HomeTableListEntity(it, R.drawable.homenoticebtn))
                "\u95ee\u5377" -> list.add(HomeTableListEntity(it, R.drawable.homequestionnairebtn))
                "\u4f01\u4e1a\u6587\u5316" -> list.add(HomeTableListEntity(it, R.drawable.homeculturebtn))
            }
        }
        // Empty input, or input with no recognised titles, gives an empty list.
        return list
    }

    fun getAdministrationData(under: String): Observable<List<DataEntity>> =
            api.getAdministrationData(under)
                    .compose(handleResult<List<DataEntity>>())

    /**
     * Leaderboard page for the given id; pages selects the page.
     */
    fun getLeaderboardData(pages: Int, id: String): Observable<List<LeaderboardEntity>> =
            api.getLeaderboardData(pages, id)
                    .compose(handleResult<List<LeaderboardEntity>>())

    fun getLeaderboardDetailsData(id: String, company_id: String): Observable<MemberEntity> =
            api.getLeaderboardDetailsData(id, company_id)
                    .compose(handleResult<MemberEntity>())

    /**
     * Message list filtered by message_type and paged, returned as a mutable list so the caller
     * can edit it in place.
     */
    fun getMessageManagement(message_type: Int, pages: Int): Observable<MutableList<MessageEntity>> =
            api.getMessageManagementData(message_type, pages)
                    .compose(handleResult<MutableList<MessageEntity>>())

    fun getSystemMessage(pages: Int): Observable<List<MessageEntity>> =
            api.getSystemMessage(pages)
                    .compose(handleResult<List<MessageEntity>>())

    /**
     * Forwards type and id to the service and delivers its string result after handleResult.
     */
    fun getIsReadMessage(type: String, id: String): Observable<String> =
            api.getIsReadMessage(type, id)
                    .compose(handleResult<String>())

    fun getRequiredDetailData(member_id: Int): Observable<List<CourseDetailEntity>> =
            api.getRequiredDetailsData(member_id)
                    .compose(handleResult<List<CourseDetailEntity>>())


    fun getQuestionnaireList(): Observable<List<QuestionnaireListEntity>> =
            api.getQuestionnaireListData()
                    .compose(handleResult<List<QuestionnaireListEntity>>())

    /**
     * Companies are looked up by the phone string the caller supplies.
     */
    fun getCompanyListData(phone: String): Observable<MutableList<CompanyEntity>> =
            api.getCompanyListData(phone)
                    .compose(handleResult<MutableList<CompanyEntity>>())

    /**
     * Returned as a mutable list, like the other message queries that the caller may change.
     */
    fun getHomeMessagesListData(): Observable<MutableList<MessageEntity>> =
            api.getHomeMessagesListData()
                    .compose(handleResult<MutableList<MessageEntity>>())
}
