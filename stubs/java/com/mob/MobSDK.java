/* Stand-in for MobSDK (com.mob): sharing goes to outside services, so init does nothing. */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {}
}
