/*
 * Wraps the feedback, password, avatar, logout, profile-description and balance requests of MyApi
 * behind one shared instance. Each method passes the api Observable through the handleResult
 * transformer before returning it. The Retrofit service is built once, when the companion object
 * is first initialized, and every method reuses it. Nothing is sent until a caller subscribes.
 */
package com.obvolio.zsapp.managers

import com.obvolio.zsapp.models.api.MyApi
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.network.HttpManager
import com.obvolio.zsapp.utils.handleResult

import io.reactivex.Observable

class MyManager {

    companion object {
        private val api: MyApi = HttpManager.getInstance().obtainRetrofitService(MyApi::class.java)
        fun getInstance(): MyManager = SingletonHolder.sInstance
        /**
         * Reading instance initializes the companion, which makes SingletonHolder create the
         * single MyManager, so Java and Kotlin callers share one object.
         */
        @JvmField val instance = getInstance()
    }

    private object SingletonHolder {
        val sInstance = MyManager()
    }
    //意见反馈
    fun getFeedbackData(content: String, contact: String): Observable<String> {
        return api.getFeedBackData(content, contact).compose(handleResult())
    }

    //修改密码
    fun updatePassword(oldness: String, passed: String): Observable<String> {
        return api.updatePassword(oldness, passed).compose(handleResult())
    }

    //修改头像
    fun uploadAvatar(data: String, imgtype: String): Observable<DataEntity> {
        return api.uploadAvatar(data, imgtype).compose(handleResult())
    }

    //退出登录
    fun exit_app(phone: String, passed: String): Observable<String> {
        return api.exitLogin(phone, passed).compose(handleResult())
    }

    //更新用户信息简述
    fun modifyMyDescData(desc : String): Observable<String>{
        return api.modifyMyDescData(desc).compose(handleResult())
    }

    //用户余额
    fun getMyBalance(): Observable<DataEntity> {
        return api.getMyBalance().compose(handleResult())
    }
}
