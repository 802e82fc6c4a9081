/*
 * Exposes the course-category, lecturer, search and job-skill requests of SortApi as Observables
 * from one shared instance. Most methods pass the api Observable through handleResult. The
 * hot-lecturer list is then also converted by ToLecturerCourseMapper. The new course list is
 * returned with no transformer at all. Integer page sizes are turned into strings where the api
 * takes strings.
 */
package com.obvolio.zsapp.managers

import com.obvolio.zsapp.models.api.SortApi
import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.entity.LecturerCourseListMultipleItem
import com.obvolio.zsapp.models.entity.LecturerDetailsEntity
import com.obvolio.zsapp.network.HttpManager
import com.obvolio.zsapp.utils.ToLecturerCourseMapper
import com.obvolio.zsapp.utils.handleResult

import io.reactivex.Observable

class SortManager {

    companion object {
        private val api: SortApi = HttpManager.getInstance().obtainRetrofitService(SortApi::class.java)
        fun getInstance(): SortManager = SingletonHolder.sInstance
        @JvmField val instance = getInstance()
    }

    private object SingletonHolder {
        val sInstance = SortManager()
    }

    //获取导航分类
    fun getNavigationListData(type_id: String): Observable<List<CourseCategoryListEntity>> {
        return api.getCourseCategoryListData(type_id).compose(handleResult())
    }

    //获取热门讲师
    fun getLecturerCourseListData(pagesize: Int): Observable<List<LecturerCourseListMultipleItem>> {
        // The mapper runs on each value emitted after handleResult, so it receives the transformed
        // result and turns it into the multi-item list that the return type declares.
        return api.getLecturerCourseListData(pagesize)
                .compose(handleResult())
                .map { ToLecturerCourseMapper.apply(it) }
    }

    //获取讲师课程列表
    fun getLecturerCourse(teacherId: String, pages: Int): Observable<LecturerDetailsEntity> {
        return api.getLecturerDetailsData(teacherId, pages).compose(handleResult())
    }

    //获取搜索热门关键字
    fun getPopSearchData(): Observable<List<CourseCategory>> {
        return api.getPopSearchData().compose(handleResult())
    }

    //获取点击搜索内容
    fun getCourseQueryData(status: String, type: String, pagesize: Int): Observable<List<CourseSearchEntity>> {
        // pagesize is sent as its decimal string, so 20 becomes "20".
        return api.getClickSearchData(status, type, pagesize.toString()).compose(handleResult())
    }

    //获取键盘检索内容
    fun getDarkSearchData(title: String, pagesize: Int): Observable<List<CourseSearchEntity>> {
        return api.getDarkSearchData(title, pagesize.toString()).compose(handleResult())
    }

    //获取岗位技能详细内容
    fun getJobSkillData(moldId: String): Observable<List<CourseCategory>> {
        return api.getJobSkillData(moldId).compose(handleResult())
    }

    //新的课程列表
    fun getLecturerCoursedListData(pagesize: Int): Observable<String> {
        // Returned exactly as the api gives it, without handleResult, so callers receive the raw
        // String and any error just as SortApi emits them.
        return api.getLecturerCoursedListData(pagesize)
    }


}
