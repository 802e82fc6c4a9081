/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): ConvertUtils. */
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ConvertUtils {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
