/*
 * Builds https URLs whose host is read from the app properties, under key url for pages or api_url
 * for the m1 API. Each URL gets a path and query parameters, and the stored user id is always
 * added as the last parameter, u. Every public method ends in withUser, which ends in build.
 */
package com.zenlanor.sports.util;

import android.net.Uri;

/**
 * Builds the URLs of the app's requests and pages. Every URL carries the user id as u.
 */
public final class UrlBuilder {
    private UrlBuilder() {}

    /** The URL as a string, keeping a port given with the host ("localhost:8443") unescaped. */
    public static String build(Uri.Builder builder) {
        Uri uri = builder.build();
        // Setting the decoded authority as the encoded one undoes the escaping that
        // Uri.Builder.authority applies, so the text after the host comes out as given.
        return uri.buildUpon().encodedAuthority(uri.getAuthority()).build().toString();
    }

    private static Uri.Builder base(String host) {
        // The property is read on every call, not once per class.
        return new Uri.Builder().scheme("https").authority(AppConfig.getProperties().getProperty(host));
    }

    private static String withUser(Uri.Builder builder) {
        return build(builder.appendQueryParameter("u", AppPreferences.getInstance().getUserId()));
    }

    public static String getCommentsUrl() {
        return withUser(base("url").appendPath("page").appendPath("comments"));
    }

    /** The about page. */
    public static String getPageUrl() {
        return withUser(base("url").appendPath("page").appendPath("about"));
    }

    /** A league list of continent or league id: kind "area" (its leagues) or "matches" (page 1). */
    public static String leagueUrl(String kind, String id) {
        Uri.Builder builder = base("api_url").appendPath("m1").appendPath("league").appendPath(kind)
                .appendQueryParameter("id", id);
        // Only the matches kind gets a page parameter. For example, kind matches with id l4 gives
        // …/m1/league/matches?id=l4&page=1&u=<user>.
        if (kind.equals("matches")) {
            builder.appendQueryParameter("page", "1");
        }
        return withUser(builder);
    }

    /** The latest version of the Android app. */
    public static String versionUrl() {
        return withUser(base("api_url").appendPath("m1").appendPath("version").appendQueryParameter("type", "and"));
    }

    public static String remarksUrl(String matchId) {
        return withUser(base("api_url").appendPath("m1").appendPath("match").appendPath("remarks")
                .appendQueryParameter("id", matchId));
    }

    public static String statusUrl(String matchId, String status) {
        return withUser(base("api_url").appendPath("m1").appendPath("match").appendPath("status")
                .appendQueryParameter("id", matchId).appendQueryParameter("status", status));
    }
}
