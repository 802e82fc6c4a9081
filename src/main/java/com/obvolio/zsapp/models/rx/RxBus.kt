/*
 * Process-wide event bus: post pushes any object into a relay, and subscribers receive either all
 * events or only those of a chosen class. Events posted while nobody subscribes are dropped, since
 * a publish relay keeps no history.
 */
package com.obvolio.zsapp.models.rx

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.Observable

class RxBus {

    /**
     * Serialized so posts from several threads are delivered one at a time; a relay has no error
     * or completion signal, so the stream never ends.
     */
    private val mBus: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    fun post(obj: Any): Unit {
        if (hasObservers()) {
            mBus.accept(obj)
        }
    }

    fun <T> toObservable(tClass: Class<T>): Observable<T> {
        // ofType filters by instance check and casts, so subclasses of tClass also pass.
        return mBus.ofType(tClass)
    }

    fun toObservable(): Observable<Any> {
        return mBus
    }

    private fun hasObservers(): Boolean {
        return mBus.hasObservers()
    }


    private object SingletonHolder {
        val sInstance = RxBus()
    }

    /**
     * instance and getInstance both return the single holder-created RxBus.
     */
    companion object {
        @JvmField val instance: RxBus = SingletonHolder.sInstance
        fun getInstance() = instance
    }

}
