/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): ImageUtils (the 1.x compressByQuality that returns a Bitmap). */
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    /** Through a stream: decodeFile's fd handling needs java.io opened to Robolectric. */
    public static Bitmap getBitmap(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) return null;
        try (InputStream in = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        if (recycle && !src.isRecycled()) src.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
