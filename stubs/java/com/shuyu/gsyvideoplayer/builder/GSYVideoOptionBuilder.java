/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer) builder.GSYVideoOptionBuilder: collects options, build(player) applies
   thumb, url/title, and callback (rotation, animation and lock options have no effect: no lock button). */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private View thumb;
    private String url, title;
    private VideoAllCallBack callBack;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumb = view; return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean auto) { return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean show) { return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean need) { return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; return this; }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { return this; }

    /**
     * Ignored here, unlike the library, which passes the tag on to the player.
     */
    public GSYVideoOptionBuilder setPlayTag(String tag) { return this; }

    public void build(GSYVideoPlayer player) {
        if (thumb != null) player.setThumbImageView(thumb);
        player.setUp(url, false, title);
        player.setVideoAllCallBack(callBack);
    }
}
