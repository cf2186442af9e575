// Stand-in for the Umeng analytics page tracker: logs page start/end only.
package com.umeng.analytics;

import android.util.Log;

public class b {
    public void a(String page) {
        Log.i("Analytics", "onPageStart " + page);
    }

    public void b(String page) {
        Log.i("Analytics", "onPageEnd " + page);
    }
}
