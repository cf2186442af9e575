/*
 * Fetches the latest release record from the server and compares its "code" with this app's
 * installed versionCode to rate how urgent an update is.
 */
package com.zenlanor.sports.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlanor.sports.task.RequestTask;

import org.json.JSONObject;

/**
 * The server's version check.
 */
public final class ApiClient {
    private ApiClient() {}

    /** The latest version ("code", "name", "des", "url", "force"); blocks, so never on the main thread. */
    public static JSONObject fetchLatestVersion() throws Exception {
        Intent intent = new Intent().putExtra("url", UrlBuilder.versionUrl()).putExtra("method", "GET");
        return new JSONObject(RequestTask.send(intent)).getJSONObject("data");
    }

    /** 0 when this app is as new as the latest, else 2 for a forced update and 1 for an optional one. */
    public static int getUpdateLevel(Context context, JSONObject latest) {
        int versionCode;
        try {
            // If the package manager cannot find this app, 0 is returned and no update is offered.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        // A missing "code" reads as 0, so it never beats an installed version. With code 12 over
        // an installed 10 and "force" 1, the level is 2.
        if (latest.optInt("code") <= versionCode) {
            return 0;
        }
        return latest.optInt("force") == 1 ? 2 : 1;
    }
}
