/*
 * Immutable event value carrying a title, two lists and a position index.
 */
package com.obvolio.zsapp.models.event

data class SwitchCourseEvent(val title: String, val moldIds: List<Int>, val mTitles: List<String>, val mPosition: Int)
