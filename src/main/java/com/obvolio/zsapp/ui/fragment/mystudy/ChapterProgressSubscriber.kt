/*
 * A ProgressSubscriber for String results whose onNext ignores every value.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.rx.ProgressSubscriber

class ChapterProgressSubscriber : ProgressSubscriber<String>() {
    override fun onNext(t: String) {}
}
