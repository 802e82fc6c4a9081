package com.obvolio.zsapp.observer

/**
 * 观察者: ObserverCenter 按 key 通知
 */
interface Observer {
    fun notify(data: Any?)
}
