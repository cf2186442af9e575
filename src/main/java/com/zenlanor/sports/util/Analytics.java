/*
 * Passes each page name straight to the analytics library, with one call when the page starts and
 * one when it ends.
 */
package com.zenlanor.sports.util;

import com.umeng.analytics.d;

/**
 * Reports a page's start and end to the analytics service.
 */
public final class Analytics {
    private Analytics() {}

    public static void onPageStart(String page) {
        d.a.a().b.a(page);
    }

    public static void onPageEnd(String page) {
        d.a.a().b.b(page);
    }
}
