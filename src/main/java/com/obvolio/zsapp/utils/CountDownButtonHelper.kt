/*
 * Disables a TextView and counts down from max seconds, updating the label every interval seconds;
 * at the end it re-enables the view and restores the given text.
 */
package com.obvolio.zsapp.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 验证码按钮倒计时：倒计时期间不可点击并显示剩余秒数，结束后恢复文字
 */
class CountDownButtonHelper(private val view: TextView, private val text: String, max: Int, interval: Int) {
    private val timer = object : CountDownTimer(max * 1000L, interval * 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Remaining time is rounded up to whole seconds; e.g. 59001 ms gives (59001 + 999) /
            // 1000 = 60.
            view.text = "${(millisUntilFinished + 999) / 1000}秒"
        }

        override fun onFinish() {
            view.isEnabled = true
            view.text = text
        }
    }

    fun start() {
        view.isEnabled = false
        timer.start()
    }
}
