/*
 * Base activity whose resume and pause callbacks hand the screen's runtime class name and the
 * activity itself to the Umeng analytics library, so every screen extending it gets page start and
 * end reporting. Each callback runs the superclass step first. All analytics work sits inside a
 * catch of Throwable, so a failure there is caught instead of escaping the lifecycle call.
 */
package com.zenlanor.sports.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.d.a;
import com.umeng.analytics.pro.ar;
import com.umeng.analytics.pro.as;

public class BaseActivity extends AppCompatActivity {

    // Reports the page start to Umeng analytics.
    @Override
    protected void onResume() {
        super.onResume();
        Context context = BaseActivity.this;
        if (context == null) {
            ar.d("unexpected null context in onResume");
        } else {
            com.umeng.analytics.d analytics = a.a();
            try {
                if (context == null) {
                    ar.d("unexpected null context in onResume");
                } else {
                    if (com.umeng.analytics.a.e && analytics.b != null) {
                        // getClass() resolves to the subclass, so CountdownActivity, for example,
                        // is reported under its own full class name rather than as BaseActivity.
                        analytics.b.a(getClass().getName());
                    }
                    if (!analytics.e || !analytics.f) {
                        analytics.a(this);
                    }
                    as.a(new com.umeng.analytics.d$2(analytics, this));
                }
            } catch (Throwable e) {
                ar.a("Exception occurred in Mobclick.onResume(). ", e);
            }
        }
    }

    // Reports the page end to Umeng analytics.
    @Override
    protected void onPause() {
        super.onPause();
        Context context = BaseActivity.this;
        com.umeng.analytics.d analytics = a.a();
        try {
            if (context == null) {
                ar.d("unexpected null context in onPause");
            } else {
                if (com.umeng.analytics.a.e && analytics.b != null) {
                    // The same getClass().getName() value as in onResume is passed here, so the
                    // end of a page matches its start.
                    analytics.b.b(getClass().getName());
                }
                if (!analytics.e || !analytics.f) {
                    analytics.a(this);
                }
                as.a(new com.umeng.analytics.d$3(analytics, this));
            }
        } catch (Throwable e) {
            if (ar.a) {
                ar.a("Exception occurred in Mobclick.onRause(). ", e);
            }
        }
    }
}
