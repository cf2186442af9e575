/*
 * Downloads one page of matches for a FilterState and passes them to a MatchListCallback.
 * onPreExecute calls showEmptyView on the main thread. doInBackground builds the endpoint URL from
 * the query, runs a blocking OkHttp GET and parses the JSON. onPostExecute then hands over the
 * list with the page numbers read from the response; the list is null when the download or the
 * parsing fails.
 */
package com.zenlanor.sports.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.util.AppConfig;
import com.zenlanor.sports.util.AppPreferences;
import com.zenlanor.sports.util.FilterState;
import com.zenlanor.sports.util.MatchParser;
import com.zenlanor.sports.util.UrlBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchListTask extends AsyncTask<String, Void, List<Match>> {
    public FilterState query;
    public MatchListCallback callback;

    /**
     * Both stay -1 when the response has no pagination object; a pagination object without current
     * or pages gives 1.
     */
    private int currentPage = -1;
    private int totalPages = -1;

    @Override
    protected final List<Match> doInBackground(String[] params) {
        return fetchMatches();
    }

    @Override
    protected final void onPostExecute(List<Match> result) {
        super.onPostExecute(result);

        callback.onDataLoaded(result, currentPage, totalPages);
    }

    public MatchListTask(MatchListCallback callback, FilterState query) {
        this.callback = callback;
        this.query = query;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        callback.showEmptyView();
    }

    private List<Match> fetchMatches() {
        Uri.Builder builder = new Uri.Builder();
        // Schedule takes precedence over tips, and tips over the tab. Tab 4 uses the fav path;
        // tabs 1 to 3 call today with type inplay, upcoming or ended, and only 2 and 3 send a
        // page. Any other tab calls today with no type.
        if (query.schedule) {
            builder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url")).appendPath("m1").appendPath("match").appendPath("schedule");
            if (query.date == null)
                query.date = DateTime.now();

            DateTime date = query.date;
            // The date is cut to midnight in the default zone. withZone changes only the zone, not
            // the instant, so secs is that local midnight in epoch seconds; in a UTC+8 zone, for
            // example, that is 16:00 UTC of the previous day.
            date = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0, 0);
            date = date.withZone(DateTimeZone.UTC);
            long secs = date.getMillis() / 1000;

            builder.appendQueryParameter("time", String.valueOf(secs));
            builder.appendQueryParameter("page", String.valueOf(query.page));
        }
        else if (query.tips) {
            builder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url")).appendPath("m1").appendPath("match").appendPath("tips");
            // When query.date is missing it is set to now, which writes into the caller's
            // FilterState.
            if (query.date == null)
                query.date = DateTime.now();

            builder.appendQueryParameter("type", "all");
            builder.appendQueryParameter("page", String.valueOf(query.page));
        }
        else {
            if (query.tab == 4) {
                builder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url")).appendPath("m1").appendPath("match").appendPath("fav").appendQueryParameter("page", String.valueOf(query.page));
            } else {
                builder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url")).appendPath("m1").appendPath("match").appendPath("today");
                if (query.tab == 1)
                    builder.appendQueryParameter("type", "inplay");
                else if (query.tab == 2) {
                    builder.appendQueryParameter("type", "upcoming");
                    builder.appendQueryParameter("page", String.valueOf(query.page));
                }
                else if (query.tab == 3) {
                    builder.appendQueryParameter("type", "ended");
                    builder.appendQueryParameter("page", String.valueOf(query.page));
                }
                else if (query.tab == 4)
                    builder.appendQueryParameter("type", "fav");
            }
        }

        builder.appendQueryParameter("u", AppPreferences.getInstance().getUserId());
        String apiUrl = UrlBuilder.build(builder);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().header("Content-Encoding", "gzip").url(apiUrl).build();
        // Stays empty if the request throws, so the JSONObject below fails and the method returns
        // null.
        String result = "";

        try {
            result = client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Match> matches = new ArrayList<>();
        // One timestamp is shared by every match from this response.
        DateTime fetchedAt = DateTime.now();
        try {
            JSONObject json = new JSONObject(result);

            if (json.has("pagination")) {
                JSONObject pagination = json.getJSONObject("pagination");
               currentPage = pagination.optInt("current", 1);
                totalPages = pagination.optInt("pages", 1);
            }

            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                Match match = MatchParser.parse(data.getJSONObject(i));
                match.fetchedAt = fetchedAt;

                matches.add(match);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // One bad item discards the whole page, while pagination values read before the
            // failure are still passed to the callback.
            matches = null;
        }

        return matches;
    }
}
