/*
 * Each function reads or assigns the matching delegated property, so every value goes through that
 * property's storage.
 */
package com.obvolio.zsapp.utils

//AppConstraint.kt 中偏好属性的方法形式（不能与属性同文件：JVM 签名冲突）

fun getLook(): Int = look

fun setLook(value: Int) {
    look = value
}

fun getUserId(): String = userId

fun getUserInfo(): String = userInfo

fun setGold(value: Int) {
    gold = value
}

fun setTasktime(value: Long) {
    tasktime = value
}
