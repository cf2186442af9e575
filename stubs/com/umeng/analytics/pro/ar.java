// Stand-in for the Umeng analytics logger: only the members the app calls.
package com.umeng.analytics.pro;

import android.util.Log;

public class ar {
    public static boolean a = true;

    public static void a(String msg, Throwable t) {
        Log.e("Analytics", msg, t);
    }

    public static void d(String msg) {
        Log.d("Analytics", msg);
    }
}
