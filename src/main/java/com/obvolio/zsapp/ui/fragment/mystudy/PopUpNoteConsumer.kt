/*
 * A consumer that ignores the emitted value and asks the fragment to pop up its note.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import io.reactivex.functions.Consumer

/**
 * 是否弹出笔记
 */

internal class PopUpNoteConsumer(private val fragment: CourseDetailsFragment) : Consumer<Long> {
    override fun accept(aLong: Long) {
        fragment.popUpNote()
    }
}
