/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer) GSYVideoManager: tracks the playing and the fullscreen player. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    /** Set by GSYVideoPlayer. */
    public GSYVideoPlayer player, fullscreenPlayer;

    public static GSYVideoManager instance() { return INSTANCE; }

    /**
     * Ignored here. The library sets the player's log level.
     */
    public void setLogLevel(int level) {}

    public void releaseMediaPlayer() {
        if (player != null) player.release();
        player = null;
    }

    public static void onPause() {
        if (INSTANCE.player != null) INSTANCE.player.onVideoPause();
    }

    /** Leaves fullscreen; false if no player was in fullscreen. */
    public static boolean backFromWindowFull(Context context) {
        return INSTANCE.fullscreenPlayer != null && INSTANCE.fullscreenPlayer.quitFullscreen();
    }
}
