/*
 * Subscribes to the request sent when the page becomes visible and ignores its result.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.obvolio.zsapp.models.rx.ProgressSubscriber

/**
 * des：页面可见时请求的订阅，结果不做处理
 */
class AnnouncementReadSubscriber : ProgressSubscriber<String>() {
    override fun onNext(data: String) {
    }
}
