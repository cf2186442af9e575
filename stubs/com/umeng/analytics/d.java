// Stand-in for the Umeng analytics agent: only the members the app calls.
// No anonymous or local classes here: d$2 and d$3 are separate top-level classes.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class d {
    public b b = new b();
    public boolean e, f;

    public void a(Context context) {
        e = true;
        f = true;
        Log.i("Analytics", "init " + context.getClass().getName());
    }

    public static class a {
        private static final d INSTANCE = new d();

        public static d a() {
            return INSTANCE;
        }
    }
}
