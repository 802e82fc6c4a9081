/*
 * A progress subscriber whose onNext ignores each emitted status update string.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.rx.ProgressSubscriber

class VideoListProgressSubscriber internal constructor() : ProgressSubscriber<String>() {
    override fun onNext(s: String) {
        // 状态更新结果无需处理
    }
}
