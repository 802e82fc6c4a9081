/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer) utils.OrientationUtils: turns the activity between
   portrait and landscape on request; getIsLand() is 1 in landscape, else 0. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private int isLand;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
    }

    /** No orientation sensor: ignored. */
    public void setEnable(boolean enable) {}

    public int getIsLand() { return isLand; }

    public void resolveByClick() {
        isLand = isLand == 0 ? 1 : 0;
        activity.setRequestedOrientation(isLand == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int backToProtVideo() {
        if (isLand > 0) resolveByClick();
        return 0;
    }

    public void releaseListener() {}
}
