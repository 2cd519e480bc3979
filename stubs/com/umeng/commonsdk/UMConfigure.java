/*
 * Stand-in for Umeng's analytics SDK (com.umeng.commonsdk), which no public registry serves.
 * It sends nothing anywhere: init only records what the app handed it.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static Context context;
    public static int deviceType;
    public static String pushSecret;
    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.context = context;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initialized = true;
    }
}
