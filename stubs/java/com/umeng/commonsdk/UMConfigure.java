/* Stand-in for Umeng common (com.umeng.commonsdk): the analytics service is not reached. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
