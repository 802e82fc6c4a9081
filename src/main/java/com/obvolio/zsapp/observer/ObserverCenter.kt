/*
 * Keeps observers in lists per key; register skips an observer already in that key's list, and
 * notify walks a copy, so a callback may register or unregister during the loop.
 */
package com.obvolio.zsapp.observer

/**
 * 观察者中心: 按 key 注册、注销与通知
 */
object ObserverCenter {
    private val observers = HashMap<String, MutableList<Observer>>()

    fun register(key: String, o: Observer) {
        observers.getOrPut(key) { ArrayList() }.run { if (!contains(o)) add(o) }
    }

    fun unregister(key: String, o: Observer) {
        observers[key]?.remove(o)
    }

    fun notify(key: String, data: Any?) {
        observers[key]?.toList()?.forEach { it.notify(data) }
    }
}
