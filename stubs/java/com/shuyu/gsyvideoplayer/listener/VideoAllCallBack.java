/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer) listener.VideoAllCallBack: playback events; objects = (title, player). */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
