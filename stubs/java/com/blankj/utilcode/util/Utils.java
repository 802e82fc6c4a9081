/* Stand-in for utilcode 1.x (com.blankj.utilcode.util): Utils, holds the Application for the other utils. */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
            if (sApp == null) throw new NullPointerException("u should init first");
        }
        return sApp;
    }
}
