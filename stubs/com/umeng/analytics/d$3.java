// Stand-in for the Umeng analytics pause task: logs the pause of a context.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class d$3 implements Runnable {
    private final Context context;

    public d$3(d analytics, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.i("Analytics", "onPause " + context.getClass().getName());
    }
}
