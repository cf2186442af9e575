/*
 * Keeps the running application in a static field during onCreate and sets up the shared
 * configuration and preference store, so that classes without a context of their own can reach
 * them.
 */
package com.zenlanor.sports;

import android.app.Application;
import android.content.Context;

import com.zenlanor.sports.util.AppConfig;
import com.zenlanor.sports.util.AppPreferences;

/**
 * The application object, reachable from code that has no context of its own.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getContext read this field, so they return a usable value only after
        // onCreate has reached this line.
        instance = this;
        // A restored screen may start without the countdown, which sets these up too.
        AppConfig.init(getAssets());
        AppPreferences.init(getSharedPreferences("userprofile", Context.MODE_PRIVATE));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
