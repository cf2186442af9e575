// Stand-in for the Umeng analytics config flag: only the member the app reads.
package com.umeng.analytics;

public class a {
    public static boolean e = true;
}
