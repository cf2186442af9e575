// Stand-in for the Umeng analytics resume task: logs the resume of a context.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class d$2 implements Runnable {
    private final Context context;

    public d$2(d analytics, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.i("Analytics", "onResume " + context.getClass().getName());
    }
}
