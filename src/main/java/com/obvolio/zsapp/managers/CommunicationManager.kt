/*
 * Forwards login, authentication code, register, password retrieval and app version requests to a
 * shared CommunicationApi service, passing each returned Observable through the handleResult
 * transformer. Callers get the shared manager and subscribe to the Observable.
 */
package com.obvolio.zsapp.managers

import com.obvolio.zsapp.models.api.CommunicationApi
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.network.HttpManager
import com.obvolio.zsapp.utils.handleResult

import io.reactivex.Observable

open class CommunicationManager {
    companion object {
        /**
         * Built once when the companion initializes, so every call on any instance uses this one
         * service object.
         */
        private val api: CommunicationApi =
            HttpManager.getInstance().obtainRetrofitService(CommunicationApi::class.java)

        fun getInstance(): CommunicationManager = SingletonHolder.sInstance
        /**
         * Gives Java callers the getInstance() object as a static field.
         */
        @JvmField val instance = getInstance()
    }

    // Lazily created single instance, initialized on first access
    private object SingletonHolder {
        val sInstance = CommunicationManager()
    }

    /**
     * id defaults to 0, so a call with only phone and password sends 0.
     */
    open fun getLoginData(phone: String, password: String, id: Int = 0):
            Observable<ResultEntity> {
        return api.SubmissionLoginData(phone, password, id).compose(handleResult())
    }

    open fun getAuthenticationCodeData(phone: String): Observable<ResultEntity> {
        return api.SendAuthenticationCode(phone).compose(handleResult())
    }

    open fun getRegisterData(phone: String, password: String, name: String, code: String):
            Observable<String> {
        return api.SubmissionRegisterData(phone, password, name, code).compose(handleResult())
    }

    open fun getPasswordRetrievalData(phone: String, password: String, code: String):
            Observable<String> {
        return api.SubmissionPRData(phone, password, code).compose(handleResult())
    }

    open fun getAppVersion(): Observable<ResultEntity> {
        return api.getAppVersion().compose(handleResult())
    }
}
