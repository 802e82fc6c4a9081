/*
 * Implements these video callbacks with empty bodies, so a subclass overrides only the events it
 * handles.
 */
package com.obvolio.zsapp.views.listener

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * 视频回调的空实现，按需重写
 */
open class SampleListener : VideoAllCallBack {
    override fun onPrepared(url: String?, vararg objects: Any) {}
    override fun onClickStop(url: String?, vararg objects: Any) {}
    override fun onClickStopFullscreen(url: String?, vararg objects: Any) {}
    override fun onAutoComplete(url: String?, vararg objects: Any) {}
    override fun onQuitFullscreen(url: String?, vararg objects: Any) {}
}
