/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): ScreenUtils. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
