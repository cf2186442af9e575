// Stand-in for the Umeng analytics task queue: runs tasks on one shared background thread.
package com.umeng.analytics.pro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class as {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "analytics");
        t.setDaemon(true);
        return t;
    });

    public static void a(Runnable r) {
        EXECUTOR.execute(r);
    }
}
