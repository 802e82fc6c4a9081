/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): EncodeUtils. */
package com.blankj.utilcode.util;

import android.util.Base64;

public final class EncodeUtils {
    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
